/*
 * Records a move from one entity to another, for example a reorder between two items. It is
 * serialized with separate from/to id and type keys. Equality depends on direction, and
 * isAntiAction matches the exact reverse swap, so a pair that undoes itself can be found.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;

import org.json.JSONObject;

public class SwapActionData extends ActionData {

    private Entity fromEntity;
    private Entity toEntity;

    /**
     * The fields are read in order. If a "to" key is missing or its ordinal is out of range,
     * fromEntity is already set while toEntity stays null. The error is only printed.
     */
    public SwapActionData(JSONObject data) {
        try {
            int fromId = data.getInt("fromEntityId");
            EntityTypeEnum fromEntityType = EntityTypeEnum.values()[data.getInt("fromEntityType")];
            this.fromEntity = new Entity(fromId, fromEntityType);
            int toId = data.getInt("toEntityId");
            EntityTypeEnum toEntityType = EntityTypeEnum.values()[data.getInt("toEntityType")];
            this.toEntity = new Entity(toId, toEntityType);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public SwapActionData(Entity fromEntity, Entity toEntity) {
        this.fromEntity = fromEntity;
        this.toEntity = toEntity;
    }

    public Entity getFromEntity() {
        return fromEntity;
    }

    public Entity getToEntity() {
        return toEntity;
    }

    /**
     * The order matters here: A→B does not equal B→A.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SwapActionData)) return false;
        SwapActionData data = (SwapActionData) obj;
        return this.fromEntity.equals(data.getFromEntity()) &&
                this.toEntity.equals(data.getToEntity());
    }

    /**
     * The keys written here match those read by the JSON constructor, so the record round-trips.
     */
    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("actionType", ActionTypeEnum.SWAP.ordinal());
            data.put("fromEntityId", fromEntity.getId());
            data.put("fromEntityType", fromEntity.getType().ordinal());
            data.put("toEntityId", toEntity.getId());
            data.put("toEntityType", toEntity.getType().ordinal());
        } catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public boolean isAntiAction(ActionData actionData) {
        if (!(actionData instanceof SwapActionData)) return false;
        SwapActionData data = (SwapActionData) actionData;
        return this.fromEntity.equals(data.getToEntity()) &&
                this.toEntity.equals(data.getFromEntity());
    }
}
