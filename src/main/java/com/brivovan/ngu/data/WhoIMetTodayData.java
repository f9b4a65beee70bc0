/*
 * Sugar ORM persists each contact as a row, and the class is Serializable so that a contact can be
 * passed in a Bundle. number, email and address are free text with no format check here.
 */
package com.brivovan.ngu.data;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A local contact met today.
 */
public class WhoIMetTodayData extends SugarRecord implements Serializable {
    private String name;
    private String profession;
    /**
     * A String, so leading zeros and symbols such as + are kept as typed.
     */
    private String number;
    private String email;
    private String address;
    private int userId;

    /**
     * Sugar needs the public no-argument constructor to rebuild rows.
     */
    public WhoIMetTodayData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Setter only; it ties the contact to the signed-in user for later queries.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
