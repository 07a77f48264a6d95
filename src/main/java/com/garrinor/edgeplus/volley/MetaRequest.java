package com.garrinor.edgeplus.volley;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON API call: the JSONObject goes as the body ("application/json; charset=utf-8") and the
 * reply, {"status", "message", "data"}, comes back to the listener as a JSONObject. Sends no
 * headers of its own; callers that need the token add "Authorization" by overriding getHeaders.
 */
public class MetaRequest extends JsonObjectRequest {

    public MetaRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * POST when there is a body, GET when jsonRequest is null.
     */
    public MetaRequest(String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }
}
