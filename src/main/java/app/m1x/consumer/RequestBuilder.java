/*
 * Collects the parts of a web-service call in public fields and setters, checks them in build(),
 * and hands them to M1xWebServiceConsumer.callM1xWebService in one call. Callers set the fields
 * directly or through setBody, then call build or send. Each build copies the extra parameters and
 * folds the file path list into one string without changing the builder's own fields, so the same
 * builder can be adjusted and built again.
 */
package app.m1x.consumer;

import android.text.TextUtils;
import android.util.ArrayMap;

import app.m1x.client.model.JsonPayload;
import app.m1x.client.model.RawBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RequestBuilder {

    public String transactionId;
    public String serviceName;
    public String operation;

    public JsonPayload body;

    /**
     * -1 means no file is expected. Any other value makes build require at least one entry in
     * filePaths.
     */
    public int fileSeparatorMode = -1;
    public List<String> filePaths = new ArrayList<>();
    public int operationType = 2;

    public boolean compressed = false;
    public boolean cacheable = false;
    public boolean retryable = false;
    public boolean secureChannel = false;

    public int startByte = 0;
    public boolean trackProgress = false;

    public Map<String, String> extraParams = new ArrayMap<>();

    public RequestBuilder(String transactionId, String serviceName, String operation) {
        this.transactionId = transactionId;
        this.serviceName = serviceName;
        this.operation = operation;
    }

    /**
     * The object is serialized at once, so later edits to the JSONObject do not reach the stored
     * payload.
     */
    public RequestBuilder setBody(JSONObject body) {
        this.body = new JsonPayload(body.toString());
        return this;
    }

    public RequestBuilder setJsonBody(JSONObject body) {
        return setBody(body);
    }

    /**
     * Same as build(); it neither caches nor repeats a call.
     */
    public RawBody send() {
        return build();
    }

    public RawBody build() {
        // Operation types 260 and 264 are rejected outright, each with its own message, before any
        // other field is checked.
        if (operationType == 260) {
            throw new IllegalStateException("filePath, fileExtension, or fileId  are not set");
        } else if (operationType == 264) {
            throw new IllegalStateException("fileId and fileExtension are not set");
        } else {
            boolean bodyRequired = operationType != 260 && operationType != 264;
            // Transaction id, service name, operation and body must all be non-null here, or the
            // build fails with the message below.
            if (transactionId != null && serviceName != null && operation != null && (!bodyRequired || body != null)) {
                // With the default mode -1 an empty path list is fine; any other mode with no
                // paths fails with "File path(s) are not set".
                if (fileSeparatorMode == -1 || !filePaths.isEmpty()) {
                    JsonPayload bodyPayload = body;
                    // The extra parameters are copied into a new map, so the call gets its own map
                    // and the builder's map is left as it was.
                    ArrayMap<String, String> extraParams = new ArrayMap<>();
                    extraParams.putAll(this.extraParams);
                    if (operationType == 260) {
                        if (bodyPayload == null) {
                             bodyPayload = new JsonPayload("<?>");
                        }

                        extraParams.put("startByte", String.valueOf(startByte));
                        extraParams.put("fileId", "null");
                        extraParams.put("fileExtension", "null");
                    }

                    if (operationType == 264) {
                        bodyPayload = new JsonPayload("");

                        extraParams.put("startByte", String.valueOf(startByte));
                        extraParams.put("fileName", "null");
                        extraParams.put("fileType", null);
                    }

                    String filePathValue = null;
                    // An empty list leaves the path null. Modes 2 and 3 join every path with the
                    // platform path separator, so on Android [a, b] becomes "a:b". Every other
                    // mode sends only the first path.
                    if (!filePaths.isEmpty()) {
                        if (fileSeparatorMode != 2 && fileSeparatorMode != 3) {
                            filePathValue = filePaths.get(0);
                        } else {
                            filePathValue = TextUtils.join(File.pathSeparator, filePaths);
                        }
                    }

                    // Fixed null and false values fill the remaining positional arguments, and the
                    // consumer's RawBody is returned directly.
                    return M1xWebServiceConsumer.callM1xWebService(transactionId, serviceName, null, null, operation, null, bodyPayload, fileSeparatorMode, filePathValue, trackProgress, operationType, compressed, null, false, cacheable, retryable, secureChannel, extraParams);
                } else {
                    throw new IllegalStateException("File path(s) are not set");
                }
            } else {
                throw new IllegalStateException("Transaction id, service name, operation, or request body are not set");
            }
        }
    }

}
