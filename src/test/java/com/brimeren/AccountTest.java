/*
 * Drives the login, sign-up, forgot password, profile, change password and feedback screens under
 * Robolectric. It types into fields, clicks buttons and checks the toasts shown, the screens
 * opened next and the settings kept. Helpers from AppTest are used throughout: post makes accounts
 * and checks them through the reply's status, next takes the next started screen, and awaitToast
 * waits for messages that follow a call. ShadowToast is read straight away for checks that the
 * screen makes before any call.
 */
package com.brimeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimeren.constant.CommonUtility;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Grants the location permission before the screen is built, unlike the first test, which
     * builds the screen without it and answers the request by hand.
     */
    LoginActivity loginScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logInAsksForLocationThenKeepsTheUserAndOpensHomeEvenWhenRefused() {
        post("signup", "username", "Ann", "email", EMAIL, "password", PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen asks for fine location on start, and its login button has no click
        // listener until an answer arrives.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(login.findViewById(R.id.button).hasOnClickListeners());
        shadowOf(app).clearNextStartedActivities();

        // A refusal still enables login; the rest of this test logs in with the permission denied.
        login.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        type(login, R.id.edittext, "not-an-email");
        click(login, R.id.button);
        // Email format is checked on the screen before any call, so the toast is there at once.
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edittext, EMAIL);
        type(login, R.id.edittext1, "wrong-password");
        click(login, R.id.button);
        // This message comes after the call, so it is awaited rather than read at once.
        awaitToast("Invalid email or password");

        type(login, R.id.edittext1, PASSWORD);
        click(login, R.id.button);
        next(HomeActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("Ann", CommonUtility.getGlobalString(app, "name"));
        assertEquals(EMAIL, CommonUtility.getGlobalString(app, "email"));
        // The kept password equals hashPassword of the typed one and differs from the plain text,
        // so the plain password is not what is kept under "password".
        assertEquals(CommonUtility.hashPassword(app, PASSWORD), CommonUtility.getGlobalString(app, "password"));
        assertNotEquals(PASSWORD, CommonUtility.getGlobalString(app, "password"));
        // The first account made gets user id "1".
        assertEquals("1", CommonUtility.getGlobalString(app, "user_id"));
    }

    /**
     * Types the same PASSWORD into both password fields, so only the username and email vary
     * between calls.
     */
    void fillSignUp(Activity signUp, String username, String email) {
        type(signUp, R.id.edittext, username);
        type(signUp, R.id.edittext1, email);
        type(signUp, R.id.edittext2, PASSWORD);
        type(signUp, R.id.edittext3, PASSWORD);
        click(signUp, R.id.button);
    }

    @Test
    public void signUpKeepsANewAccountAndRefusesATakenEmail() {
        click(loginScreen(), R.id.button1);
        RagisterActivity signUp = next(RagisterActivity.class);
        fillSignUp(signUp, "An", EMAIL);
        // "An" is too short, and the forget_password status 0 that follows shows no account was
        // made.
        assertEquals("Enter username at least 3 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("0", post("forget_password", "email", EMAIL).optString("status"));

        fillSignUp(signUp, "Ann", EMAIL);
        awaitToast("Registered successfully");
        next(LoginActivity.class);
        // Registration opens the login screen, and the new account then logs in with the same
        // password.
        assertEquals("1", post("login", "email", EMAIL, "password", PASSWORD).optString("status"));

        fillSignUp(signUp, "Another", EMAIL);
        // The same email with another name is refused.
        awaitToast("This email is already registered");
    }

    /**
     * start is the character offset of the clickable span to press in the terms text. The URL that
     * the opened page's WebView loads is mapped back to its asset file, which is read whole so its
     * heading can be checked.
     */
    String openLink(int start, Class<? extends Activity> page, int webViewId) throws Exception {
        click(loginScreen(), R.id.button1);
        TextView text = next(RagisterActivity.class).findViewById(R.id.tv_terms_conditions);
        ((Spanned) text.getText()).getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
        String url = shadowOf((WebView) next(page).findViewById(webViewId)).getLastLoadedUrl();
        try (InputStream asset = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new Scanner(asset).useDelimiter("\\A").next();
        }
    }

    @Test
    public void termsLinkOpensTheBundledTermsPage() throws Exception {
        // Offset 75 lies in the terms link; the privacy test below uses offset 56 in the same
        // text.
        assertTrue(openLink(75, TermsOfConditionsActivity.class, R.id.wv_terms_conditions).contains("Terms of Service"));
    }

    @Test
    public void privacyLinkOpensTheBundledPrivacyPage() throws Exception {
        assertTrue(openLink(56, PrivacyPolicyActivity.class, R.id.wv_privacy_policy).contains("Privacy Policy"));
    }

    @Test
    public void forgotPasswordIsSentForARegisteredEmailOnly() {
        post("signup", "username", "Ann", "email", EMAIL, "password", PASSWORD);
        click(loginScreen(), R.id.reg);
        ForgotActivity forgot = next(ForgotActivity.class);
        type(forgot, R.id.edittext, "ann@");
        click(forgot, R.id.button);
        assertEquals("Enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.edittext, "bob@example.com");
        click(forgot, R.id.button);
        awaitToast("This email is not registered");
        // An unknown email keeps the screen open, while a known one finishes it.
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.edittext, EMAIL);
        click(forgot, R.id.button);
        awaitToast("A new password has been sent to your email");
        assertTrue(forgot.isFinishing());
    }

    /**
     * Clicks btn_profile on the home screen that logIn gives.
     */
    ProfileActivity profile() {
        click(logIn(), R.id.btn_profile);
        return next(ProfileActivity.class);
    }

    @Test
    public void profileShowsTheUserAndOpensChangePasswordAndFeedback() {
        ProfileActivity profile = profile();
        assertEquals("Ann", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(EMAIL, ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
        click(profile, R.id.btn_change_password);
        next(ChangepasswordActivity.class);
        click(profile, R.id.btn_feedback);
        next(FeedBackActivity.class);
    }

    @Test
    public void changedPasswordIsNeededForTheNextLogin() {
        click(profile(), R.id.btn_change_password);
        ChangepasswordActivity change = next(ChangepasswordActivity.class);
        type(change, R.id.edittext, "not-mine");
        type(change, R.id.edittext1, "newpass1");
        type(change, R.id.edittext2, "newpass1");
        click(change, R.id.button);
        // A wrong current password is refused on the screen before any call.
        assertEquals("Incorrect current password", ShadowToast.getTextOfLatestToast());

        type(change, R.id.edittext, PASSWORD);
        // The attempt that succeeds is made with a field focused, as in the feedback test.
        shadowOf(change).setCurrentFocus(change.findViewById(R.id.edittext));
        click(change, R.id.button);
        awaitToast("Password changed successfully");
        assertTrue(change.isFinishing());
        // After the change the kept hash is that of the new password, the old password is refused
        // and the new one is accepted.
        assertEquals(CommonUtility.hashPassword(app, "newpass1"), CommonUtility.getGlobalString(app, "password"));
        assertEquals("0", post("login", "email", EMAIL, "password", PASSWORD).optString("status"));
        assertEquals("1", post("login", "email", EMAIL, "password", "newpass1").optString("status"));
    }

    @Test
    public void feedbackNeedsADescriptionAndIsSent() {
        click(profile(), R.id.btn_feedback);
        FeedBackActivity feedback = next(FeedBackActivity.class);
        // The feedback screen fills in the kept email by itself.
        assertEquals(EMAIL, ((TextView) feedback.findViewById(R.id.et_email)).getText().toString());
        click(feedback, R.id.button);
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.et_description, "Clean toilets, thanks");
        shadowOf(feedback).setCurrentFocus(feedback.findViewById(R.id.et_description));
        click(feedback, R.id.button);
        awaitToast("Thank you for your feedback");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void offlineCallSendsNothing() {
        click(loginScreen(), R.id.button1);
        RagisterActivity signUp = next(RagisterActivity.class);
        // With no active network the sign-up stops at the offline toast, and no account is made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fillSignUp(signUp, "Ann", EMAIL);
        assertEquals("Internet connection is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", post("forget_password", "email", EMAIL).optString("status"));
    }
}
