/*
 * Collects a new user's username, email, password and confirmation, checks them on the device, and
 * sends them with the device's Android ID to the sign-up service through MainAsyncTask. onCreate
 * wires up the views and the terms and privacy links. The sign-up button runs validateFields, and
 * only on success ServicesignUpCall, which reads the trimmed values that validateFields left in
 * the String fields. The server's JSON answer is handled in getFinalLogger: on status "1" it
 * stores the returned profile through CommonUtility and opens LoginActivity; otherwise it only
 * shows the server message.
 */
package com.brimeren;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
 * This Activity is used to get the signUp detail Of the new User
 *
 */
public class RagisterActivity extends SuperActivity implements View.OnClickListener {
    EditText user_name;
    EditText signemail;
    EditText signpassword;
    EditText signcofirmpass;
    ImageView cross;
    Button signup;
    TextView title;
    TextView tv_terms_conditions;
    /**
     * These hold trimmed copies of the four inputs. validateFields fills them and
     * ServicesignUpCall reads them, so they are null or stale until validation has run.
     */
    String username, email, password, conpassword;

    /**
     * The annotation marks onCreate as API 21 and up, while intialize still checks the SDK level
     * at runtime before touching the status bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        // intialize must run before clickHere, because clickHere writes into tv_terms_conditions,
        // which is looked up in intialize.
        intialize();
        clickHere();


    }

    private void intialize() {
        cross = findViewById(R.id.crossimage);
        title = findViewById(R.id.toolbar_title);
        user_name = findViewById(R.id.edittext);
        signemail = findViewById(R.id.edittext1);
        signpassword = findViewById(R.id.edittext2);
        // PasswordTransformationMethod only masks what is drawn; getText still returns the plain
        // characters, so validation compares the real text.
        signpassword.setTransformationMethod(new PasswordTransformationMethod());
        signcofirmpass = findViewById(R.id.edittext3);
        signcofirmpass.setTransformationMethod(new PasswordTransformationMethod());
        signup = findViewById(R.id.button);
        tv_terms_conditions = findViewById(R.id.tv_terms_conditions);
        cross.setOnClickListener(this);

        // The sign-up button has its own listener rather than the activity's onClick, which
        // handles only the close image.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validateFields()) {
                    ServicesignUpCall();
                }
            }
        });

        // Colour the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * This method is used to validate
     * text fields
     *
     * @return true when entered data in all signUp fields is valid
     */
    private boolean validateFields() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one toast at
        // a time; for example, username "ab" with a bad email reports only the username rule.
        boolean result = false;

        // Because of trim(), leading and trailing spaces are neither counted nor sent: "  ab  "
        // becomes "ab" and fails the three-character rule.
        username = user_name.getText().toString().trim();
        email = signemail.getText().toString().trim();
        password = signpassword.getText().toString().trim();
        conpassword = signcofirmpass.getText().toString().trim();



        if (username.length() < 3) {
            Toast.makeText(getApplicationContext(), "Enter username at least 3 characters", Toast.LENGTH_SHORT).show();
            user_name.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(getApplicationContext(), "Enter a valid email address", Toast.LENGTH_SHORT).show();
            signemail.requestFocus();
        } else if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), "Password cannot be less than 6 characters", Toast.LENGTH_SHORT).show();
        } else if (!conpassword.equals(password)) {
            // The comparison is exact and case-sensitive on the trimmed values, so inner spaces
            // and letter case must match.
            Toast.makeText(getApplicationContext(), "Password Mismatched", Toast.LENGTH_SHORT).show();
            signcofirmpass.requestFocus();
        }  else {
            result = true;
        }
        return result;
    }

    /**
     * This method is used to sign up the user
     * and perform the following steps:
     * 1.This method will first put the signUp input
     * into url parameters
     * 2.Then pass the url parameters to AsyncTask which in turn
     * hits the server request and gets the response
     */
    private void ServicesignUpCall() {
        // Keys here are the request parameter names for the sign-up service; MainAsyncTask
        // receives the map together with the service path and SIGN_UP_ID.
        HashMap<String, String> urlParameter = new HashMap<>();
        urlParameter.put("username", username);
        urlParameter.put("email", email);
        urlParameter.put("password", password);
        // ANDROID_ID identifies the device to the server, alongside the fixed device_type
        // "android".
        urlParameter.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        urlParameter.put("device_type", "android");
        MainAsyncTask asyncTask = new MainAsyncTask(this, urlParameter, SoapServicePath.SIGN_UP, SoapServicePath.SIGN_UP_ID);
        asyncTask.executeNetworkCall();

    }

    public void clickHere() {
        String text_privacy_policy_and_terms_conditions =
                getResources().getString(R.string.clickable_text_privacy_policy_and_terms_conditions);

        // A SpannableString lets two sub-ranges of the resource text act as separate links.
        SpannableString ss = new SpannableString(text_privacy_policy_and_terms_conditions);


        /**
         * OnClickListener for Privacy Policy link
         */
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent privacyIntent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(privacyIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // This overrides the default link styling applied by super, so both links draw
                // black and underlined.
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(true);
            }
        };

        /**
         * OnClickListener for Terms and Conditions link
         */
        ClickableSpan termsConditionsClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getApplicationContext(), TermsOfConditionsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(true);
            }
        };

        /**
         * Set ClickableSpan b/w start and end index of a string
         */
        ss.setSpan(privacyPolicyClickableSpan, 56, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges are fixed character offsets with an exclusive end, so they must still cover
        // the intended words if the string resource changes; offsets beyond the text length make
        // setSpan throw IndexOutOfBoundsException.
        ss.setSpan(termsConditionsClickableSpan, 75, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_terms_conditions.setText(ss);
        // Without LinkMovementMethod the TextView would draw the spans but never deliver taps to
        // their onClick.
        tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This method used to process JsonResponse
     *
     * @param response get the required json data
     * @throws JSONException declared by the overridden callback
     */
    @Override
    public void getFinalLogger(JSONObject response, int service_ID) throws JSONException {

        // service_ID is not checked, so any response delivered here is handled as a sign-up
        // result. The outcome is read from data.status, where only "1", in any letter case, counts
        // as success.
        JSONObject dataObject = response.optJSONObject("data");

        if (dataObject.optString("status").equalsIgnoreCase("1")) {
            Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();
             // On success the details object supplies the profile. Each field is stored with
             // CommonUtility.setGlobalString under its own key, along with USER_LOGIN set to
             // "Yes".
             JSONObject details=dataObject.optJSONObject("details");
            CommonUtility.setGlobalString(this,"USER_LOGIN","Yes");
            CommonUtility.setGlobalString(this,"user_id",details.optString("UID"));
            CommonUtility.setGlobalString(this,"name",details.optString("name"));
            CommonUtility.setGlobalString(this,"last_name",details.optString("last_name"));
            CommonUtility.setGlobalString(this,"email",details.optString("email"));
            CommonUtility.setGlobalString(this,"address1",details.optString("address1"));
            CommonUtility.setGlobalString(this,"address2",details.optString("address2"));
            CommonUtility.setGlobalString(this,"country",details.optString("country"));
            CommonUtility.setGlobalString(this,"state",details.optString("state"));
            CommonUtility.setGlobalString(this,"city",details.optString("city"));
            CommonUtility.setGlobalString(this,"zip_code",details.optString("zip_code"));
            CommonUtility.setGlobalString(this,"mobile_no",details.optString("mobile_no"));
            Log.v("User id====",details.optString("id"));
            // LoginActivity is started on top; this activity is not finished, so Back returns to
            // the sign-up form.
            Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(intent);
        }else {
            // On failure the form keeps what was entered, so the user can correct it and tap sign
            // up again.
            Toast.makeText(this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close image is routed here; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.crossimage:

                onBackPressed();


                break;
        }

    }


}
