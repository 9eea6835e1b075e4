/*
 * Collects a free-text feedback description and submits it, with the user id, to the feedback
 * service. The saved email from global settings is only shown in its field and is not sent.
 * validateFields stores the trimmed description in strDescription, which serviceSendFeedbackCall
 * then puts in the request. getFinalLogger clears the form and closes the screen on a success
 * status.
 */
package com.brimeren;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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

public class FeedBackActivity extends SuperActivity implements View.OnClickListener{

    /**
     * strDescription is set only by validateFields, so it holds the text checked most recently.
     */
    String user_id,strDescription,strEmail;
    EditText et_email,et_description;
    /**
     * Despite its name, this is the feedback submit button, bound to R.id.button.
     */
    Button update_password;
    ImageView back;
    TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        intialize();
        updateViews();
    }


    private void intialize(){


        // Read once at start-up; edits made in the email field are never read back.
        strEmail = CommonUtility.getGlobalString(this, "email");
        user_id = CommonUtility.getGlobalString(this,"user_id");

        Log.v("User id====", user_id);

        update_password = (Button)findViewById(R.id.button);
        et_email = (EditText)findViewById(R.id.et_email);
        et_description = (EditText)findViewById(R.id.et_description);

        back= (ImageView)findViewById(R.id.crossimage);
        title = (TextView)findViewById(R.id.toolbar_title);
        update_password.setOnClickListener(this);

        back.setOnClickListener(this);

        //after lollipop version, set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Needed so the window draws the status bar background and the color below takes
            // effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }

    }



    private void updateViews(){

        et_email.setText(strEmail);

    }



    private boolean validateFields(){
        boolean flag = false;

        // Trimmed so that whitespace-only text counts as empty: "   " becomes "" and is rejected.
        strDescription = et_description.getText().toString().trim();

        if(strDescription.isEmpty()){

            Toast.makeText(getApplicationContext(),"Please enter description",Toast.LENGTH_SHORT).show();
            et_description.requestFocus();

        }else {

            flag=true;
        }

        return flag;
    }


    //Feedback Service
    private void serviceSendFeedbackCall(){

        // Only user_id and description are sent.
        HashMap<String,String > urlParameter = new HashMap<>();

        urlParameter.put("user_id",user_id);
        urlParameter.put("description",strDescription);

        MainAsyncTask asyncTask = new MainAsyncTask(this,urlParameter,SoapServicePath.SUBMIT_FEEDBACK,SoapServicePath.SUBMIT_FEEDBACK_ID);
        asyncTask.executeNetworkCall();

    }


    @Override
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.crossimage:

                // Goes through onBackPressed rather than finish, so any back handling in the class
                // hierarchy also applies.
                onBackPressed();

                break;

            case R.id.button:

                if (validateFields()){

                    serviceSendFeedbackCall();

                }

                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {

        // The reply's "data" object holds "msg", which is always shown, and "status".
        JSONObject dataObject = jsonObject.optJSONObject("data");

        Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

        // Only a literal "1" counts as success, and a missing status reads as "". Otherwise the
        // text stays so the user can retry.
        if(dataObject.optString("status").equalsIgnoreCase("1")){

            // Clears the text, then hides the keyboard and finishes the screen.
            et_description.setText("");
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            finish();


        }

    }


}
