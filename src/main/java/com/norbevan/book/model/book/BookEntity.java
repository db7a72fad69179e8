/*
 * Adds a parent id, title and book section to Entity, so book items can form a tree within a
 * section. The type field is not set here; subclasses such as Chapter and Paragraph set it.
 */
package com.norbevan.book.model.book;

import com.norbevan.book.model.Entity;

public class BookEntity extends Entity {
    protected int parentId;
    protected String title;
    protected BookSectionTypeEnum sectionType;

    public BookEntity(int parentId, int id, String title, BookSectionTypeEnum sectionType) {
        super(id);
        this.parentId = parentId;
        this.title = title;
        this.sectionType = sectionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Any parentId above zero counts as having a parent; zero, the JSON default, means top level.
     */
    public boolean isHasParent() {
        return parentId > 0;
    }

    public BookSectionTypeEnum getSectionType() {
        return sectionType;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
