/*
 * Shows toilets near a location as a list and lets the user act on one through a bottom sheet. On
 * start it reads the user id and the saved latitude and longitude, then posts them with Volley to
 * the toilet-list endpoint. The reply is parsed into ToiletDetailsModel items whose position
 * equals their list index, and a new ToiletListAdapter is set. The search button opens a place
 * picker, whose returned coordinates trigger the same request again. toiletComplainCallback
 * replaces one item by that position, so it depends on the list built by the latest reply.
 */
package com.brimeren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brimeren.Interface.BottomSheetInterface;
import com.brimeren.Interface.ToiletComplainInterface;
import com.brimeren.adapter.ToiletListAdapter;
import com.brimeren.bean.ToiletDetailsModel;
import com.brimeren.constant.CommonUtility;
import com.brimeren.network.SoapServicePath;
import com.brimeren.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActvity extends SuperActivity implements View.OnClickListener,ToiletComplainInterface,BottomSheetInterface {

    TextView Home, addtoilet, profile;
    ImageView search;
    ListView listView;
    /**
     * The item last tapped in the list, handed on to the bottom sheet.
     */
    private ToiletDetailsModel co;
    private Context ctx;

    /**
     * Rebuilt from scratch on every reply; each item's position field equals its index here, which
     * toiletComplainCallback relies on.
     */
    ArrayList<ToiletDetailsModel> toiletDetailsList;

    /**
     * These "0.0" defaults are replaced in initVbs by the stored coordinates before the first
     * request.
     */
    private String current_lat = "0.0";
    private String current_lng = "0.0";
    public static final int REQUEST_CODE_ADD_lIST = 7;

    String user_id,latitude,longitude;
    ToiletListAdapter listAdapter;
    /**
     * Created on the first request and reused for later ones; stopped in onDestroy.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);

        initVbs();
        initViews();

        Home.setOnClickListener(this);
        addtoilet.setOnClickListener(this);
        profile.setOnClickListener(this);
        search.setOnClickListener(this);

        // The first load uses the stored location; a search later reloads the list with the picked
        // place.
        ServiceToiletsCall(current_lat,current_lng);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BottomSheetDialogFragment myBottomSheet = MyBottomSheetDialogFragment.newInstance("Modal Bottom Sheet",ListActvity.this);
                // The inner lookup reads the tapped item's stored position, which equals its
                // index, so tapping row 3 resolves to item 3 again.
                co=toiletDetailsList.get(toiletDetailsList.get(position).getPosition());
                // The chosen item is put on this activity's own Intent under "key_toilet_details"
                // rather than passed to the sheet, so code holding the activity can read it from
                // there.
                ListActvity.this.getIntent().putExtra("key_toilet_details", co);

                myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());


            }
        });

    }



    private void initVbs() {

        // Kept so the anonymous listeners below can use the activity as a Context.
        ctx=this;

        user_id = CommonUtility.getGlobalString(this,"user_id");
        current_lat = CommonUtility.getGlobalString(this,"latitude");
        current_lng = CommonUtility.getGlobalString(this,"longitude");

    }


    private void initViews() {
        Home = (TextView) findViewById(R.id.home);
        addtoilet = (TextView) findViewById(R.id.addtoilet);
        profile = (TextView) findViewById(R.id.profile);
        search = (ImageView)findViewById(R.id.search);
        listView = (ListView) findViewById(R.id.list);

    }



    //ToiletList List Service
    private void ServiceToiletsCall(final String lat, final String lng){

        // Every list request carries an "Apikey" header; this map reaches Volley through
        // getHeaders.
        Map<String, String> mHeaders = new ArrayMap<>();
        mHeaders.put("Apikey", "YOUR_API_KEY");

        // A "please wait" dialog stays up until one of the two listeners dismisses it.
        final ProgressDialog pDialogVolley = new ProgressDialog(ctx);
        pDialogVolley.setMessage(ctx.getResources().getString(R.string.toast_please_wait));
        pDialogVolley.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, SoapServicePath.GetSoapServicePath(SoapServicePath.TOILETSLIST),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response);
                        try {

                            // Dismissed first, so the dialog closes even if parsing fails
                            // afterwards.
                            pDialogVolley.dismiss();

                            JSONObject dataObject = new JSONObject(response).optJSONObject("data");

                            // The list is replaced before the status check, so a failed status
                            // still ends with an empty adapter set below, and the previous results
                            // are cleared.
                            toiletDetailsList = new ArrayList<ToiletDetailsModel>();

                            // Only a literal "1" counts as success; a missing status reads as "".
                            if (dataObject.optString("status").equalsIgnoreCase("1")) {

                                JSONArray jsonArrayDetails = dataObject.optJSONArray("toilet_list");

                                for (int i = 0; i < jsonArrayDetails.length(); i++) {

                                    JSONObject jsonObjectRoom = jsonArrayDetails.optJSONObject(i);

                                    ToiletDetailsModel toiletDetailsModel = new ToiletDetailsModel();

                                    // Stores the index so the item can later be written back to
                                    // the same slot.
                                    toiletDetailsModel.setPosition(i);

                                    toiletDetailsModel.setToiletID(jsonObjectRoom.optString("ToiletID"));
                                    toiletDetailsModel.setToiletName(jsonObjectRoom.optString("ToiletName"));
                                    toiletDetailsModel.setToiletType(jsonObjectRoom.optString("ToiletType"));
                                    toiletDetailsModel.setToiletAddress(jsonObjectRoom.optString("ToiletAddress"));
                                    toiletDetailsModel.setLatitude(jsonObjectRoom.optString("Latitude"));
                                    toiletDetailsModel.setLongitude(jsonObjectRoom.optString("Longitude"));
                                    toiletDetailsModel.setCreatedby(jsonObjectRoom.optString("Createdby"));
                                    toiletDetailsModel.setUpdatedDate(jsonObjectRoom.optString("UpdatedDate"));
                                    toiletDetailsModel.setStatus(jsonObjectRoom.optString("Status"));

                                    // Distance, complaint, rating and cleaning values are all kept
                                    // as strings, exactly as the server sends them.
                                    toiletDetailsModel.setDistance(jsonObjectRoom.optString("distance"));
                                    toiletDetailsModel.setComplain(jsonObjectRoom.optString("complain"));

                                    toiletDetailsModel.setRating_status(jsonObjectRoom.optString("rating_status"));
                                    toiletDetailsModel.setComplain_status(jsonObjectRoom.optString("complain_status"));
                                    toiletDetailsModel.setRequest_cleaning_status(jsonObjectRoom.optString("request_cleaning_status"));
                                    toiletDetailsModel.setRequest_cleaning(jsonObjectRoom.optString("request_cleaning"));

                                    toiletDetailsModel.setRatings(jsonObjectRoom.optString("total_rating"));


                                    toiletDetailsList.add(toiletDetailsModel);

                                }

                            } else {

                                Toast.makeText(ctx, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

                            }

                            // A new adapter is made on every reply instead of updating the old
                            // one.
                            listAdapter = new ToiletListAdapter(ListActvity.this, toiletDetailsList);
                            listView.setAdapter(listAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialogVolley.dismiss();
                // networkResponse is present only when the server actually answered; for timeouts
                // or no connection it is null, and then nothing happens beyond closing the dialog.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {

                    // Only HTTP 400 is handled; its body is read as JSON with a "message" field.
                    switch (response.statusCode) {
                        case 400:
                            String json = new String(response.data);
                            json = trimMessage(json, "message");
                            if (json != null) displayMessage(json);
                            break;
                    }
                }


            }

            // Returns the string under key, or null when the body is not JSON or lacks the key,
            // because getString throws in that case.
            public String trimMessage(String json, String key) {
                String trimmedString = null;

                try {
                    JSONObject obj = new JSONObject(json);
                    trimmedString = obj.getString(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                return trimmedString;
            }

            public void displayMessage(String toastString) {
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mHeaders;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body; note that the longitude key is
                // "long", not "lng".
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("lat", lat);
                params.put("long", lng);
                return params;
            }
        };


        // The queue is made lazily once per activity, so repeated searches share it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Home, add and profile each start their screen and finish this one, so they replace
            // it instead of stacking on top.
            case R.id.home:

                Intent intent = new Intent(ListActvity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.addtoilet:
                // move to AddToiletActivity where one can add new toilet spot

                Intent intent2 = new Intent(ListActvity.this, AddToiletActivity.class);
                startActivity(intent2);
                finish();
                break;

            case R.id.profile:
                // move to ProfileActivity where one can view the profile

                Intent intent3 = new Intent(ListActvity.this, ProfileActivity.class);
                startActivity(intent3);
                finish();
                break;

            case R.id.search:
                // call PlacesAutoCompleteActivity to search any place
                Log.d("G2G","search button clicked");
                // Passes the current stored coordinates on to the place search.
                Intent intent4 = new Intent(ctx, PlacesAutoCompleteActivity.class);
                intent4.putExtra("key_current_lat", current_lat);
                intent4.putExtra("key_current_long", current_lng);
                // Request code 6 marks a place search; onActivityResult matches on it.
                startActivityForResult(intent4, 6);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("G2G","inside onActivityResult, before checking request and result code");
        // Cancelled searches and other request codes are ignored, so the list keeps its last
        // results.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Log.d("G2G","inside onActivityResult, after matching request and result code");
            // The picker returns coordinates as strings under "lat" and "lng"; they are sent
            // unchanged as the request's lat and long.
            latitude = data.getStringExtra("lat");
            longitude = data.getStringExtra("lng");

            ServiceToiletsCall(latitude,longitude);



        }
    }


    /**
     * Builds the same list as the Volley reply handler from an object shaped
     * {data:{status,msg,toilet_list}}. Here, though, the adapter is replaced only on success,
     * while the list field is reset first in either case.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {

        JSONObject dataObject = jsonObject.optJSONObject("data");

        toiletDetailsList = new ArrayList<ToiletDetailsModel>();

        if (dataObject.optString("status").equalsIgnoreCase("1")) {

            JSONArray jsonArrayDetails = dataObject.optJSONArray("toilet_list");

            for (int i = 0; i < jsonArrayDetails.length(); i++) {

                JSONObject jsonObjectRoom = jsonArrayDetails.optJSONObject(i);

                ToiletDetailsModel toiletDetailsModel = new ToiletDetailsModel();

                toiletDetailsModel.setPosition(i);

                toiletDetailsModel.setToiletID(jsonObjectRoom.optString("ToiletID"));
                toiletDetailsModel.setToiletName(jsonObjectRoom.optString("ToiletName"));
                toiletDetailsModel.setToiletType(jsonObjectRoom.optString("ToiletType"));
                toiletDetailsModel.setToiletAddress(jsonObjectRoom.optString("ToiletAddress"));
                toiletDetailsModel.setLatitude(jsonObjectRoom.optString("Latitude"));
                toiletDetailsModel.setLongitude(jsonObjectRoom.optString("Longitude"));
                toiletDetailsModel.setCreatedby(jsonObjectRoom.optString("Createdby"));
                toiletDetailsModel.setUpdatedDate(jsonObjectRoom.optString("UpdatedDate"));
                toiletDetailsModel.setStatus(jsonObjectRoom.optString("Status"));

                toiletDetailsModel.setDistance(jsonObjectRoom.optString("distance"));
                toiletDetailsModel.setComplain(jsonObjectRoom.optString("complain"));

                toiletDetailsModel.setRating_status(jsonObjectRoom.optString("rating_status"));
                toiletDetailsModel.setComplain_status(jsonObjectRoom.optString("complain_status"));
                toiletDetailsModel.setRequest_cleaning_status(jsonObjectRoom.optString("request_cleaning_status"));
                toiletDetailsModel.setRequest_cleaning(jsonObjectRoom.optString("request_cleaning"));

                toiletDetailsModel.setRatings(jsonObjectRoom.optString("total_rating"));


                toiletDetailsList.add(toiletDetailsModel);

            }

            listAdapter = new ToiletListAdapter(ListActvity.this, toiletDetailsList);
            listView.setAdapter(listAdapter);

        } else {

            Toast.makeText(ListActvity.this, dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

        }

    }


    @Override
    public void toiletComplainCallback(ToiletDetailsModel co) {

        // Writes the updated item back to the slot given by its position and redraws. That
        // position must still fall inside the current list, which holds as long as no shorter
        // reply has rebuilt the list since the item was picked.
        toiletDetailsList.set(co.getPosition(), co);
        listAdapter.notifyDataSetChanged();
        // Plays a confirmation sound. Each call creates its own player, which is released when
        // playback completes so players do not pile up.
        MediaPlayer thumbsUpSound = MediaPlayer.create(this, R.raw.thumbsup);
        thumbsUpSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        thumbsUpSound.start();

    }


    @Override
    public void onBottomSheetDismissed() {



    }


    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen goes away, before the framework teardown.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {

        // Back always opens HomeActivity before the default back handling finishes this screen.
        Intent intent = new Intent(ListActvity.this, HomeActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }
}
