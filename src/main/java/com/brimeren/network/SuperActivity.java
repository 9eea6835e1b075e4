/*
 * Base for AppCompat activities that start MainAsyncTask. It gives the task a NetworkConsumer for
 * connectivity checks, and subclasses handle each response in getFinalLogger.
 */
package com.brimeren.network;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class SuperActivity extends AppCompatActivity {

    public Context _context;
    NetworkConsumer _networkcomsumer;

    /**
     * Built once per activity, so networkConsumerInstance always returns the same object.
     */
    public SuperActivity() {
        _networkcomsumer = new NetworkConsumer(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public NetworkConsumer networkConsumerInstance() {
        return _networkcomsumer;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Called by MainAsyncTask.onPostExecute on the main thread, only for non-null results. Thrown
     * exceptions are caught there.
     */
    public abstract void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException;

}
