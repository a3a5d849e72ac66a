/*
 * A sub-entry of a POI with its own title, body and image number; it holds no field that links
 * back to a POI.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A part of a POI with its own text, image and media.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class SubPOI implements Serializable {

	/**
	 * The server's id is used as the primary key.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String body;

	/**
	 * An image number, not a file or URL; the int stays 0 when the JSON lacks it.
	 */
	@DatabaseField
	private int img;

	public SubPOI() {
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

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
