/*
 * A mutable incidence record with ids, category texts, address, coordinates, creation date and a
 * list of history lines, all reached through getters and setters. IncidenceDatabaseHandler builds
 * it with the no-arg constructor and setters, and writes its fields back through the getters. The
 * history list is stored in a separate table from the other fields.
 */
package com.lorrelio.com.paiporta.models.Incidence;

import java.util.List;

public class Incidence {
    /**
     * status is a plain int, and SentIncidenceActivity shows it as digits.
     */
    private int cod, status, user_id, category_id, subcategory_id;
    private String category, subcategory, address, creation_date;
    private double lat, lon;
    /**
     * null until set. Objects from IncidenceDatabaseHandler.getIncidence always get a list,
     * possibly empty.
     */
    private List<IncidenceHistory> inc_historial_lines;

    /**
     * The no-arg constructor lets getIncidence create an empty object first and then fill it
     * column by column.
     */
    public Incidence() {
    }

    public int getCod() {
        return cod;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public int getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(int subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public List<IncidenceHistory> getInc_historial_lines() {
        return inc_historial_lines;
    }

    public void setInc_historial_lines(List<IncidenceHistory> inc_historial_lines) {
        this.inc_historial_lines = inc_historial_lines;
    }
}
