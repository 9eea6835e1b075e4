/*
 * Sets up the home screen's buttons and, once at start, saves the device's last known coordinates
 * as the "latitude" and "longitude" settings, which the add toilet screen also sends with a new
 * toilet. The location is read only in onCreate, so it is not refreshed when the user comes back
 * to this screen from another one.
 */
package com.brimeren;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeren.constant.CommonUtility;

/**
 * The app's home after login: keeps the device's last known location, which the toilet list
 * reads, and opens the list, the add toilet screen and the profile.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    Button toilets, addtoilet, profile;
    ImageView cross;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        initViews();
        keepLastKnownLocation();
    }

    private void initViews() {
        cross = (ImageView) findViewById(R.id.crossimage);
        title = (TextView) findViewById(R.id.toolbar_title);
        toilets = (Button) findViewById(R.id.btn_list);
        addtoilet = (Button) findViewById(R.id.btn_add_toilet);
        profile = (Button) findViewById(R.id.btn_profile);
        title.setText("Home");

        cross.setOnClickListener(this);
        toilets.setOnClickListener(this);
        addtoilet.setOnClickListener(this);
        profile.setOnClickListener(this);
    }

    // LoginActivity asked for ACCESS_FINE_LOCATION; the user may have refused it
    @SuppressWarnings("MissingPermission")
    private void keepLastKnownLocation() {
        // Without the permission nothing is written, so coordinates saved earlier stay as they
        // were, and on a first run the settings stay empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers; the first one with a cached fix wins
        // and the loop stops there, so later providers are never asked. If none has a fix, nothing
        // is written.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Kept as decimal text from String.valueOf, so a latitude of 12.5 is stored as
                // "12.5", because setGlobalString takes only strings.
                CommonUtility.setGlobalString(this, "latitude", String.valueOf(location.getLatitude()));
                CommonUtility.setGlobalString(this, "longitude", String.valueOf(location.getLongitude()));
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close image finishes this screen; the other buttons open their screens on top
        // of it, so Back returns here.
        switch (v.getId()) {
            case R.id.crossimage:
                finish();
                break;
            case R.id.btn_list:
                startActivity(new Intent(this, ListActvity.class));
                break;
            case R.id.btn_add_toilet:
                startActivity(new Intent(this, AddToiletActivity.class));
                break;
            case R.id.btn_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
        }
    }
}
