package com.example.user.driveyes.models;

/**
 * A product of a branch: its name, its HTML description and its picture.
 */
public class Proion {
    String name, more, imageUrl;

    /**
     * parse_proionta fills more from "description". A missing field is "".
     */
    public Proion(String name, String more, String imageUrl) {
        this.name = name;
        this.more = more;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getMore() {
        return more;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
