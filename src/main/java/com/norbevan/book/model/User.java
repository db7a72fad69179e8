/*
 * Mutable holder of the user's account data, filled through setters with no checks; isAuthorized
 * is its only derived value and reads just the id, so any id of 0 or below counts as not logged
 * in.
 */
package com.norbevan.book.model;

/**
 * The app's user. A guest has id 0; the server gives a logged-in user a positive id.
 */
public class User {
    /**
     * DatabaseHelper writes only id, email, password, deviceId and isFromSocial into its table;
     * fio, avatarSrc, regionId and driversLicense are not stored there.
     */
    private int id;
    private String email;
    private String password;
    private String deviceId;
    private boolean isFromSocial;
    private String fio;
    private String avatarSrc;
    private int regionId;
    private boolean driversLicense;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isFromSocial() {
        return isFromSocial;
    }

    public void setIsFromSocial(boolean isFromSocial) {
        this.isFromSocial = isFromSocial;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public String getAvatarSrc() {
        return avatarSrc;
    }

    public void setAvatarSrc(String avatarSrc) {
        this.avatarSrc = avatarSrc;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public boolean isDriversLicense() {
        return driversLicense;
    }

    public void setDriversLicense(boolean driversLicense) {
        this.driversLicense = driversLicense;
    }

    /**
     * Example: id 0 or -1 gives false, id 12 gives true.
     */
    public boolean isAuthorized() {
        return id > 0;
    }
}
