/*
 * Feeds a ListView with one row per ToiletDetailsModel, showing its name, address and star rating.
 * The adapter keeps the caller's list itself rather than a copy, so the count and rows follow that
 * list; after changing the list, the caller must call notifyDataSetChanged for the view to redraw.
 */
package com.brimeren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimeren.R;
import com.brimeren.bean.ToiletDetailsModel;

import java.util.ArrayList;

public class ToiletListAdapter extends BaseAdapter{

    Context context;
    LayoutInflater inflater;
    ArrayList<ToiletDetailsModel> toiletDetailsList;
    public ToiletListAdapter(Context context, ArrayList<ToiletDetailsModel> toiletDetail) {
        this.context = context;
        this.toiletDetailsList = toiletDetail;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return toiletDetailsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the recycled view passed in is discarded, so
        // each row that is shown costs one inflation.
        view = inflater.inflate(R.layout.list1 , null);
        // list1 is the row layout with the name, address and rating views

        TextView name = (TextView) view.findViewById(R.id.textView6);
        TextView address = (TextView) view.findViewById(R.id.textView5);
        RatingBar ratingBar=(RatingBar)view.findViewById(R.id.ratingBar);
        name.setText(toiletDetailsList.get(i).getToiletName());
        // Ratings is stored as a String and parsed here, so "3.5" shows three and a half stars. A
        // non-numeric value throws NumberFormatException; the model's "0.0" default avoids this
        // when no rating was set.
        float rate=Float.parseFloat(toiletDetailsList.get(i).getRatings());
        ratingBar.setRating(rate);
        address.setText(toiletDetailsList.get(i).getToiletAddress());
        return view;
    }
}
