package com.example.user.driveyes.models;

/**
 * A vehicle found by its plate: the plate number and, as more, the company that runs it.
 */
public class Vehicle {
    String id, number, more;

    /**
     * more is the name of the company's object. It is "" when the vehicle has no company object.
     */
    public Vehicle(String id, String number, String more) {
        this.id = id;
        this.number = number;
        this.more = more;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getMore() {
        return more;
    }
}
