/*
 * Gson fills this from the reply's customerData object and from the JSON that AppSettings stores.
 * There are no setters, so an instance changes only by parsing new JSON.
 */
package com.brivovan.ngu.data;

/**
 * The signed-in user as the server returns it; AppSettings stores it as JSON.
 */
public class CustomerData {
    private int id;
    private String userName;
    private String firstName;
    private String lastName;
    private String email;
    private String company;
    private String contactNumber;
    private String profession;
    private String dob;
    private String photo;

    /**
     * GoalsFragment passes this id as the user_Id value when it queries local records, so the
     * local notes of each account are kept apart.
     */
    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getCompany() {
        return company;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Kept as the server's string; nothing here parses it into a date.
     */
    public String getDob() {
        return dob;
    }

    public String getPhoto() {
        return photo;
    }
}
