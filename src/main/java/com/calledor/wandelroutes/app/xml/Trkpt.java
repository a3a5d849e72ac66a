/*
 * One track point as XmlParser fills it: lat and lon come from the trkpt attributes and the rest
 * from its child elements, and any value the file lacks stays null.
 */
package com.calledor.wandelroutes.app.xml;

/**
 * One GPX track point; every value is kept as the text the file holds.
 */
public class Trkpt {
    /** latitude in decimal degrees (attribute) */
    private String lat;
    /** longitude (attribute) */
    private String lon;
    /** <ele> */
    private String altitude;
    /** <time>, yyyy-MM-ddTHH:mm:ssZ */
    private String time;
    /** <course>, degrees */
    private String course;
    /** <instruction>, the cue text */
    private String instruction;

    public String getLat() {
        return lat;
    }

    /**
     * Stored unparsed; a trkpt without a lat attribute leaves this null.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAltitude() {
        return altitude;
    }

    /**
     * Filled from the ele element; no unit or number conversion happens here.
     */
    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Set only when the point has an instruction child; otherwise it stays null.
     */
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }
}
