/*
 * Holds a serializable zone record passed between activities as the "Zone" intent extra. Name and
 * location are fixed at construction, while the id and coordinates are set afterwards through
 * setters.
 */
package com.belrario;

import java.io.Serializable;

public class Zone implements Serializable {
    /**
     * -1 marks a zone with no id assigned; it stays that way until setZoneId is called.
     */
    private int zoneId = -1;
    private String name;
    private String location;
    /**
     * Latitude and longitude default to 0.0 until set.
     */
    private double latitude;
    private double longitude;

    public Zone(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // Note that the output labels the id as zoneID.
        return "Zone{" +
                "zoneID=" + zoneId +
                ", name='" + name + '\'' +
                ", location='" + location + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
