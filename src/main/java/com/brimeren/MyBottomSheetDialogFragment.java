/*
 * Fills a bottom sheet with one toilet's name, address, distance and overall rating, and sends a
 * rating, a complaint or a cleaning request for it through AsyncTaskForFragment, with this
 * fragment receiving the reply. The model is read from the host activity's intent when the view is
 * made and is changed in place when a call succeeds. updateViews then hides the action just done,
 * and the same model goes back to the host through toiletComplainCallback. The host must implement
 * both callback interfaces, and it is told through the second one whenever the sheet closes.
 */
package com.brimeren;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeren.Interface.BottomSheetInterface;
import com.brimeren.Interface.ToiletComplainInterface;
import com.brimeren.bean.ToiletDetailsModel;
import com.brimeren.constant.CommonUtility;
import com.brimeren.network.AsyncTaskForFragment;
import com.brimeren.network.ReturnResponce;
import com.brimeren.network.SoapServicePath;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the toilet tapped in the list, whose model the activity keeps in its intent as
 * "key_toilet_details", and lets the user rate it, complain about it and ask for its cleaning.
 */
public class MyBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, ReturnResponce {

    /**
     * Passed with each call and handed back to getFinalLogger, which uses them to tell the replies
     * apart.
     */
    private static final int RATING_ID = 1;
    private static final int COMPLAIN_ID = 2;
    private static final int REQUEST_CLEANING_ID = 3;

    TextView tv_name, tv_address, tv_distance;
    RatingBar ratingBar, rate_bar;
    Button btn_rate, btn_complain, btn_cleaning;
    private ToiletDetailsModel toiletDetailsModel;
    private ToiletComplainInterface toiletComplainInterface;
    private BottomSheetInterface bottomSheetInterface;

    /**
     * The context is cast to both interfaces at once, so a host lacking either fails here with
     * ClassCastException. The callbacks live in fields, not in the arguments bundle, so only this
     * instance holds them.
     */
    public static MyBottomSheetDialogFragment newInstance(String string, Context context) {
        MyBottomSheetDialogFragment fragment = new MyBottomSheetDialogFragment();
        Bundle args = new Bundle();
        args.putString("string", string);
        fragment.setArguments(args);
        fragment.toiletComplainInterface = (ToiletComplainInterface) context;
        fragment.bottomSheetInterface = (BottomSheetInterface) context;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet, container, false);
        // The model comes from the activity's intent, not from this fragment's arguments, so the
        // host must put it under that key before showing the sheet.
        toiletDetailsModel = (ToiletDetailsModel) getActivity().getIntent().getSerializableExtra("key_toilet_details");

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        rate_bar = (RatingBar) view.findViewById(R.id.rate_bar);
        btn_rate = (Button) view.findViewById(R.id.btn_rate);
        btn_complain = (Button) view.findViewById(R.id.btn_complain);
        btn_cleaning = (Button) view.findViewById(R.id.btn_cleaning);

        btn_rate.setOnClickListener(this);
        btn_complain.setOnClickListener(this);
        btn_cleaning.setOnClickListener(this);
        updateViews();
        return view;
    }

    private void updateViews() {
        tv_name.setText(toiletDetailsModel.getToiletName());
        tv_address.setText(toiletDetailsModel.getToiletAddress());
        // An empty distance shows nothing rather than " km"; a distance of "2.3" shows as "2.3
        // km".
        tv_distance.setText(toiletDetailsModel.getDistance().isEmpty() ? "" : toiletDetailsModel.getDistance() + " km");
        // ratingBar shows the toilet's overall rating from the model; rate_bar holds the user's
        // own pick, which btn_rate sends.
        ratingBar.setRating(Float.parseFloat(toiletDetailsModel.getRatings()));

        // What the user already did is not offered again
        boolean rated = "1".equals(toiletDetailsModel.getRating_status());
        rate_bar.setVisibility(rated ? View.GONE : View.VISIBLE);
        btn_rate.setVisibility(rated ? View.GONE : View.VISIBLE);
        // The constant is on the left of equals, so a null status counts as not done and the
        // button shows.
        btn_complain.setVisibility("1".equals(toiletDetailsModel.getComplain_status()) ? View.GONE : View.VISIBLE);
        btn_cleaning.setVisibility("1".equals(toiletDetailsModel.getRequest_cleaning_status()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("toilet_id", toiletDetailsModel.getToiletID());

        switch (v.getId()) {
            case R.id.btn_rate:
                // The pick is cut to a whole number, so 3.5 on the bar is sent as "3".
                urlParameter.put("rating", String.valueOf((int) rate_bar.getRating()));
                new AsyncTaskForFragment(getActivity(), this, urlParameter, SoapServicePath.SEND_RATING, RATING_ID).executeNetworkCall();
                break;
            case R.id.btn_complain:
                urlParameter.put("type", "complain");
                // A complaint and a cleaning request use the same service; only type and the
                // service id differ.
                new AsyncTaskForFragment(getActivity(), this, urlParameter, SoapServicePath.SEND_COMPLAIN_REQUEST, COMPLAIN_ID).executeNetworkCall();
                break;
            case R.id.btn_cleaning:
                urlParameter.put("type", "request_cleaning");
                new AsyncTaskForFragment(getActivity(), this, urlParameter, SoapServicePath.SEND_COMPLAIN_REQUEST, REQUEST_CLEANING_ID).executeNetworkCall();
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int service_ID) throws JSONException {
        JSONObject dataObject = jsonObject.optJSONObject("data");
        Toast.makeText(getActivity(), dataObject.optString("msg"), Toast.LENGTH_SHORT).show();

        if (dataObject.optString("status").equalsIgnoreCase("1")) {
            if (service_ID == RATING_ID) {
                toiletDetailsModel.setRatings(dataObject.optString("total_rating"));
                toiletDetailsModel.setRating_status("1");
            } else if (service_ID == COMPLAIN_ID) {
                toiletDetailsModel.setComplain(dataObject.optString("complain"));
                toiletDetailsModel.setComplain_status("1");
            } else {
                toiletDetailsModel.setRequest_cleaning(dataObject.optString("request_cleaning"));
                toiletDetailsModel.setRequest_cleaning_status("1");
            }
            // Views are refreshed before the host is told, so the action just done disappears at
            // once.
            updateViews();
            toiletComplainInterface.toiletComplainCallback(toiletDetailsModel);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, whether or not any call was made.
        bottomSheetInterface.onBottomSheetDismissed();
    }
}
