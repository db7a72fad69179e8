package com.norbevan.book.web.model.entity;

/**
 * Likes and dislikes of one entity, and the asking user's vote (RateStatusEnum ordinal).
 */
public class EntityRateStatusWebData {
    private String error;
    private int entityId;
    private int likes;
    private int dislikes;
    private int rateStatus;

    public String getError() {
        return error;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getLikes() {
        return likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public int getRateStatus() {
        return rateStatus;
    }
}
