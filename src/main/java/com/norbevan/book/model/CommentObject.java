/*
 * Holds one comment's fixed fields, set once in the constructor, and two links that can change
 * later: the parent comment and the list of answers. Setting them after construction builds the
 * thread tree. Java serialisation writes every field that is not transient. So the Paragraph, the
 * lists passed in and the linked comments must all be serializable for writing to succeed.
 */
package com.norbevan.book.model;

import com.norbevan.book.model.book.Paragraph;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with its answers. Serializable because it travels as a navigation argument.
 */
public class CommentObject implements Serializable {
    private final int id;
    private final String text;
    private final int userId;
    private final int parentId;
    private final String createdAt;
    private final String updateAt;
    private final int likes;
    private final int dislikes;
    private final String name;
    private final String avatar;
    private final UserTypeEnum userType;
    private final List<String> images;
    private final RateStatusEnum rateStatus;
    /**
     * Null when the shorter constructor is used.
     */
    private final Paragraph paragraph;
    /**
     * Not final: set after construction through setParentComment. Null for a top-level comment
     * until set.
     */
    private CommentObject parentComment;
    /**
     * Null until setAnswers is called.
     */
    private List<CommentObject> answers;

    /**
     * Same as the full constructor with a null paragraph.
     */
    public CommentObject(int id, String text, int userId, int parentId, String createdAt, String updateAt, int likes, int dislikes,
                         String name, String avatar, UserTypeEnum userType, List<String> images, RateStatusEnum rateStatus) {
        this(id, text, userId, parentId, createdAt, updateAt, likes, dislikes, name, avatar, userType, images, rateStatus, null);
    }

    /**
     * The images list is kept as given, not copied.
     */
    public CommentObject(int id, String text, int userId, int parentId, String createdAt, String updateAt, int likes, int dislikes,
                         String name, String avatar, UserTypeEnum userType, List<String> images, RateStatusEnum rateStatus,
                         Paragraph paragraph) {
        this.id = id;
        this.text = text;
        this.userId = userId;
        this.parentId = parentId;
        this.createdAt = createdAt;
        this.updateAt = updateAt;
        this.likes = likes;
        this.dislikes = dislikes;
        this.name = name;
        this.avatar = avatar;
        this.userType = userType;
        this.images = images;
        this.rateStatus = rateStatus;
        this.paragraph = paragraph;
    }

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

    public UserTypeEnum getUserType() {
        return userType;
    }

    public List<String> getImages() {
        return images;
    }

    public RateStatusEnum getRateStatus() {
        return rateStatus;
    }

    public Paragraph getParagraph() {
        return paragraph;
    }

    public CommentObject getParentComment() {
        return parentComment;
    }

    /**
     * A parent and answer linked both ways form a cycle. Java serialisation writes each object
     * once and links back to it by reference.
     */
    public void setParentComment(CommentObject parentComment) {
        this.parentComment = parentComment;
    }

    public List<CommentObject> getAnswers() {
        return answers;
    }

    public void setAnswers(List<CommentObject> answers) {
        this.answers = answers;
    }
}
