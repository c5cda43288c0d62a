/*
 * Holds one survey as parse_surveys reads it: its _id, title and start, all kept as text.
 */
package com.example.user.driveyes.models;

/**
 * A survey that a code opens.
 */
public class Survey {
    String id, title, start;

    public Survey(String id, String title, String start) {
        this.id = id;
        this.title = title;
        this.start = start;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }
}
