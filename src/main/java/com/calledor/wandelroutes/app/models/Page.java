/*
 * A text page stored from the server, looked up by its server id, with a body that holds HTML.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A text page from the server; the about page has id 6.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Page implements Serializable {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	/**
	 * The body is rendered with Html.fromHtml, so the visible text differs from the stored string.
	 */
	@DatabaseField
	private String body;

	public Page() {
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
}
