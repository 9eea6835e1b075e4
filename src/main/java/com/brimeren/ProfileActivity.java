/*
 * Shows the name and email kept in settings at login, opens change password and feedback on top of
 * this screen, and is closed by the close image.
 */
package com.brimeren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeren.constant.CommonUtility;

/**
 * Shows the logged-in user's profile, and opens change password and feedback.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

    TextView title, tv_name, tv_email;
    ImageView back;
    Button change_password, feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        intialize();
    }

    private void intialize() {
        back = (ImageView) findViewById(R.id.crossimage);
        title = (TextView) findViewById(R.id.toolbar_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_email = (TextView) findViewById(R.id.tv_email);
        change_password = (Button) findViewById(R.id.btn_change_password);
        feedback = (Button) findViewById(R.id.btn_feedback);

        title.setText("Profile");
        // Read once in onCreate, so a change made in a screen opened from here shows only when the
        // profile is opened again. When nothing is kept, getGlobalString gives an empty string and
        // the field is blank.
        tv_name.setText(CommonUtility.getGlobalString(this, "name"));
        tv_email.setText(CommonUtility.getGlobalString(this, "email"));

        back.setOnClickListener(this);
        change_password.setOnClickListener(this);
        feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons start their screens without finishing this one, so Back returns to the
        // profile.
        switch (v.getId()) {
            case R.id.crossimage:
                finish();
                break;
            case R.id.btn_change_password:
                startActivity(new Intent(this, ChangepasswordActivity.class));
                break;
            case R.id.btn_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }
}
