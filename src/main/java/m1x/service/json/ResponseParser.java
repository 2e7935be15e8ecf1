/*
 * Reads service responses from a Jackson token stream in three shapes. The first is a response
 * header with transaction data, notifications and an optional error. The second is an entity body,
 * either returned as JSON text or streamed out. The third is a coins envelope whose base64 field
 * holds a second JSON document. Each method expects the parser to sit on the value's first token
 * already, and any parser or generator it creates comes from the single-quote-tolerant factory of
 * the base class.
 */
package m1x.service.json;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.m1x.client.ClientException;
import app.m1x.client.oa.ErrorResponseHeader;
import app.m1x.client.model.RawBody;
import app.m1x.client.model.ResponseHeader;

import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ResponseParser extends BaseJsonCodec {

    /**
     * When set, parseEntity and parseCoins write the body here as UTF-8 instead of returning it.
     */
    public OutputStream outputStream;
    public String outputPath;
    public boolean passThrough;

    /**
     * Reads the header object up to its matching close brace. Unknown fields, along with all their
     * nested content, are skipped. Absent fields keep their defaults: null strings, success false,
     * no exception, and an empty immutable notification list.
     */
    public final ResponseHeader parseResponse(JsonParser parser) throws IOException {
        JsonToken token;
        token = parser.currentToken();
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }

        String transactionId = null;
        String serverDt = null;
        String m1xVersion = null;
        ClientException exception = null;
        boolean success = false;
        List<String> notifications = Collections.emptyList();

        // Each pass reads a field name and then advances to its value, so the switch below works
        // on the value token.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            token = parser.nextToken();

            switch (fieldName) {
                default:
                    parser.skipChildren();
                    break;
                case "transactionId":
                    transactionId = parser.getText();
                    break;
                case "success":
                    success = parser.getBooleanValue();
                    break;
                case "serverDT":
                    serverDt = parser.getText();
                    break;
                case "m1xVersion":
                    m1xVersion = parser.getText();
                    break;
                // The nested error object is read the same way, field by field; if exceptionCode
                // is absent it stays -1.
                case "exception":
                    token = parser.currentToken();
                    if (token != JsonToken.START_OBJECT) {
                        throw new IllegalStateException("Expected content to be an object");
                    }
                    int exceptionCode = -1;
                    String thrownAt = null;
                    String message = null;
                    String source = null;
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        fieldName = parser.getCurrentName();
                        token = parser.nextToken();
                        switch (fieldName) {
                            default:
                                parser.skipChildren();
                                break;
                            case "exceptionCode":
                                exceptionCode = parser.getIntValue();
                                break;
                            case "thrownAt":
                                thrownAt = parser.getText();
                                break;
                            case "message":
                                message = parser.getText();
                                break;
                            case "source":
                                source = parser.getText();
                                break;
                        }
                    }
                    // A ClientException is built whenever the field is present, even from an empty
                    // object, which gives code -1 and null texts.
                    exception = new ClientException(exceptionCode, message, thrownAt, source);
                    break;
                case "notifications":
                    token = parser.currentToken();
                    if (token != JsonToken.START_ARRAY) {
                        throw new IllegalStateException("Expected content to be an array");
                    }
                    // A fresh mutable list replaces the empty default only when the array is
                    // present, and each element is taken as text.
                    notifications = new ArrayList<>();
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        notifications.add(parser.getText());
                    }
                    break;
            }
        }

        return new ResponseHeader(success, exception, notifications, transactionId, m1xVersion, serverDt);
    }

    /**
     * A JSON null or no token yields a RawBody holding null, and any other non-object throws. If
     * outputStream is set, the entity goes there as UTF-8 and the result carries only
     * outputPath.
     */
    public final RawBody parseEntity(JsonParser parser) throws IOException {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.VALUE_NULL || token == null) {
            return new RawBody(null);
        }
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }
        ObjectCodec codec = parser.getCodec();
        if (codec == null) {
            throw new IllegalStateException("No ObjectCodec defined for parser, needed for deserialization");
        }
        // The whole object is read as a tree, which leaves the parser on its closing brace.
        JsonNode body = (JsonNode) codec.readTree(parser);
        if (outputStream != null) {
            JsonGenerator generator = jsonFactory.createGenerator(outputStream, JsonEncoding.UTF8);
            generator.writeTree(body);
            // Closing the generator flushes it, and under Jackson's default AUTO_CLOSE_TARGET
            // setting it also closes outputStream.
            generator.close();
            return new RawBody(outputPath);
        } else {
            return new RawBody(body.toString());
        }
    }

    /**
     * Expects an object whose responseString field holds base64 text, which getBinaryValue decodes
     * to bytes. Other fields are skipped. When the field is missing the bytes stay empty, readTree
     * then finds no content and returns null, and the result is the Invalid format fallback below.
     */
    public final ErrorResponseHeader parseCoins(JsonParser parser) throws IOException {
        JsonToken token;
        token = parser.currentToken();
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }

        byte[] responseBytes = new byte[0];
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            token = parser.nextToken();
            if ("responseString".equals(fieldName)) {
                responseBytes = parser.getBinaryValue();
            } else {
                parser.skipChildren();
            }
        }

        JsonParser coinsParser = jsonFactory.createParser(responseBytes);
        ErrorResponseHeader response;

        try {
            ObjectCodec codec = coinsParser.getCodec();
            if (codec == null) {
                throw new IllegalStateException("No ObjectCodec defined for parser, needed for deserialization");
            }
            JsonNode tree = (JsonNode) codec.readTree(coinsParser);
            if (tree == null) {
                throw new IOException("Empty coins response");
            }
            // JSON Pointer to the first element of the header array under coins; at() returns a
            // missing node rather than null when the path is absent.
            JsonNode header = tree.at("/coins/header/0");
            if (outputStream != null) {
                // The first element of the header's body array is what gets streamed.
                JsonNode body = header.at("/body/0");
                JsonGenerator generator = jsonFactory.createGenerator(outputStream, JsonEncoding.UTF8);
                generator.writeTree(body);
                generator.close();
            }
            // The second argument is true only when the body was not streamed to outputStream.
            response = ErrorResponseHeader.parse(header, outputStream == null);
        } catch (IOException e1) {
            ClientException exception = new ClientException(-1, "Invalid format", "", "Coins");
            response = new ErrorResponseHeader(null, "EXCEPTION", null, null, null, "", new JSONObject(), false, exception);
        } finally {
            // The second parser is closed on every path, and any error raised while closing it is
            // ignored.
            okhttp3.internal.Util.closeQuietly(coinsParser);
        }

        return response;
    }

}
