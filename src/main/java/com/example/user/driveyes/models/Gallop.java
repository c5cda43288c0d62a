/*
 * Holds three strings, hmerominia, titlos and body, with a getter and setter for each and no
 * checks on the values.
 */
package com.example.user.driveyes.models;

public class Gallop {
    String hmerominia;
    String titlos;
    String body;



    /**
     * Leaves every field null until the setters run.
     */
    public Gallop(){

    }



    /**
     * Stores the three values as given, in this order.
     */
    public Gallop(String hmerominia, String titlos, String body) {
          this.hmerominia = hmerominia;
        this.titlos = titlos;
        this.body = body;
    }


    public String getHmerominia() {
        return hmerominia;
    }

    public void setHmerominia(String hmerominia) {
        this.hmerominia = hmerominia;
    }

    public String getTitlos() {
        return titlos;
    }

    public void setTitlos(String titlos) {
        this.titlos = titlos;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
