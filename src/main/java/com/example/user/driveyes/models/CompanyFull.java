/*
 * Gson fills the fields directly by name, so they must match the JSON keys; only id is mapped,
 * from the backend's "_id".
 */
package com.example.user.driveyes.models;

import com.google.gson.annotations.SerializedName;

/**
 * A company as the backend sends it, read by Gson.
 */
public class CompanyFull {
    @SerializedName("_id")
    String id;
    String name, about, phone, email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
