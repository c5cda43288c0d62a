/*
 * Holds one branch, built either by parse_branches or by Gson when it reads a vehicle's branch.
 */
package com.example.user.driveyes.models;

import com.google.gson.annotations.SerializedName;

/**
 * A branch of a company. Gson reads it too, as the branch of a vehicle.
 */
public class Shop {
    @SerializedName("_id")
    String id;
    /**
     * Gson matches these by field name; distance stays as text and is not parsed as a number here.
     */
    String address, tmima, distance;
    /**
     * The backend key for the parent company differs from the field name, so it is mapped here.
     */
    @SerializedName("mother_id")
    String motherCompanyID;

    public Shop(String id, String address, String tmima, String motherCompanyID, String distance) {
        this.id = id;
        this.address = address;
        this.tmima = tmima;
        this.motherCompanyID = motherCompanyID;
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getTmima() {
        return tmima;
    }

    public String getMotherCompanyID() {
        return motherCompanyID;
    }

    public String getDistance() {
        return distance;
    }
}
