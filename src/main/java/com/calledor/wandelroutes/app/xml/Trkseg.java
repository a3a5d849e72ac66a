/*
 * Starts with an empty list, so callers can add to getTrkpts without a null check; setTrkpts
 * replaces that list outright.
 */
package com.calledor.wandelroutes.app.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one GPX track segment, in file order.
 */
public class Trkseg {
    private List<Trkpt> trkpts = new ArrayList<Trkpt>();

    public List<Trkpt> getTrkpts() {
        return trkpts;
    }

    public void setTrkpts(List<Trkpt> trkpts) {
        this.trkpts = trkpts;
    }
}
