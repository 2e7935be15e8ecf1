package m1x.service.json;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.m1x.client.ClientException;
import app.m1x.client.oa.ErrorResponseHeader;
import app.m1x.client.model.RawBody;
import app.m1x.client.model.ResponseHeader;

import e.f.a.b.f_2;
import e.f.a.b.k.c_2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Parses response envelopes with streaming Jackson. Each parse method expects the parser to be
 * positioned on the first token of its value.
 */
public class ResponseParser extends BaseJsonCodec {

    public OutputStream outputStream;
    public String transactionId;
    public boolean debugEnabled;

    /**
     * If a field is missing, transactionId, serverDt and m1xVersion stay null, success stays false
     * and notifications stays an empty immutable list.
     */
    public final ResponseHeader parseResponse(JsonParser parser) {
        JsonToken token;
        token = ((c_2) parser).k;
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }

        String transactionId = null;
        String serverDt = null;
        String m1xVersion = null;
        ClientException exception = null;
        boolean success = false;
        List<String> notifications = Collections.emptyList();

        // Each pass reads a field name and then advances to its value, so each case reads the
        // value as the current token.
        while (parser.I0() != JsonToken.END_OBJECT) {
            String fieldName = parser.V();
            token = parser.I0();

            switch (fieldName) {
                default:
                    break;
                case "transactionId":
                    transactionId = parser.l0();
                    break;
                case "success":
                    success = parser.K();
                    break;
                case "serverDT":
                    serverDt = parser.l0();
                    break;
                case "m1xVersion":
                    m1xVersion = parser.l0();
                    break;
                case "exception":
                    token = ((c_2) parser).k;
                    if (token != JsonToken.START_OBJECT) {
                        throw new IllegalStateException("Expected content to be an object");
                    }
                    // Stays -1 if the server omits it. A ClientException is built whenever an
                    // "exception" field is present, even if the object is empty.
                    int exceptionCode = -1;
                    String thrownAt = null;
                    String message = null;
                    String source = null;
                    while (parser.I0() != JsonToken.END_OBJECT) {
                        fieldName = parser.V();
                        token = parser.I0();
                        switch (fieldName) {
                            default:
                                break;
                            case "exceptionCode":
                                exceptionCode = parser.c0();
                                break;
                            case "thrownAt":
                                thrownAt = parser.l0();
                                break;
                            case "message":
                                message = parser.l0();
                                break;
                            case "source":
                                source = parser.l0();
                                break;
                        }
                    }
                    exception = new ClientException(exceptionCode, message, thrownAt, source);
                    break;
                case "notifications":
                    token = ((c_2) parser).k;
                    if (token != JsonToken.START_ARRAY) {
                        throw new IllegalStateException("Expected content to be an array");
                    }
                    // A mutable list is created only when the array is present. Each element is
                    // read as text.
                    notifications = new ArrayList<>();
                    while (parser.I0() != JsonToken.END_ARRAY) {
                        notifications.add(parser.l0());
                    }
                    break;
            }
        }

        return new ResponseHeader(success, exception, notifications, transactionId, serverDt, m1xVersion);
    }

    /**
     * A JSON null or no token yields a RawBody holding null, and any other non-object throws. If
     * outputStream is set, the entity goes there as UTF-8 and the result carries only
     * transactionId.
     */
    public final RawBody parseEntity(JsonParser parser) throws UnsupportedEncodingException {
        JsonToken token = ((c_2) parser).k;
        if (token == JsonToken.VALUE_NULL || token == null) {
            return new RawBody(null);
        }
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }
        // Reading the whole entity as a tree requires the parser to have an ObjectCodec.
        f_2 codec = ((e.f.a.b.n.f_2) parser).d0;
        if (codec == null) {
            throw new IllegalStateException("No ObjectCodec defined for parser, needed for deserialization");
        }
        e.f.a.c.f_2 body = (e.f.a.c.f_2) codec.a(parser);
        if (outputStream != null) {
            JsonGenerator generator = jsonFactory.d(outputStream, JsonEncoding.UTF8);
            generator.D0(body);
            generator.close();
            return new RawBody(transactionId);
        } else {
            return new RawBody(body.toString());
        }
    }

    /**
     * Reads the "responseString" field as binary, parses those bytes as a separate JSON document,
     * and builds the header from the "/coins/header/0" path.
     */
    public final ErrorResponseHeader parseCoins(JsonParser parser) {
        JsonToken token;
        token = ((c_2) parser).k;
        if (token != JsonToken.START_OBJECT) {
            throw new IllegalStateException("Expected content to be an object");
        }

        // Stays empty if the response has no "responseString" field.
        byte[] responseBytes = new byte[0];
        while (parser.I0() != JsonToken.END_OBJECT) {
            String fieldName = parser.V();
            token = parser.I0();
            if ("responseString".equals(fieldName)) {
                responseBytes = parser.C(e.f.a.b.a.b);
            }
        }

        JsonParser coinsParser = jsonFactory.f(responseBytes);
        ErrorResponseHeader response;

        try {
            f_2 codec = coinsParser.T();
            if (codec == null) {
                throw new IllegalStateException("No ObjectCodec defined for parser, needed for deserialization");
            }
            e.f.a.c.f_2 header = ((e.f.a.c.f_2) codec.a(coinsParser)).o("/coins/header/0");
            // If outputStream is set, the header's first body entry is written there as UTF-8
            // before the header is parsed.
            if (outputStream != null) {
                e.f.a.c.f_2 body = header.o("/body/0");
                JsonGenerator generator = jsonFactory.d(outputStream, JsonEncoding.UTF8);
                generator.D0(body);
                generator.close();
            }
            response = ErrorResponseHeader.parse(header, outputStream == null);
        } catch (IOException e1) {
            ClientException exception = new ClientException(-1, "Invalid format", "", "Coins");
            response = new ErrorResponseHeader(null, "EXCEPTION", null, null, null, "", new JSONObject(), false, exception);
        } finally {
            j.d0.c_2.f(coinsParser);
        }

        return response;
    }

}
