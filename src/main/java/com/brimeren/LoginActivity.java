/*
 * Shows a login screen that checks an email and password, sends them with the device's Android ID
 * to the login service, and on a success status saves the returned profile through CommonUtility
 * before opening HomeActivity. Form setup waits on the location permission: onCreate initializes
 * right away only if the permission is already held, and otherwise onRequestPermissionsResult
 * initializes once the user answers. validateFields must run before ServiceLoginCall, because it
 * fills the email and password fields that the request and the response handler both read.
 */
package com.brimeren;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeren.bean.ToiletDetailsModel;
import com.brimeren.constant.CommonUtility;
import com.brimeren.network.MainAsyncTask;
import com.brimeren.network.SoapServicePath;
import com.brimeren.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SuperActivity implements View.OnClickListener {
    EditText email_login, password_login;
    Button b_login, b_sign_up;
    /**
     * Trimmed copies of the form input, set only by validateFields; they keep the last values
     * tried, so getFinalLogger hashes the password that was sent.
     */
    String email, password;
    ArrayList<ToiletDetailsModel> logindetaillist;
    TextView forgot_pass;
    private Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ctx = this;
        // Check for Location Permission
        if (isAllPermissionsGranted(ctx)) {
            intialize();
        }

    }

    private void intialize() {
        email_login = (EditText) findViewById(R.id.edittext);
        password_login = (EditText) findViewById(R.id.edittext1);

        // Masks the password characters in code, whatever input type the layout sets.
        password_login.setTransformationMethod(new PasswordTransformationMethod());

        b_login = (Button) findViewById(R.id.button);
        b_sign_up = (Button) findViewById(R.id.button1);
        forgot_pass = (TextView) findViewById(R.id.reg);

        b_login.setOnClickListener(this);
        b_sign_up.setOnClickListener(this);
        forgot_pass.setOnClickListener(this);

        //Status Bar Custom Color code
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Returns true only when both fields pass; otherwise it shows one toast for the first failing
     * check and sends nothing.
     */
    private boolean validateFields() {
        boolean isValide = false;
        email = email_login.getText().toString().trim();
        password = password_login.getText().toString().trim();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getApplicationContext(), "Enter a valid email address", Toast.LENGTH_LONG).show();
        } else if (password.isEmpty()) {
            // Because of the trim, a password of only spaces counts as empty here.
            Toast.makeText(getApplicationContext(), "Incorrect password", Toast.LENGTH_SHORT).show();
        } else {
            isValide = true;
        }
        return isValide;
    }

    private void ServiceLoginCall() {
        HashMap<String, String> urlParameter = new HashMap<String, String>();
        urlParameter.put("email", email);
        urlParameter.put("password", password);
        // ANDROID_ID identifies this device to the service; the same key is read back from the
        // response's details on success.
        urlParameter.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        urlParameter.put("device_type", "android");
        // LOGIN_ID is the service id that goes with this request, next to the LOGIN path.
        MainAsyncTask asyncTask = new MainAsyncTask(this, urlParameter, SoapServicePath.LOGIN, SoapServicePath.LOGIN_ID);
        asyncTask.executeNetworkCall();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                if (validateFields()) {
                    ServiceLoginCall();
                }
                break;
            case R.id.reg:
                Intent forgotIntent = new Intent(getApplicationContext(), ForgotActivity.class);
                startActivity(forgotIntent);
                // Passing 0 and 0 turns off the enter and exit animations for this switch.
                overridePendingTransition(0, 0);
                break;
            case R.id.button1:
                Intent registerIntent = new Intent(getApplicationContext(), RagisterActivity.class);
                startActivity(registerIntent);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {
        Log.v("jsonObject", "Api Responce : " + jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        Toast.makeText(LoginActivity.this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();
        // The status is compared as a string without regard to case, so only the value "1" counts
        // as a successful login.
        if (dataObject.optString("status").equalsIgnoreCase("1")) {
            logindetaillist=new ArrayList<>();
            JSONObject details = dataObject.optJSONObject("details");
            CommonUtility.setLoggedIn(LoginActivity.this, true);
            CommonUtility.setGlobalString(LoginActivity.this, "USER_LOGIN", "Yes");
            CommonUtility.setGlobalString(LoginActivity.this, "user_id", details.optString("UID"));
            CommonUtility.setGlobalString(LoginActivity.this, "email", details.optString("EmailId"));
            CommonUtility.setGlobalString(LoginActivity.this, "name", details.optString("UserName"));
            CommonUtility.setGlobalString(LoginActivity.this, "last_name", details.optString("LastName"));
            CommonUtility.setGlobalString(LoginActivity.this, "fast_name", details.optString("FirstName"));
            CommonUtility.setGlobalString(LoginActivity.this, "image_profile", details.optString("ImageProfile"));
            CommonUtility.setGlobalString(LoginActivity.this, "status", details.optString("Status"));
            CommonUtility.setGlobalString(LoginActivity.this, "crate_date", details.optString("CreatedDate"));
            // Stores the value from CommonUtility.hashPassword, not the plain password the user
            // typed.
            CommonUtility.setGlobalString(LoginActivity.this, "password", CommonUtility.hashPassword(LoginActivity.this, password));
            CommonUtility.setGlobalString(LoginActivity.this,"UserTypeld",details.optString("UserTypeId"));
            CommonUtility.setGlobalString(LoginActivity.this,"lastmodified",details.optString("Lastmodified"));
            CommonUtility.setGlobalString(LoginActivity.this,"device_type",details.optString("device_type"));
            CommonUtility.setGlobalString(LoginActivity.this,"device_id",details.optString("device_id"));
            CommonUtility.setGlobalString(LoginActivity.this,"rating",details.optString("ratings"));
            Intent in = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(in);
            overridePendingTransition(0, 0);
            // Finishing this activity takes the login screen off the back stack, so pressing back
            // from HomeActivity does not return here.
            finish();
        }
    }

    // Location Permission Start:
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Below API 23, permissions are granted at install time, so this returns true with no prompt.
     */
    public boolean isAllPermissionsGranted(final Context ctx) {
        boolean isLocationPermissionGranted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> unGrantedPermissionsList = new ArrayList<String>();
                if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    unGrantedPermissionsList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                }
                String[] permissionsArray = new String[unGrantedPermissionsList.size()];
                final String[] permissionsToRequest = unGrantedPermissionsList.toArray(permissionsArray);
                ActivityCompat.requestPermissions(LoginActivity.this, permissionsToRequest, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                // Returns false as soon as a request is made; the answer arrives later in
                // onRequestPermissionsResult with code 124.
                isLocationPermissionGranted = false;
            }
        }
        return isLocationPermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // the user can log in whether or not the location is allowed
                intialize();
            }
            // Both a grant and a denial reach intialize above, so the form is always set up once
            // the dialog closes.
            break;
            default:
                // Other request codes go to the superclass so its own permission handling still
                // runs.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
