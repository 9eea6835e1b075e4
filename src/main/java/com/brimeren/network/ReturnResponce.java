/*
 * Receives a request's JSON result together with the ID of the service that produced it.
 */
package com.brimeren.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface ReturnResponce {
    void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException;
}
