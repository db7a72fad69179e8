/*
 * Identifies a model object by an integer id and an entity type. toString turns that pair into the
 * text form id:ordinal, and the string constructor reads it back.
 */
package com.norbevan.book.model;

import java.io.Serializable;
import java.util.Objects;

public class Entity implements Serializable {
    protected int id;
    protected EntityTypeEnum type;

    public Entity(int id) {
        this.id = id;
    }

    /**
     * Parses id:ordinal, e.g. "12:1" gives id 12 and the type at ordinal 1; a missing colon, a
     * non-number or an unknown ordinal throws.
     */
    public Entity(String value) {
        String[] split = value.split(":");
        this.id = Integer.parseInt(split[0]);
        this.type = EntityTypeEnum.values()[Integer.parseInt(split[1])];
    }

    public Entity(int id, EntityTypeEnum type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EntityTypeEnum getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Entity)) return false;
        Entity entity = (Entity) obj;
        return id == entity.getId() && type == entity.getType();
    }

    @Override
    public String toString() {
        // Needs type to be set, which the id-only constructor leaves to subclasses.
        return id + ":" + type.ordinal();
    }

    @Override
    public int hashCode() {
        // Hashing only the id stays consistent with equals, which compares type as well.
        return Objects.hash(id);
    }
}
