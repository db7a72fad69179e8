/*
 * Records that an entity's on/off status was set to a new value. It can be rebuilt from JSON or
 * built directly, and toJson writes the same keys that the JSON constructor reads, so records
 * round-trip. isAntiAction lets a later opposite change on the same entity be treated as
 * cancelling this one.
 */
package com.norbevan.book.model.changes;

import com.norbevan.book.model.Entity;
import com.norbevan.book.model.EntityTypeEnum;

import org.json.JSONObject;

public class StatusActionData extends ActionData {

    private Entity entity;
    private boolean newStatus;

    /**
     * Any missing key or out-of-range type ordinal is printed and swallowed, so fields set before
     * the failure keep their values and the rest stay null or false.
     */
    public StatusActionData(JSONObject data) {
        try {
            int id = data.getInt("entityId");
            EntityTypeEnum entityType = EntityTypeEnum.values()[data.getInt("entityType")];
            this.entity = new Entity(id, entityType);
            // Only 1 reads as true; 0 or any other number gives false.
            this.newStatus = data.getInt("newStatus") == 1;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public StatusActionData(Entity entity, boolean newStatus) {
        this.entity = entity;
        this.newStatus = newStatus;
    }

    public Entity getEntity() { return entity; }

    public boolean getNewStatus() {
        return newStatus;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StatusActionData)) return false;
        StatusActionData data = (StatusActionData) obj;
        return this.entity.equals(data.getEntity()) &&
                this.newStatus == data.getNewStatus();
    }

    /**
     * For example, entity 5 of type ordinal 2 set true gives
     * {"actionType":0,"entityId":5,"entityType":2,"newStatus":1}.
     */
    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("actionType", ActionTypeEnum.STATUS.ordinal());
            data.put("entityId", entity.getId());
            data.put("entityType", entity.getType().ordinal());
            data.put("newStatus", newStatus ? 1 : 0);
        } catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public boolean isAntiAction(ActionData actionData) {
        if (!(actionData instanceof StatusActionData)) return false;
        StatusActionData data = (StatusActionData) actionData;
        return this.entity.equals(data.getEntity()) &&
                this.newStatus != data.getNewStatus();
    }
}
