/*
 * Checks the form, then sends the toilet's name, type and address to the add-toilet service,
 * together with the kept user id and the kept latitude and longitude. A click on the button runs
 * validateFields, which also copies the trimmed texts into the name, type and address fields that
 * serviceAddToiletCall reads, so the two must run in that order. getFinalLogger shows the reply's
 * message and, on success, opens the toilet list.
 */
package com.brimeren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeren.constant.CommonUtility;
import com.brimeren.network.MainAsyncTask;
import com.brimeren.network.SoapServicePath;
import com.brimeren.network.SuperFragmentActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a new toilet spot at the kept location.
 */
public class AddToiletActivity extends SuperFragmentActivity implements View.OnClickListener {

    EditText toilet_name, toilet_type, toilet_address;
    Button add_toilet;
    ImageView back;
    TextView title;
    /**
     * Set only by validateFields and read by serviceAddToiletCall, so they hold the text as it was
     * at the last click.
     */
    String name, type, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtoilet);
        intialize();
    }

    private void intialize() {
        toilet_name = (EditText) findViewById(R.id.et_name);
        toilet_type = (EditText) findViewById(R.id.et_type);
        toilet_address = (EditText) findViewById(R.id.et_address);
        add_toilet = (Button) findViewById(R.id.button);
        back = (ImageView) findViewById(R.id.crossimage);
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Add Toilet");

        add_toilet.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Only the name is required; an empty type or address passes and is sent as an empty string.
     * Text is trimmed first, so a name of only spaces counts as empty.
     */
    private boolean validateFields() {
        name = toilet_name.getText().toString().trim();
        type = toilet_type.getText().toString().trim();
        address = toilet_address.getText().toString().trim();

        if (name.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter toilet name", Toast.LENGTH_SHORT).show();
            toilet_name.requestFocus();
            return false;
        }
        return true;
    }

    //Add Toilet Service
    private void serviceAddToiletCall() {
        HashMap<String, String> urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("toilet_name", name);
        urlParameter.put("toilet_type", type);
        urlParameter.put("toilet_address", address);
        // If no location was kept, getGlobalString gives "" and lat and long go out empty.
        urlParameter.put("lat", CommonUtility.getGlobalString(this, "latitude"));
        urlParameter.put("long", CommonUtility.getGlobalString(this, "longitude"));

        MainAsyncTask asyncTask = new MainAsyncTask(this, urlParameter, SoapServicePath.ADD_TOILET, SoapServicePath.ADD_TOILET_ID);
        asyncTask.executeNetworkCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crossimage:
                finish();
                break;
            case R.id.button:
                if (validateFields()) {
                    serviceAddToiletCall();
                }
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {
        JSONObject dataObject = jsonObject.optJSONObject("data");

        Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

        // Any status other than "1" leaves the form open with the message shown; on success the
        // form is finished, so Back skips it.
        if (dataObject.optString("status").equalsIgnoreCase("1")) {
            startActivity(new Intent(this, ListActvity.class));
            finish();
        }
    }
}
