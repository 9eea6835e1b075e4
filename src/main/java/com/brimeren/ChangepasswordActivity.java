/*
 * Lets a signed-in user change the password, checking the input against a locally stored password
 * hash before the user id and the current and new password go to the change-password service.
 * intialize loads the stored hash and the user id from global settings and wires the views.
 * validateFields fills cpassword and npassword, and those same fields are read later, both to
 * build the request and, in getFinalLogger, to store the new hash. So validateFields must run
 * before the request is sent.
 */
package com.brimeren;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeren.constant.CommonUtility;
import com.brimeren.network.MainAsyncTask;
import com.brimeren.network.SoapServicePath;
import com.brimeren.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both the close image and the update button itself, switching on the view id.
 */
public class ChangepasswordActivity extends SuperActivity implements View.OnClickListener{

    String user_id;
    EditText current_password;
    EditText new_password;
    EditText verify_password;
    Button update_password;
    ImageView back;
    TextView title;
    /**
     * Hash of the current password, read from global storage under "password"; it starts empty and
     * is filled in intialize before any check compares against it.
     */
    String current_password_locally_saved ="";
    /**
     * Trimmed entries from the last validation, kept as fields because the request and the success
     * handler read them after validateFields returns.
     */
    String cpassword,npassword,verpassword;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);
        intialize();
        updateViews();
    }

    private void intialize(){

        current_password_locally_saved = CommonUtility.getGlobalString(this, "password");
        update_password = (Button)findViewById(R.id.button);
        current_password = (EditText)findViewById(R.id.edittext);
        new_password = (EditText)findViewById(R.id.edittext1);
        verify_password = (EditText)findViewById(R.id.edittext2);

        back= (ImageView)findViewById(R.id.crossimage);
        title = (TextView)findViewById(R.id.toolbar_title);
        title.setText("Change Password");
        update_password.setOnClickListener(this);

        back.setOnClickListener(this);

        //after lollipop version, set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag lets the window paint the status bar itself; setStatusBarColor has no
            // visible effect without it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

        user_id = CommonUtility.getGlobalString(this,"user_id");


        Log.v("User id====", user_id);

    }



    private void updateViews(){

        // Masks all three inputs so typed characters show as dots.
        current_password.setTransformationMethod(new PasswordTransformationMethod());
        new_password.setTransformationMethod(new PasswordTransformationMethod());
        verify_password.setTransformationMethod(new PasswordTransformationMethod());
    }



    /**
     * Returns true only when every check passes. Checks run in order and stop at the first
     * failure, which shows one toast and, in most cases, moves focus to the field at fault.
     */
    private boolean validateFields(){
        boolean flag = false;

        // Trimming means leading or trailing spaces never count as part of a password: "  secret1
        // " is checked, hashed and sent as "secret1".
        cpassword = current_password.getText().toString().trim();
        npassword = new_password.getText().toString().trim();
        verpassword = verify_password.getText().toString().trim();


        if(cpassword.isEmpty()){

            Toast.makeText(getApplicationContext(),"Please enter current password",Toast.LENGTH_SHORT).show();
            current_password.requestFocus();

        }else if(!current_password_locally_saved.equals(CommonUtility.hashPassword(this, cpassword))){

            Toast.makeText(getApplicationContext(),"Incorrect current password",Toast.LENGTH_SHORT).show();
            current_password.requestFocus();

        }else if (npassword.length()<6){

            Toast.makeText(getApplicationContext(),"New password cannot be less than 6 characters",Toast.LENGTH_SHORT).show();

        }else if(!verpassword.equals(npassword)){

            Toast.makeText(getApplicationContext(),"Password Mismatched",Toast.LENGTH_SHORT).show();
            verify_password.requestFocus();

        }else {
            flag=true;
        }

        return flag;
    }



    //changePassword
    private void serviceChangePasswordCall(){

        // The plain trimmed passwords are sent; the hash is only used for the local check.
        HashMap<String,String > urlParameter = new HashMap<>();

        urlParameter.put("user_id",user_id);
        urlParameter.put("current_password",cpassword);
        urlParameter.put("new_password",npassword);

        MainAsyncTask asyncTask = new MainAsyncTask(this,urlParameter,SoapServicePath.CHANGE_PASSWORD,SoapServicePath.CHANGE_PASSWORD_ID);
        asyncTask.executeNetworkCall();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {

            case R.id.crossimage:

                finish();
                break;

            case R.id.button:

                // Nothing is sent unless validation passed, which also guarantees that cpassword
                // and npassword are current.
                if (validateFields()){

                    serviceChangePasswordCall();
                }


                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {

        // The reply carries a "data" object with "msg" and "status"; the message is shown whatever
        // the outcome.
        JSONObject dataObject = jsonObject.optJSONObject("data");

        Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

        // optString yields an empty string when "status" is missing, so only an explicit "1"
        // counts as success; any other value leaves the screen open.
        if(dataObject.optString("status").equalsIgnoreCase("1")){

            // Stores the hash of the new password so that the next change on this device is
            // checked against it, not the old one.
            CommonUtility.setGlobalString(this, "password", CommonUtility.hashPassword(this, npassword));

            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the soft keyboard before the screen finishes.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            finish();


        }


    }
}
