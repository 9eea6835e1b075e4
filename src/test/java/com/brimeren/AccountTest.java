package com.brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.brimeren.constant.CommonUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void logInAsksForLocationThenKeepsTheUserAndOpensHome() {
        post("signup", "username", "Ann", "email", EMAIL, "password", PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(login.findViewById(R.id.button).hasOnClickListeners());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        type(login, R.id.edittext, "not-an-email");
        click(login, R.id.button);
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edittext, EMAIL);
        type(login, R.id.edittext1, "wrong-password");
        click(login, R.id.button);
        awaitToast("Invalid email or password");

        type(login, R.id.edittext1, PASSWORD);
        click(login, R.id.button);
        next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("Ann", CommonUtility.getGlobalString(app, "name"));
        assertEquals(EMAIL, CommonUtility.getGlobalString(app, "email"));
        assertEquals(PASSWORD, CommonUtility.getGlobalString(app, "password"));
        assertEquals("1", CommonUtility.getGlobalString(app, "user_id"));
    }
}
