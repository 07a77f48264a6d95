package com.garrinor.edgeplus.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the activityStatus list from loadShifting.
 */
public class GetStatusModel {
    private String id;
    private String name;

    /**
     * A missing "id" or "name" throws JSONException.
     */
    public GetStatusModel(JSONObject object) throws JSONException {
        id = object.getString("id");
        name = object.getString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
