/*
 * Holds JSON as text, either given directly or produced by serialising a JSONObject at
 * construction.
 */
package app.m1x.client.model;

import org.json.JSONObject;

public class JsonPayload {

    public String json;

    public JsonPayload(String json) {
        this.json = json;
    }

    public JsonPayload(JSONObject jsonObject) {
        this.json = jsonObject.toString();
    }

}
