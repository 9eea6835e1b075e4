/*
 * Works like AsyncTaskForFragment, but the caller is an activity base class whose getFinalLogger
 * receives the result. That activity also supplies the connectivity check through its
 * NetworkConsumer and serves as the dialog's context. Each constructor fills only one of the two
 * activity fields. service_ID then decides which field every later step reads, so TOILETSLIST_ID
 * and ADD_TOILET_ID must come through the SuperFragmentActivity constructor and all other IDs
 * through the SuperActivity one.
 */
package com.brimeren.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

public class MainAsyncTask extends AsyncTask<String, JSONObject, JSONObject> {


    HashMap<String, String> _dataToPost;
    WebAPICallingClass _class;
    ProgressDialog _dialog;
    /**
     * Exactly one of these two fields is set per instance, depending on the constructor used.
     */
    SuperActivity _eventLoggerClass;
    SuperFragmentActivity _eventLoggerClassfrg;
    String _requestType;

    int service_ID = 0;


    public MainAsyncTask(SuperActivity _baseClass, HashMap<String, String> _dataEntity, String _type, int ID) {
        _dataToPost = _dataEntity;
        _class = new WebAPICallingClass();
        _eventLoggerClass = _baseClass;
        _requestType = _type;
        service_ID = ID;

    }


    /**
     * For requests started from a SuperFragmentActivity, meaning IDs 5 and 6 in SoapServicePath.
     */
    public MainAsyncTask(SuperFragmentActivity _baseClass, HashMap<String, String> _dataEntity, String _type, int ID) {

        _dataToPost = _dataEntity;
        _class = new WebAPICallingClass();
        _eventLoggerClassfrg = _baseClass;
        _requestType = _type;
        service_ID = ID;

    }

    public void executeNetworkCall() {
        // The toilet list and add toilet calls are started from a SuperFragmentActivity, all others from a SuperActivity
        if (service_ID == SoapServicePath.TOILETSLIST_ID || service_ID == SoapServicePath.ADD_TOILET_ID) {
            if (_eventLoggerClassfrg.networkConsumerInstance().isNetworkAvailable()) {
                this.execute();
            } else {
                Toast.makeText(_eventLoggerClassfrg, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }else {
            if (_eventLoggerClass.networkConsumerInstance().isNetworkAvailable()) {
                this.execute();
            } else {
                Toast.makeText(_eventLoggerClass, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Uses the same ID test as executeNetworkCall so the dialog is attached to the activity
        // that was actually stored.
        if (service_ID == SoapServicePath.TOILETSLIST_ID || service_ID == SoapServicePath.ADD_TOILET_ID){
            _dialog = new ProgressDialog(_eventLoggerClassfrg, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        } else {
            _dialog = new ProgressDialog(_eventLoggerClass, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        _dialog.setMessage("Loading...");
        _dialog.isIndeterminate();
        // Not cancelable, so the screen stays blocked until onPostExecute dismisses the dialog.
        _dialog.setCancelable(false);
        _dialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return _class.performPostCallDirect("", _dataToPost, _requestType);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        try {

            // Routing repeats the ID test. For example, service_ID 5 goes to the fragment activity
            // and service_ID 1 goes to the SuperActivity. A null result reaches neither.
            if (jsonObject != null) {
                if (service_ID == SoapServicePath.TOILETSLIST_ID || service_ID == SoapServicePath.ADD_TOILET_ID){
                    _eventLoggerClassfrg.getFinalLogger(jsonObject, service_ID);
                }else{
                    _eventLoggerClass.getFinalLogger(jsonObject, service_ID);
                }

            }
            _dialog.dismiss();

        } catch (Exception ex) {
            System.out.println(ex);
            _dialog.dismiss();
        }
    }

}
