/*
 * A lookup row for a route type, keyed by the server's id and stored in its own ORMLite table.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The kind of route: 1, 2 or 3, as the home screen lists them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class RouteType implements Serializable {

	/**
	 * RouteList is opened with a type id as routeType; an id with no routes, such as 4, gives the
	 * not-found screen.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	public RouteType() {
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
