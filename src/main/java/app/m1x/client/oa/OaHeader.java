/*
 * Base for message headers that share an id, action, entity, sender and creation time. toJson
 * writes these under the keys id, action, entity, from and created, and subclasses add their own
 * keys to the object it returns.
 */
package app.m1x.client.oa;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OaHeader {
    public final String id;
    public final String action;
    public final String entity;
    public final String from;
    public final String created;


    public OaHeader(String id, String action, String entity, String from, String created) {
        this.id = id;
        this.action = action;
        this.entity = entity;
        this.from = from;
        this.created = created;

    }

    /**
     * Returns a new object on each call, so callers such as UpdateRequestHeader.toJsonString can
     * add keys to it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("action", this.action);
        jsonObject.put("entity", this.entity);
        jsonObject.put("from", this.from);
        jsonObject.put("created", this.created);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OAWebServiceHeader{" +
                "id='" + id + '\'' +
                ", action='" + action + '\'' +
                ", entity='" + entity + '\'' +
                ", from='" + from + '\'' +
                ", created='" + created + '\'' +
                '}';
    }
}
