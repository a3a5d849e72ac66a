/*
 * Link object pairing one POI with one SubPOI, each a required foreign reference that ORMLite
 * creates on save and reloads on query up to 4 levels. The POI is stored in the column named
 * kpl_from_subpoi and the SubPOI in kpl_from_poi.
 */
package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class POISubPOI implements Serializable {
	
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "kpl_from_subpoi", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
	private POI kpl_from_poi;
	@DatabaseField(columnName = "kpl_from_poi", canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
	private SubPOI kpl_from_subpoi;
	
	/**
	 * No-argument constructor for ORMLite, which builds rows this way and then sets the fields.
	 */
	POISubPOI() {
	}

	public POISubPOI(POI kpl_from_poi, SubPOI kpl_from_subpoi) {
		super();
		this.kpl_from_poi = kpl_from_poi;
		this.kpl_from_subpoi = kpl_from_subpoi;
	}

	public SubPOI getKpl_from_subpoi() {
	   return kpl_from_subpoi;
	}

	public void setKpl_from_subpoi(SubPOI kpl_from_subpoi) {
	   this.kpl_from_subpoi = kpl_from_subpoi;
	}

	public POI getKpl_from_poi() {
	   return kpl_from_poi;
	}

	public void setKpl_from_poi(POI kpl_from_poi) {
	   this.kpl_from_poi = kpl_from_poi;
	}

	@Override
	public String toString() {
	   // getKpl_from_poi() is dereferenced, so a null POI throws NullPointerException, while a
	   // null SubPOI prints as null.
	   return "RoutePoi [ " + getKpl_from_poi().toString() + ", " + getKpl_from_subpoi()  + " ] \n";
	}
}
