/*
 * Builds a chapter of the given section from a JSON object, marks it as a CHAPTER entity and keeps
 * the paragraph list passed in.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.EntityTypeEnum;

import java.util.List;

import org.json.JSONObject;

public class Chapter extends BookEntity {
    private List<Paragraph> paragraphList;

    public Chapter(JSONObject jsonObject, BookSectionTypeEnum sectionType, List<Paragraph> paragraphList) {
        super(0, 0, "", sectionType);
        this.type = EntityTypeEnum.CHAPTER;
        // Reading stops at the first JSON error without failing: e.g. a missing title key leaves
        // the id already read, the title empty and parentId zero.
        try {
            this.id = jsonObject.getInt("id");
            this.title = jsonObject.getString("title");
            this.parentId = 0;
            if (jsonObject.has("parentId")) {
                this.parentId = jsonObject.getInt("parentId");
            }
        } catch (Exception ignored) {
        }
        this.paragraphList = paragraphList;
    }

    public List<Paragraph> getParagraphList() {
        return paragraphList;
    }
}
