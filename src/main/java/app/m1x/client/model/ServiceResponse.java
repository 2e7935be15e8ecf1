/*
 * Bundles a response header with an optional error header and the response text as a RawBody.
 */
package app.m1x.client.model;

import app.m1x.client.oa.ErrorResponseHeader;

public class ServiceResponse {

    public final ResponseHeader header;
    public final ErrorResponseHeader body;
    public final RawBody payload;

    public ServiceResponse(ResponseHeader header, RawBody payload) {
        this.header = header;
        this.body = null;
        this.payload = payload;

    }

    public ServiceResponse(ResponseHeader header, ErrorResponseHeader body) {
        // The text comes from the JSON body when one is set, otherwise from payloadText. Headers
        // from ErrorResponseHeader.parse have no JSON body, so their payloadText is used. body
        // must not be null here.
        this(header, body, new RawBody(body.body == null ? body.payloadText : body.body.toString()));
    }

    public ServiceResponse(ResponseHeader header, ErrorResponseHeader body, RawBody payload) {
        this.header = header;
        this.body = body;
        this.payload = payload;
    }
}
