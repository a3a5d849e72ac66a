package com.calledor.wandelroutes.app.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Class for the table between Routes and POI also called a lookup table
 * Implements Serializable for Bundle passing
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoutePoi implements  Serializable{

    /**
     * The database assigns this id on insert, so it stays 0 until the row has been created.
     */
    @DatabaseField(generatedId = true)
    private int id;

    // ManyToMany relationship between RoutePoi and Route/POI.
    // Route/POI can have many POI/Route
    // this is the owning side
    @DatabaseField(foreign = true, canBeNull = false, columnName = "kpl_from_route",
            foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
    private POI kpl_from_poi;


    /**
     * Both foreign fields are required. foreignAutoCreate inserts a referenced object whose id is
     * still unset, and auto refresh loads at most four levels of nested foreign objects.
     */
    @DatabaseField(foreign = true, canBeNull = false, columnName = "kpl_from_poi",
            foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 4)
    private Route kpl_from_route;


    RoutePoi() {
        // All persisted classes must define a no-arg constructor with at least package visibility
    }


    public RoutePoi(POI kpl_from_poi, Route kpl_from_route) {
        this.kpl_from_poi = kpl_from_poi;
        this.kpl_from_route = kpl_from_route;
    }


    public Route getKpl_from_route() {
        return kpl_from_route;
    }

    public void setKpl_from_route(Route kpl_from_route) {
        this.kpl_from_route = kpl_from_route;
    }

    public POI getKpl_from_poi() {
        return kpl_from_poi;
    }

    public void setKpl_from_poi(POI kpl_from_poi) {
        this.kpl_from_poi = kpl_from_poi;
    }


    @Override
    public String toString() {
        // Throws NullPointerException when no POI is set, while a missing route prints as "null".
        return "RoutePoi [ " + getKpl_from_poi().toString() + ", " + getKpl_from_route() + " ] \n";
    }

}
