/*
 * Builds an outgoing update message. The constructor fixes action "UPDATE", sender "M1x" and the
 * current time as created, takes credentials from a RequestHeader and parses the payload JSON.
 * toJsonString then serialises it all for sending.
 */
package app.m1x.client.oa;

import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.client.model.JsonPayload;
import app.m1x.client.model.RequestHeader;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class UpdateRequestHeader extends OaHeader {

    public final boolean testMessage;
    public final String user;
    public final String password;

    public final String authToken;


    public final JSONObject body;


    public UpdateRequestHeader(String id, String eValueName, RequestHeader header, JsonPayload value) throws JSONException {
        super(
                id,
                "UPDATE",
                eValueName,
                "M1x",
                M1xWebServiceConsumer.formatDate(new Date())
        );

        // A null payload gives an empty body; invalid JSON makes the constructor throw
        // JSONException.
        JSONObject jsonBody = value.json == null ? new JSONObject() : new JSONObject(value.json);

        this.testMessage = false;
        this.user = header.userId;
        this.password = header.password;
        this.authToken = header.authToken;
        this.body = jsonBody;
    }


    public String toJsonString() {
        JSONObject jsonObject = null;
        try {
            jsonObject = this.toJson();
            jsonObject.put("testMsg", this.testMessage);
            jsonObject.put("user", this.user);
            jsonObject.put("password", this.password);
            jsonObject.put("AuthToken", this.authToken);
            JSONArray bodyArray = new JSONArray();
            // The body goes out as an array: one element when it has keys, an empty array
            // otherwise.
            if(this.body.length()>0){
                bodyArray.put(this.body);
            }
            jsonObject.put("body", bodyArray);
        } catch (JSONException e) {
            Timber.tag("OAWebServiceReqHeader").e(e, "Fail to compose header");
        }
        // An empty string is returned only when toJson itself fails; if a later put fails, the
        // object built so far is returned.
        return jsonObject == null ? "" : jsonObject.toString();
    }

}
