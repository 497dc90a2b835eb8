/*
 * Serializable value record for one device. The constructor fixes its identity, name, room, group,
 * hub, type and MAC values, and afterwards only id, channel, latitude and longitude can change,
 * each through its setter.
 */
package com.belrario;

import java.io.Serializable;

public class DeviceInfo implements Serializable  {
    private String macAddress;
    private String name;
    private int id;
    /**
     * Starts at -1 because the constructor never sets channel, so a record reads -1 until
     * setChannel is called.
     */
    private int channel = -1;
    private int type;
    private int subType;
    private String hubId;
    private String roomName;
    private int roomId;
    private int groupId;
    /**
     * Latitude and longitude stay 0.0 until their setters run, since no constructor argument
     * covers them; an unset position reads the same as a real 0.0.
     */
    private double latitude;
    private double longitude;

    /**
     * The argument order differs from the field order: type and mac come last. Callers passing the
     * positional ints (id, subType, roomId, groupId, type) must match this signature exactly.
     */
    public DeviceInfo(
            int id,
            String name,
            int subType,
            String roomName,
            int roomId,
            int groupId,
            String hubId,
            int type,
            String mac){

        this.name = name;
        this.id = id;
        this.subType = subType;
        this.roomName = roomName;
        this.roomId = roomId;
        this.groupId = groupId;
        this.hubId = hubId;
        this.type = type;
        this.macAddress = mac;
    }

    public int getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public int getType() {
        return type;
    }

    public String getHubId() {
        return hubId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSubType() {
        return subType;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getMacAddress() { return macAddress; }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
