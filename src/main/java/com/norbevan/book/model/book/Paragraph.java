/*
 * Represents a book paragraph with content, an optional description that doubles as the expert
 * comment, a comment count and the id of its chapter. A paragraph is built either from plain
 * values or from a JSON object. toJson writes back the id plus only the fields that are set, under
 * the same keys the JSON constructor reads, so the output can be parsed again. toString returns
 * that JSON text.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.EntityTypeEnum;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Paragraph extends BookEntity {
    protected String content;
    protected String description;
    protected int commentsCount;
    private int chapterId;

    public Paragraph(int id, String title, int parentId, String content, String description, BookSectionTypeEnum sectionType, int chapterId) {
        super(parentId, id, title, sectionType);
        this.type = EntityTypeEnum.PARAGRAPH;
        this.content = content;
        this.description = description;
        this.chapterId = chapterId;
    }

    /**
     * Reading stops at the first JSON error: content is required, so without a content key both
     * content and description stay null and the title stays empty.
     */
    public Paragraph(JSONObject jsonObject, BookSectionTypeEnum sectionType, int chapterId) {
        super(0, -1, "", sectionType);
        this.type = EntityTypeEnum.PARAGRAPH;
        this.chapterId = chapterId;
        try {
            // Without an id key the paragraph gets a random int id, so two such paragraphs almost
            // surely differ in id and in their JSON.
            this.id = new Random().nextInt();
            if (jsonObject.has("id")) {
                this.id = jsonObject.getInt("id");
            }

            this.parentId = 0;
            if (jsonObject.has("parentId")) {
                this.parentId = jsonObject.getInt("parentId");
            }
            this.content = jsonObject.getString("content");
            if (jsonObject.has("title")) {
                this.title = jsonObject.getString("title");
            }

            if (jsonObject.has("description")) {
                this.description = jsonObject.getString("description");
            }
        } catch (JSONException ignored) {
        }
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Lets callers render the description without checking for null.
     */
    public String getNotNullDescription() {
        if (description == null) {
            return "";
        }
        return description;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public String getExpertComment() {
        return description;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * Null and empty descriptions both count as having no expert comment.
     */
    public boolean isHasExpertComment() {
        return description != null && description.length() > 0;
    }

    public int getChapterId() {
        return chapterId;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            // parentId is written only when it is above zero, which matches reading zero when the
            // key is absent.
            if (isHasParent()) {
                object.put("parentId", this.parentId);
            }
            // An empty description is still written, while an empty title or content is left out.
            if (description != null) {
                object.put("description", this.description);
            }
            if (title != null && !title.isEmpty()) {
                object.put("title", this.title);
            }
            if (content != null && !content.isEmpty()) {
                object.put("content", this.content);
            }
        } catch (Exception ignored) {
        }

        return object;
    }

    public String getTitleWithoutBracket() {
        // Removes every closing bracket, not only a trailing one, e.g. "1.2)" gives "1.2"; the
        // title must not be null.
        return title.replace(")", "");
    }
}
