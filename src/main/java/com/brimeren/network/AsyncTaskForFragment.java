/*
 * Runs one web-service request off the main thread and passes its JSON result to a ReturnResponce
 * callback along with the caller's service ID. executeNetworkCall checks connectivity first.
 * onPreExecute shows a progress dialog, doInBackground calls
 * WebAPICallingClass.performPostCallDirect, and onPostExecute delivers the result and dismisses
 * the same dialog.
 */
package com.brimeren.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brimeren.constant.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class AsyncTaskForFragment extends AsyncTask<String, JSONObject, JSONObject> {


    HashMap<String, String> _dataToPost;
    WebAPICallingClass _class;
    ProgressDialog _dialog;
    ReturnResponce _jsonResponse;
    Context _context;

    String _requestType;

    /**
     * Returned unchanged to the callback so that one ReturnResponce can tell which request
     * answered.
     */
    int service_ID = 0;


    public AsyncTaskForFragment(Context con, ReturnResponce jsonResponce, HashMap<String, String> _dataEntity, String _type, int ID) {
        _context = con;
        _jsonResponse = jsonResponce;
        _dataToPost = _dataEntity;
        _class = new WebAPICallingClass();
        _requestType = _type;
        service_ID = ID;

    }

    /**
     * An AsyncTask runs only once, so a second call on the same instance throws
     * IllegalStateException.
     */
    public void executeNetworkCall() {
        if (Constants.isNetworkAvailable(_context)) {
            this.execute();
        } else {
            Toast.makeText(_context, "Newtork not Available", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        _dialog = new ProgressDialog(_context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        _dialog.setMessage("Loading...");
        _dialog.isIndeterminate();
        // Cancelling hides the dialog, but the request keeps running and the callback still fires.
        _dialog.setCancelable(true);
        _dialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return _class.performPostCallDirect("", _dataToPost, _requestType);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // A null result skips the callback. Exceptions from the callback, including JSONException,
        // are caught so the dialog is still dismissed.
        try {
            if (jsonObject != null) {
                _jsonResponse.getFinalLogger(jsonObject, service_ID);
            }
            _dialog.dismiss();

        } catch (Exception ex) {
            System.out.println(ex);
            _dialog.dismiss();
        }
    }

}
