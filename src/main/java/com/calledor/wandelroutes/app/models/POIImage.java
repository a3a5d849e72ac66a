/*
 * A picture row for a POI that holds the picture's name and belongs to one POIFiles row.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A picture of a POI; its name is the picture's URL on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class POIImage implements Serializable {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String name;

	/**
	 * Only the POIFiles id is stored in file_id; without foreignAutoRefresh, the file_id object of
	 * a POIImage read from the database carries just that id until it is refreshed.
	 */
	@DatabaseField(foreign = true, columnName = "file_id")
	private POIFiles file_id;

	public POIImage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public POIFiles getFile_id() {
		return file_id;
	}

	public void setFile_id(POIFiles file_id) {
		this.file_id = file_id;
	}
}
