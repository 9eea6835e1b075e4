/*
 * Launches the app's entry screen the way a launcher would and prints what it shows. It reads the
 * launcher intent from the package manager and builds that activity, whatever its class. It then
 * grants fine location and delivers the permission result by hand, prints the proxy settings in
 * use, and walks the view tree.
 */
package com.brimeren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: starts the manifest's launcher activity in Robolectric, the app's host
 * here, answers its location prompt as a user would, and prints what the first screen shows.
 * Run it with the README's command, which points the app at the backend stand-in.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // No system dialog runs here to answer the request, so the granted result is passed
        // straight to the activity with request code 124.
        first.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A proxy property that was not set prints as "null".
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", backend through "
                + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort") + ". It shows:");
        print(first.getWindow().getDecorView());
    }

    static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, so text inside hidden groups is
        // skipped even though those groups are still walked.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, which is how empty input fields show up in the
            // printout.
            System.out.println("  [" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
