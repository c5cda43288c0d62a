/*
 * Holds one complaint as parse_complaints builds it from the backend's JSON, with all fields as
 * text.
 */
package com.example.user.driveyes.models;

/**
 * One of the user's complaints: the category is its type and the title names its subject.
 */
public class Complaint {
    /**
     * parse_complaints maps category to type, title to victim, description to body and CompanyID
     * to companyId. The date is kept as the backend's string.
     */
    String date, type, victim, body, imageUrl, companyId;

    public Complaint(String date, String type, String victim, String body, String imageUrl, String companyId) {
        this.date = date;
        this.type = type;
        this.victim = victim;
        this.body = body;
        this.imageUrl = imageUrl;
        this.companyId = companyId;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getVictim() {
        return victim;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCompanyId() {
        return companyId;
    }
}
