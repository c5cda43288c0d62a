package com.example.user.driveyes.models;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle as the backend sends it, read by Gson, with its whole company and branch.
 */
public class OximaFull {
    @SerializedName("_id")
    String id;
    String number;
    /**
     * These two hold whole nested objects, so Gson fails if the backend sends a plain id string in
     * their place.
     */
    CompanyFull companyID;
    Shop branchID;

    public String getId() {
        return id;
    }

    public CompanyFull getCompanyID() {
        return companyID;
    }

    public Shop getBranchID() {
        return branchID;
    }
}
