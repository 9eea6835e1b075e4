/*
 * End-to-end tests for the toilet screens. Each test seeds the server through post, sets a last
 * known GPS fix on the shadow LocationManager, logs in, and walks from Home to the list, the add
 * screen, the toilet sheet or the place search. Each test checks both what the screens show and
 * what the server then reports. Because the server restarts for every test, toilets get ids "1",
 * "2" and so on in the order they are added, and user_id "1" is the account logIn creates.
 */
package com.brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brimeren.constant.CommonUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ToiletTest extends AppTest {

    static void addToilet(String name, String address, String lat, String lng) {
        // Coordinates travel as strings under the form keys "lat" and "long", the same ones the
        // toilet list query uses.
        post("addtoiletes", "user_id", "1", "toilet_name", name, "toilet_address", address, "lat", lat, "long", lng);
    }

    void setLocation(double lat, double lng) {
        // Tests call this before logIn, so the fix is already there when HomeActivity starts.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    ListActvity list() {
        click(logIn(), R.id.btn_list);
        return next(ListActvity.class);
    }

    /** The list's rows as "name | address | rating", once the list has come. */
    static List<String> rows(ListActvity list) {
        ListView listView = list.findViewById(R.id.list);
        // Waits until an adapter is set. An adapter with no items still passes, which the
        // empty-list test relies on.
        waitFor("the toilet list", () -> listView.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Builds a fresh view for each item with no convertView, so the rows reflect the
            // adapter's data rather than the views on screen.
            View row = listView.getAdapter().getView(i, null, listView);
            // getRating is a float, so a rating of 4 reads "4.0".
            rows.add(((TextView) row.findViewById(R.id.textView6)).getText() + " | " + ((TextView) row.findViewById(R.id.textView5)).getText()
                    + " | " + ((RatingBar) row.findViewById(R.id.ratingBar)).getRating());
        }
        return rows;
    }

    @Test
    public void homeKeepsTheLocationAndOpensListAddAndProfile() {
        setLocation(51.5, -0.12);
        HomeActivity home = logIn();
        assertEquals("51.5", CommonUtility.getGlobalString(app, "latitude"));
        assertEquals("-0.12", CommonUtility.getGlobalString(app, "longitude"));
        click(home, R.id.btn_list);
        next(ListActvity.class);
        click(home, R.id.btn_add_toilet);
        next(AddToiletActivity.class);
        click(home, R.id.btn_profile);
        next(ProfileActivity.class);
    }

    @Test
    public void listShowsTheToiletsNearestFirst() {
        // Worked example: seen from 51.1, Near is 0.1 degrees of latitude away (about 11 km) and
        // Far is 0.9 degrees away (about 100 km). Near therefore comes first even though it was
        // added second.
        addToilet("Far", "2 Far Road", "52.0", "0.0");
        addToilet("Near", "1 Near Street", "51.0", "0.0");
        // toilet_id "1" is Far, the first toilet added, so only Far shows 4.0.
        post("send_rating", "user_id", "1", "toilet_id", "1", "rating", "4");
        setLocation(51.1, 0.0);
        assertEquals(List.of("Near | 1 Near Street | 0.0", "Far | 2 Far Road | 4.0"), rows(list()));
    }

    @Test
    public void emptyListShowsTheServersMessage() {
        ListActvity list = list();
        awaitToast("No toilets found");
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void addedToiletsShowUpInTheList() {
        setLocation(51.1, 0.0);
        click(logIn(), R.id.btn_add_toilet);
        AddToiletActivity add = next(AddToiletActivity.class);
        click(add, R.id.button);
        // Read straight after the click, with no waitFor, so the test expects this toast
        // synchronously.
        assertEquals("Please enter toilet name", ShadowToast.getTextOfLatestToast());
        // Failing validation must not open any screen.
        assertNull(shadowOf(app).peekNextStartedActivity());

        for (String name : new String[]{"Station", "Park"}) {
            type(add, R.id.et_name, name);
            type(add, R.id.et_address, name + " Road");
            click(add, R.id.button);
            // add is reassigned at the end of the loop, so it cannot be captured by the method
            // reference. This effectively final copy can.
            AddToiletActivity adding = add;
            waitFor("the toilet to be added", adding::isFinishing);
            assertEquals("Toilet added successfully", ShadowToast.getTextOfLatestToast());
            // After the add screen finishes, the list it opened is expected next.
            ListActvity list = next(ListActvity.class);
            assertTrue(rows(list).contains(name + " | " + name + " Road | 0.0"));
            click(list, R.id.addtoilet);
            add = next(AddToiletActivity.class);
        }
        // Asked without lat and long, the server still lists every toilet, so both added ones
        // count.
        assertEquals(2, post("toileteslist", "user_id", "1").optJSONArray("toilet_list").length());
    }

    Fragment openSheet(ListActvity list, int row) {
        ListView listView = list.findViewById(R.id.list);
        // Called only for its wait, so the item click hits a list that has loaded.
        rows(list);
        listView.performItemClick(null, row, row);
        waitFor("the toilet sheet", () -> !list.getSupportFragmentManager().getFragments().isEmpty());
        // Takes the first fragment on the assumption that the sheet is the only one attached.
        return list.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void sheetRatesComplainsAndAsksForCleaningOnce() {
        addToilet("Near", "1 Near Street", "51.0", "0.0");
        addToilet("Far", "2 Far Road", "52.0", "0.0");
        setLocation(51.0, 0.0);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // ShadowMediaPlayer has to know a data source before it can play it. This registers the
        // thumbsup sound with a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.brimeren/" + R.raw.thumbsup), new ShadowMediaPlayer.MediaInfo(200, 0));
        // Collects each new player's shadow, so the test can count one sound per action.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        ListActvity list = list();
        // Row 1 is Far, because Near is at distance 0 and sorts first.
        View sheet = openSheet(list, 1).getView();
        assertEquals("Far", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        // One degree of latitude on a 6371 km sphere is 6371 × π / 180 ≈ 111.19 km.
        assertEquals("111.19 km", ((TextView) sheet.findViewById(R.id.tv_distance)).getText().toString());

        ((RatingBar) sheet.findViewById(R.id.rate_bar)).setRating(3);
        String[][] actions = {{"btn_rate", "Thank you for rating"}, {"btn_complain", "Your complaint has been sent"},
                {"btn_cleaning", "Your cleaning request has been sent"}};
        for (String[] action : actions) {
            // Ids are looked up by name so each button stays paired with the toast it should
            // cause.
            int id = list.getResources().getIdentifier(action[0], "id", list.getPackageName());
            click(sheet, id);
            awaitToast(action[1]);
            assertEquals(View.GONE, sheet.findViewById(id).getVisibility());
        }
        assertEquals(3, sounds.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(2).getState());
        ListView shown = list.findViewById(R.id.list);
        // getChildAt reads the row view on screen, unlike rows(), so this checks that the visible
        // row is updated after rating.
        waitFor("the row's new rating", () -> ((RatingBar) shown.getChildAt(1).findViewById(R.id.ratingBar)).getRating() == 3);

        // Sent with user_id "1" and the same position, so Far is again index 1 and its status
        // flags describe this user. The mean of the single rating 3 is "3.0".
        JSONObject far = post("toileteslist", "user_id", "1", "lat", "51.0", "long", "0.0").optJSONArray("toilet_list").optJSONObject(1);
        assertEquals("3.0 1 1 1 1 1", String.join(" ", far.optString("total_rating"), far.optString("complain"), far.optString("request_cleaning"),
                far.optString("rating_status"), far.optString("complain_status"), far.optString("request_cleaning_status")));
        click(list, R.id.home);
        click(next(HomeActivity.class), R.id.btn_list);
        // A fresh list and sheet, opened after going home, still hide all three buttons. So their
        // hidden state must come from the server's per-user flags, not from the earlier sheet.
        View again = openSheet(next(ListActvity.class), 1).getView();
        for (String[] action : actions) {
            assertEquals(View.GONE, again.findViewById(list.getResources().getIdentifier(action[0], "id", list.getPackageName())).getVisibility());
        }
    }

    @Test
    public void offlineSheetAndAddToiletSendNothing() {
        addToilet("Near", "1 Near Street", "51.0", "0.0");
        ListActvity list = list();
        View sheet = openSheet(list, 0).getView();
        // With a null active network the app sees no connection. The sheet was opened before this,
        // so the list itself loaded online.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(sheet, R.id.btn_complain);
        // Both offline messages are matched exactly as the app words them.
        assertEquals("Newtork not Available", ShadowToast.getTextOfLatestToast());

        click(list, R.id.addtoilet);
        AddToiletActivity add = next(AddToiletActivity.class);
        type(add, R.id.et_name, "Station");
        click(add, R.id.button);
        assertEquals("Internet connection is not available.", ShadowToast.getTextOfLatestToast());
        // One toilet and "0" complaints show that neither the complaint nor the new toilet reached
        // the server.
        JSONObject toilets = post("toileteslist", "user_id", "1");
        assertEquals(1, toilets.optJSONArray("toilet_list").length());
        assertEquals("0", toilets.optJSONArray("toilet_list").optJSONObject(0).optString("complain"));
    }

    /**
     * Takes a View rather than an Activity, because the sheet's buttons sit in a fragment's view.
     */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    @Test
    public void searchedPlaceReloadsTheListThere() {
        addToilet("London", "1 Strand", "51.5", "-0.12");
        addToilet("Paris", "1 Rue de Rivoli", "48.86", "2.35");
        setLocation(51.5, -0.12);
        ListActvity list = list();
        // The fix is set at London, so London sorts first.
        assertTrue(rows(list).get(0).startsWith("London"));
        click(list, R.id.search);
        PlacesAutoCompleteActivity places = next(PlacesAutoCompleteActivity.class);
        TextView place = places.findViewById(R.id.edittext);
        place.setText("Nowhere");
        // Fires the field's editor action, as pressing the keyboard's action key would.
        place.onEditorAction(0);
        // No address has been set on the shadow geocoder yet, so the search finds nothing and the
        // screen stays open.
        awaitToast("No place found");
        assertFalse(places.isFinishing());

        Address paris = new Address(Locale.ROOT);
        paris.setAddressLine(0, "Paris, France");
        paris.setLatitude(48.85);
        paris.setLongitude(2.35);
        // geocoder is a field of PlacesAutoCompleteActivity, visible here because the test shares
        // its package. The shadow returns this list for the lookup.
        shadowOf(places.geocoder).setFromLocation(List.of(paris));
        place.setText("Paris");
        place.onEditorAction(0);
        ListView matches = places.findViewById(R.id.list);
        waitFor("the matches", () -> matches.getAdapter() != null && matches.getAdapter().getCount() == 1);
        assertEquals("Paris, France", matches.getAdapter().getItem(0));
        matches.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        Intent result = shadowOf(places).getResultIntent();
        assertEquals("48.85 2.35", result.getStringExtra("lat") + " " + result.getStringExtra("lng"));

        ((ListView) list.findViewById(R.id.list)).setAdapter(null);
        // Hands the result back as if the places screen had finished. The intent it was started
        // with lets Robolectric match the request.
        shadowOf(list).receiveResult(places.getIntent(), Activity.RESULT_OK, result);
        // From 48.85, 2.35, Paris at 48.86 is about 1.1 km away and London is hundreds of
        // kilometres away, so Paris comes first.
        assertTrue(rows(list).get(0).startsWith("Paris"));
    }
}
