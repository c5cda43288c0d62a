package com.example.user.driveyes.models;

import com.example.user.driveyes.utils.Utils;

/**
 * A user as the sign-up form and the login send it. The user being signed up is kept by
 * Utils.ourInstance, so the username check's callback can read it back through getInstance().
 */
public class User {
    String name, surname, nickName, email, pass, age, gender;

    public User(String name, String surname, String nickName, String email, String pass, String age, String gender) {
        this.name = name;
        this.surname = surname;
        this.nickName = nickName;
        this.email = email;
        this.pass = pass;
        this.age = age;
        this.gender = gender;
    }

    // Login only needs the email and the password (or the social id in its place).
    public User(String email, String pass) {
        // The other fields stay null for a login user.
        this.email = email;
        this.pass = pass;
    }

    /**
     * Returns whatever setInstance last stored on Utils.ourInstance, which is null until the
     * sign-up form sets it.
     */
    public static User getInstance() {
        return Utils.ourInstance.getUser();
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getPass() {
        return pass;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
