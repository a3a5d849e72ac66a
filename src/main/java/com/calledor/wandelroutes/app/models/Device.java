/*
 * Device record: an ORMLite table row that Jackson can read while skipping unknown JSON
 * properties. Its routes are also mapped from XML elements named "routemaps". The id is the key,
 * and the route collection is loaded together with the device. equals compares the id and then the
 * route lists in order; hashCode uses only the id, so any two equal devices hash alike.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.ElementList;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class Device implements Serializable{

	/**
	 * id=true makes this the primary key taken as given; ORMLite does not generate it, so the
	 * caller must set it before saving.
	 */
	@DatabaseField(id=true)
	private int id;
	@DatabaseField
	private String device_id;
	@DatabaseField
	private String device_token;
	/**
	 * eager=true has ORMLite fill the routes when the device is queried; required=false lets XML
	 * with no entries leave the field null.
	 */
	@ForeignCollectionField(eager = true)
	@ElementList(inline=true, entry="routemaps", required = false)
	private Collection<MyRoute> routemaps;  

	public Device() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_token() {
		return device_token;
	}

	public void setDevice_token(String device_token) {
		this.device_token = device_token;
	}

	public Collection<MyRoute> getRoutemaps() {
		return routemaps;
	}

	public void setRoutemaps(Collection<MyRoute> collection) {
		this.routemaps = collection;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash is built from the id, which equals compares; route contents are not part of it.
		result = prime * result + id;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		if (id != other.id)
			return false;
		if (routemaps == null) {
			if (other.routemaps != null)
				return false;
		} else {
			if (other.routemaps == null)
				return false;
		
		    // Both collections are copied into ArrayLists, so ArrayList.equals compares them
		    // element by element with MyRoute.equals; the same routes in a different order make
		    // the devices unequal.
		    Collection<MyRoute> collectionMyRoutes = new ArrayList<MyRoute>(routemaps); 
		    Collection<MyRoute> otherCollectionMyRoutes = new ArrayList<MyRoute>(other.routemaps);
		    if (!collectionMyRoutes.equals(otherCollectionMyRoutes))
				return false;
		}
		return true;
	}

	@Override
	public String toString() {
			// A missing route list prints as null.
			return "Device [routemaps=" + routemaps + "]";
	}
	
}
