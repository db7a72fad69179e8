package com.norbevan.book.web.model;

/**
 * The account as the server answers it on login and activation; error is null on success.
 */
public class LoginResponseWebData {
    private String error;
    private int id;
    private String email;
    private String name;
    private String avatar;
    private int regionId;
    private boolean driversLicense;

    public String getError() {
        return error;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRegionId() {
        return regionId;
    }

    public boolean isDriversLicense() {
        return driversLicense;
    }
}
