/*
 * Sends one log entry to the logging service when run. The constructor only stores the message,
 * source, type, attachment, URL prefix and request header. run() puts the four text values into a
 * JSON object and wraps it as a payload. It then passes the payload with the stored header to the
 * consumer, at the prefix with "L" appended, under the M1xLogging service and SubmitLog operation.
 */
package app.m1x.consumer;

import app.m1x.client.model.JsonPayload;
import app.m1x.client.model.RequestHeader;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class LogSubmitTask implements Runnable {

    public final String urlPrefix;
    public final String message;
    public final String messageType;
    public final String messageSource;
    public final String attachment;
    public final RequestHeader callback;

    public LogSubmitTask(String message, String messageSource, String messageType, String attachment, String urlPrefix, RequestHeader callback) {
        this.message = message;
        this.messageSource = messageSource;
        this.messageType = messageType;
        this.attachment = attachment;
        this.urlPrefix = urlPrefix;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so unset fields are left out of the body
            // rather than sent as null.
            json.put("message", this.message);
            json.put("messageSource", this.messageSource);
            json.put("messageType", this.messageType);
            json.put("attachment", this.attachment);
            JsonPayload body = new JsonPayload(json.toString());

            M1xWebServiceConsumer.callServiceWithHeader(
                this.urlPrefix + "L",
                "M1xLogging",
                null,
                null,
                "SubmitLog",
                this.callback,
                body,
                -1,
                null,
                1,
                true,
                false,
                false,
                false,
                true);
        } catch (JSONException e1) {
            // A JSONException is logged under the consumer's tag and the task ends without
            // rethrowing, so the thread running it does not fail.
            Timber.tag("M1xWebServiceConsumer").e(e1, "Exception calling logging");
        }
    }

}
