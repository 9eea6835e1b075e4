/*
 * Looks up the typed place when the keyboard action is pressed and shows one row per match, up to
 * MAX_RESULTS. On API 33 and above the Geocoder's listener form is used; below it the blocking
 * call runs on a new thread. Both paths end in showMatches, which swaps the list of matches and
 * the shown rows together on the UI thread, so a tapped position always indexes the right match.
 */
package com.brimeren;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches a place by name with the platform's Geocoder, lists the matches and returns the
 * picked one's "lat" and "lng" to the caller.
 */
public class PlacesAutoCompleteActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private static final int MAX_RESULTS = 5;

    EditText et_place;
    ListView listView;
    ImageView back;
    TextView title;
    Geocoder geocoder;
    List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places);

        et_place = (EditText) findViewById(R.id.edittext);
        listView = (ListView) findViewById(R.id.list);
        back = (ImageView) findViewById(R.id.crossimage);
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Search Place");
        geocoder = new Geocoder(this);

        et_place.setOnEditorActionListener(this);
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank input returns false, so the action is left to the system and no search starts.
        final String place = et_place.getText().toString().trim();
        if (place.isEmpty()) {
            return false;
        }
        // 33 is the first level with the listener overload of getFromLocationName; older levels
        // have only the blocking one, which must stay off the UI thread.
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(place, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> matches) {
                    showMatches(matches);
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        showMatches(geocoder.getFromLocationName(place, MAX_RESULTS));
                    } catch (IOException e) {
                        showMatches(new ArrayList<Address>());
                    }
                }
            }).start();
        }
        return true;
    }

    private void showMatches(final List<Address> matches) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaced on the UI thread together with the adapter, so onItemClick never sees
                // rows from one search and addresses from another.
                addresses = matches;
                List<String> names = new ArrayList<>();
                for (Address address : matches) {
                    // An address with no lines has a max index of -1 and falls back to its feature
                    // name.
                    names.add(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
                }
                listView.setAdapter(new ArrayAdapter<>(PlacesAutoCompleteActivity.this, android.R.layout.simple_list_item_1, names));
                if (matches.isEmpty()) {
                    Toast.makeText(PlacesAutoCompleteActivity.this, "No place found", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Coordinates go back as text, so 51.5 is sent as "51.5" and the caller must parse it.
        data.putExtra("lat", String.valueOf(addresses.get(position).getLatitude()));
        data.putExtra("lng", String.valueOf(addresses.get(position).getLongitude()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
