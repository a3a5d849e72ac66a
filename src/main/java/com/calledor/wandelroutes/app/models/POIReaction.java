/*
 * One visitor reaction to a POI, read from JSON and stored with the server's id as its key.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A rating of a POI: name, text and stars.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class POIReaction implements Serializable {

	@DatabaseField(id = true)
	private int id;

	/**
	 * The POI is held as a plain int, not a foreign field, so reading a reaction never loads its
	 * POI, and a POI's reactions are found by querying this column.
	 */
	@DatabaseField
	private int poi_id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String body;

	/**
	 * A float, so half-star ratings such as 3.5 fit; no range is enforced here.
	 */
	@DatabaseField
	private float stars;

	public POIReaction() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(int poi_id) {
		this.poi_id = poi_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}
}
