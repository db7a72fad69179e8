/*
 * Holds one comment from the api/comments list, filled by Gson through reflection from JSON keys
 * that match the field names. There are no setters, and any key missing from the reply leaves its
 * int at 0 and its String at null. The key for the edit time must be spelled "updateAt" to match
 * the field.
 */
package com.norbevan.book.web.model;

/**
 * A comment on an entity. Dates are "yyyy-MM-dd HH:mm:ss" in Kyiv local time; userType and
 * rateStatus are enum ordinals; images are comma-separated.
 */
public class CommentWebData {
    private int id;
    private String text;
    private int userId;
    private int parentId;
    private String createdAt;
    private String updateAt;
    private int likes;
    private int dislikes;
    private String name;
    private String avatar;
    private int userType;
    private String images;
    private int rateStatus;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getUserId() {
        return userId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserType() {
        return userType;
    }

    public String getImages() {
        return images;
    }

    public int getRateStatus() {
        return rateStatus;
    }
}
