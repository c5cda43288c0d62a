package com.example.user.driveyes.models;

/**
 * A news item of a branch: its title, its HTML text and its picture.
 */
public class Neo {
    String name, more, imageUrl;

    /**
     * parse_news fills name from "title" and more from "body". A missing field is "".
     */
    public Neo(String name, String more, String imageUrl) {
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
