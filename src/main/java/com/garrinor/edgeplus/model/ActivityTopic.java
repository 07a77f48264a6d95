package com.garrinor.edgeplus.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the activityTopic list from loadShifting.
 */
public class ActivityTopic {
    private String id;

    /**
     * A missing "id" throws JSONException.
     */
    public ActivityTopic(JSONObject object) throws JSONException {
        id = object.getString("id");
    }

    public String getId() {
        return id;
    }
}
