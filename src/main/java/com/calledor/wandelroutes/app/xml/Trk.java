/*
 * Holds a name, a type string and one Trkseg in mutable fields; each is read and replaced only
 * through its own getter and setter, with no checks.
 */
package com.calledor.wandelroutes.app.xml;

public class Trk {

    private String name;

    private Trkseg trkseg;

    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Trkseg getTrkseg() {
        return trkseg;
    }

    public void setTrkseg(Trkseg trkseg) {
        this.trkseg = trkseg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
