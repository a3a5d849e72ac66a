/*
 * A way-marking entry that points to its IndicationType; both are read from the server's JSON and
 * stored in separate ORMLite tables.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The way-marking of a route, with its kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Indication implements Serializable {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	/**
	 * Stored as the type's id in a column named type. foreignAutoCreate inserts an unsaved
	 * IndicationType when this row is created, and foreignAutoRefresh loads the whole type when
	 * this row is read, so getType returns a filled object and not just an id.
	 */
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "type", foreignAutoCreate = true, foreignAutoRefresh = true)
	private IndicationType type;

	public Indication() {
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

	public IndicationType getType() {
		return type;
	}

	public void setType(IndicationType type) {
		this.type = type;
	}
}
