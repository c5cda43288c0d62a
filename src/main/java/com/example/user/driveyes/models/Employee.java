package com.example.user.driveyes.models;

/**
 * An employee of a branch and the duty they have.
 */
public class Employee {
    String name, duty;

    /**
     * Both values are kept as given.
     */
    public Employee(String name, String duty) {
        this.name = name;
        this.duty = duty;
    }

    public String getName() {
        return name;
    }

    public String getDuty() {
        return duty;
    }
}
