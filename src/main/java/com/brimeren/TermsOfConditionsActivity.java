/*
 * Shows the terms page from the app's assets in a full-screen WebView, with a back button that
 * closes the screen.
 */
package com.brimeren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

/**
 * This activity shows the terms and conditions page
 * bundled in the app assets
 *
 */
public class TermsOfConditionsActivity extends Activity implements View.OnClickListener {
    WebView wv_terms_conditions;

    private ImageButton iv_back;

    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsofcondition);

        // Views are looked up first, since updateViews and clickEvents use the WebView and back
        // button found there.
        initViews();
        initVbs();
        updateViews();
        clickEvents();
    }

    /**
     * initializing the fields
     */
    private void initViews() {
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        wv_terms_conditions = (WebView) findViewById(R.id.wv_terms_conditions);
    }

    private void initVbs() {
        ctx = this;
    }

    /**
     * Update Views after data initialized
     */
    private void updateViews() {
        wv_terms_conditions.loadUrl("file:///android_asset/term_html.html");

    }




    /**
     * Click events
     */
    private void clickEvents() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the back button is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }
}
