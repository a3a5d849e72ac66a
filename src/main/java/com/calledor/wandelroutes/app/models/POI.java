/*
 * A point of interest, both as the server sends it and as it is stored. Title, text, image number,
 * coordinates and routemap are plain columns, while city and type are foreign rows that are
 * created and loaded along with the POI. The maps and subpois lists have no DatabaseField, so they
 * carry only what JSON delivers and are never written to the table. The stored link to sub-POIs is
 * the lazy kpl_subpoi collection of POISubPOI rows whose kpl_from_poi column points at this POI.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * A point of interest; maps and subpois come from the server, the links are stored as RoutePoi and POISubPOI rows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class POI implements Serializable {

	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String body;

	@DatabaseField
	private int img;

	/**
	 * Latitude and longitude are kept as strings, not numbers, so no conversion happens here.
	 */
	@DatabaseField
	private String lat;

	@DatabaseField
	private String lon;

	@DatabaseField
	private int routemap;

	/**
	 * foreignAutoRefresh, nested up to four levels, loads the city when the POI is read;
	 * foreignAutoCreate inserts a city that has no row yet when the POI is created.
	 */
	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "city", foreignAutoCreate = true, foreignAutoRefresh = true)
	private City city;

	@DatabaseField(foreign = true, maxForeignAutoRefreshLevel = 4, columnName = "type", foreignAutoCreate = true, foreignAutoRefresh = true)
	private POIType type;

	/**
	 * With eager = false, the POISubPOI rows are queried only when the collection is iterated, and
	 * only on a POI that was read through a DAO.
	 */
	@ForeignCollectionField(eager = false, foreignFieldName = "kpl_from_poi")
	private Collection<POISubPOI> kpl_subpoi;

	/**
	 * Not a column: it is filled only when the POI is parsed from JSON and stays null on a POI
	 * read from the database.
	 */
	private List<Route> maps;

	/**
	 * Like maps, it has no column, so sub-POIs read from the database come only through
	 * kpl_subpoi.
	 */
	private List<SubPOI> subpois;

	public POI() {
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

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public int getRoutemap() {
		return routemap;
	}

	public void setRoutemap(int routemap) {
		this.routemap = routemap;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public POIType getType() {
		return type;
	}

	public void setType(POIType type) {
		this.type = type;
	}

	public Collection<POISubPOI> getKpl_subpoi() {
		return kpl_subpoi;
	}

	public void setKpl_subpoi(Collection<POISubPOI> kpl_subpoi) {
		this.kpl_subpoi = kpl_subpoi;
	}

	public List<Route> getMaps() {
		return maps;
	}

	public void setMaps(List<Route> maps) {
		this.maps = maps;
	}

	public List<SubPOI> getSubpois() {
		return subpois;
	}

	public void setSubpois(List<SubPOI> subpois) {
		this.subpois = subpois;
	}
}
