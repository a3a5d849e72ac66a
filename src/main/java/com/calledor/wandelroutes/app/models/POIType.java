/*
 * A lookup row for the kind of a POI, read from JSON and loaded with each POI through that POI's
 * type column.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The kind of a POI; its id chooses the marker icon on the map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class POIType implements Serializable {

	/**
	 * The server's id, which is the key POI stores in its type column.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	public POIType() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
