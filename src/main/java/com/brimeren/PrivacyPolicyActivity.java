/*
 * Loads privacy_policy.html from the app's assets into a WebView; the back button acts like the
 * system Back key.
 */
package com.brimeren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * This activity shows the privacy policy page
 * bundled in the app assets
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {
    WebView wv_privacy_policy;

    private ImageButton iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy);

        iv_back = (ImageButton) findViewById(R.id.iv_back);
        wv_privacy_policy = (WebView) findViewById(R.id.wv_privacy_policy);
        wv_privacy_policy.loadUrl("file:///android_asset/privacy_policy.html");
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses onBackPressed rather than finish, so the platform's usual Back handling applies.
        onBackPressed();
    }
}
