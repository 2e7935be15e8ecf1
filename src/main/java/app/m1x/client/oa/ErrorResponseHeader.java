/*
 * Reads a service reply header from a Jackson tree and decides success from its action field. On
 * failure it builds a ClientException with source "Coins". The parsed header keeps the common
 * fields through OaHeader and keeps the first body element as text. The second constructor keeps a
 * JSONObject body instead; each constructor sets one of body and payloadText and leaves the other
 * null.
 */
package app.m1x.client.oa;

import app.m1x.client.ClientException;
import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONObject;

public final class ErrorResponseHeader extends OaHeader {

    public final boolean success;
    public final String payloadText;
    public final ClientException exception;
    public final String version;
    public final JSONObject body;

    public static ErrorResponseHeader parse(JsonNode parser, boolean shouldContainBody) {
        String id = parser.path("id").asText();
        // A missing action defaults to "EXCEPTION", so a reply without one is treated as a
        // failure; from defaults to "COINS".
        String action = parser.path("action").asText("EXCEPTION");
        String entity = parser.path("entity").asText();
        String from = parser.path("from").asText("COINS");
        String created = parser.path("created").asText();
        String version = parser.path("version").asText("");
        String exceptionMessage = parser.path("exceptionMessage").asText();
        String payload = null;
        if (shouldContainBody) {
            // Only the first element of the body array is kept, as JSON text.
            JsonNode bodyParser = parser.at("/body/0");
            payload = bodyParser.toString();
        }
        // The comparison ignores case, so "exception" also fails, while any other action, such as
        // "UPDATE", succeeds.
        boolean success = !"EXCEPTION".equalsIgnoreCase(action);

        ClientException exception = null;
        if (!success) {
            // A message containing the marker "[SY703]" gets code -3, which
            // ClientException.isRecoverable treats as recoverable for source "Coins"; any other
            // failure gets -1.
            boolean sessionException = exceptionMessage != null && exceptionMessage.contains("[SY703]");

            int code = sessionException ? -3 : -1;
            exception = new ClientException(
                    code,
                    exceptionMessage,
                    "",
                    "Coins"
            );
        }

        return new ErrorResponseHeader(
                id,
                action,
                entity,
                from,
                created,
                version,
                payload,
                success,
                exception
        );
    }

    public ErrorResponseHeader(
            String id,
            String action,
            String entity,
            String from,
            String created,
            String version,
            String body,
            boolean success,
            ClientException exception) {
        super(id, action, entity, from, created);
        this.version = version;
        this.body = null;
        this.payloadText = body;
        this.success = success;
        this.exception = exception;
    }

    public ErrorResponseHeader(
            String id,
            String action,
            String entity,
            String from,
            String created,
            String version,
            JSONObject body,
            boolean success,
            ClientException exception) {
        super(id, action, entity, from, created);
        this.version = version;
        this.body = body;
        this.payloadText = null;
        this.success = success;
        this.exception = exception;
    }


}
