/*
 * Asks for an email address and requests a password reset for it from the forgot-password service.
 * The reset button checks the text and stores it in emailfor, ServiceForgotPasswordCall sends it,
 * and getFinalLogger shows the server's message, closing the screen only when the status is "1".
 */
package com.brimeren;

import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeren.network.MainAsyncTask;
import com.brimeren.network.SoapServicePath;
import com.brimeren.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends SuperActivity{

    TextView title,tcClickhere;
    String emailfor;
    ImageView cross;
    EditText emailforgot;
    Button resetpass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot);

        // Views are found directly in onCreate, so the listeners set below can use them at once.
        emailforgot = (EditText)findViewById(R.id.edittext);
        resetpass = (Button)findViewById(R.id.button);
        cross = (ImageView)findViewById(R.id.crossimage);
        title = (TextView)findViewById(R.id.toolbar_title);
        title.setText("Forgot Password");

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for no transition animation as the screen closes.
                overridePendingTransition(0, 0);
                finish();

            }
        });

        resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a well-formed address reaches the network; validateFields sets emailfor
                // just before the call reads it.
                if (validateFields()) {

                    ServiceForgotPasswordCall();

                }

            }
        });

        //after lollipop version, set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The flag is needed for the status bar color below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

    }



    private boolean validateFields(){
        boolean flag = false;

        // The text is not trimmed, so an otherwise valid address with a trailing space fails the
        // pattern check and is rejected.
        emailfor = emailforgot.getText().toString();

        // Patterns.EMAIL_ADDRESS checks only the shape of the address; empty input is rejected by
        // the first test.
        if(emailfor.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailfor).matches()){

            Toast.makeText(ForgotActivity.this,"Enter a valid email address",Toast.LENGTH_SHORT).show();

        }else {
            flag=true;
        }

        return flag;
    }


    //forgotPassword
    private void ServiceForgotPasswordCall(){

        HashMap<String,String > urlParameter = new HashMap<>();
        // The email is the only parameter; no user id is sent.
        urlParameter.put("email",emailfor);
        MainAsyncTask asyncTask = new MainAsyncTask(this,urlParameter,SoapServicePath.FORGOT_PASSWORD,SoapServicePath.FORGOT_PASSWORD_ID);
        asyncTask.executeNetworkCall();

    }




    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {

        JSONObject dataObject = jsonObject.optJSONObject("data");

        // Both branches show the server's "msg". Success, meaning a literal "1" where a missing
        // status reads as "", also closes the screen; failure keeps it open for another try.
        if(dataObject.optString("status").equalsIgnoreCase("1")){

            Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

            overridePendingTransition(0, 0);
            finish();

        }else{

            Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();


        }


    }
}
