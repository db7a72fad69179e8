/*
 * Read-only holder for one comment the user wrote: its text, author, parent comment, timestamps
 * kept as strings, rate and images, plus the paragraph it is attached to. There are no setters or
 * constructors, so callers can only read the fields through the getters.
 */
package com.norbevan.book.web.model.usercomments;

import com.norbevan.book.web.model.ImageWebData;

import java.util.List;

/**
 * One of the user's comments, with the entity it belongs to (entityType "paragraph" and
 * paragraph {id}).
 */
public class UserCommentWebData {
    private int id;
    private String text;
    private int userId;
    private int parentId;
    private String createdAt;
    private String updateAt;
    private int rate;
    private String entityType;
    private List<ImageWebData> images;
    private ParagraphWebData paragraph;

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

    public int getRate() {
        return rate;
    }

    public String getEntityType() {
        return entityType;
    }

    public List<ImageWebData> getImages() {
        return images;
    }

    public ParagraphWebData getParagraph() {
        return paragraph;
    }

    /**
     * Carries just the id of the paragraph the comment is attached to.
     */
    public static class ParagraphWebData {
        private int id;

        public int getId() {
            return id;
        }
    }
}
