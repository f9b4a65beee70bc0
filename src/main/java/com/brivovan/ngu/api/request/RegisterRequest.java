/*
 * One body serves both registration and profile update, and each caller fills only the fields that
 * call needs. Gson writes the fields by their Java names, so a field's name is the JSON key the
 * server receives.
 */
package com.brivovan.ngu.api.request;

/**
 * Request body for User/Register and User/ProfileUpdate. Fields left null are not sent; the int
 * fields are always sent.
 */
public class RegisterRequest {
    /**
     * id, deviceType, isTrial and paymetStatus are primitive ints, so an unset one is sent as 0
     * rather than left out.
     */
    private int id;
    private String firstName;
    private String lastName;
    private String userName;
    private String email;
    private String password;
    /**
     * Set only when the password is being changed through the profile update call; otherwise it
     * stays null and is not sent.
     */
    private String oldPassword;
    private String company;
    private String contactNumber;
    private String dateOfBirth;
    private String profession;
    private int deviceType;
    private String plannerCode;
    private int isTrial;
    /**
     * The spelling is the JSON key; renaming the field or its setter changes what the server
     * receives.
     */
    private int paymetStatus;
    /**
     * Carries the file name that the upload call returned, not image data.
     */
    private String photo;

    public void setId(int id) {
        this.id = id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPlannerCode(String plannerCode) {
        this.plannerCode = plannerCode;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public void setPaymetStatus(int paymetStatus) {
        this.paymetStatus = paymetStatus;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
