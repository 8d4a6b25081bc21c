/*
 * Checks signing in and out. This covers the launch screen's choice between sign-in and the feed,
 * the sign-in and forgot-password forms against the backend, and the feed's exit and sign-out
 * dialogs. It also covers the offline retry screen, the settings screen, VideoFile equality and
 * SessionManagement itself. A session created through one SessionManagement is read through a new
 * one, and every sign-out must start a sign-in intent that clears the task.
 */
package com.brarenix.auditionnewapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void assertOpensSignIn(Intent intent) {
        assertEquals(LoginActivity.class.getName(), screen(intent));
        // With FLAG_ACTIVITY_CLEAR_TASK the sign-in screen replaces the task's back stack, so Back
        // cannot return to a signed-in screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Answers the latest AlertDialog, after checking its message. */
    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is checked first so the test answers the dialog it expects, then the click's
        // posted work is run.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchOpensSignInWhenSignedOutAndTheFeedWhenSignedIn() {
        MainActivity signedOut = launch(MainActivity.class);
        // With no session the launch screen goes to sign-in.
        assertEquals(LoginActivity.class.getName(), nextStarted(signedOut).getComponent().getClassName());

        // Creating a session through any context is enough for the next launch to find it.
        new SessionManagement(signedOut).createLoginSession(USER);
        MainActivity signedIn = launch(MainActivity.class);
        android.content.Intent feed = nextStarted(signedIn);
        assertEquals(DashboardActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(USER, feed.getStringExtra("username"));
        // MainActivity also sets its static username, which the offline test below relies on.
        assertEquals(USER, MainActivity.username);
    }

    @Test
    public void signInRefusesEmptyAndWrongInputThenKeepsTheSessionAndOpensTheFeed() {
        // As ForgotPasswordActivity opens it: prefilled.
        LoginActivity login = launch(LoginActivity.class, "username", "asha", "password", "asha123");
        assertEquals("asha", login.usernameEditText.getText().toString());
        assertEquals("asha123", login.passwordEditText.getText().toString());

        // An empty password is refused with a toast that is read straight away, without waiting.
        login.passwordEditText.setText("");
        login.loginButton.performClick();
        assertEquals("Enter Username and Password", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused only after the backend answers, so the toast is awaited; no
        // screen starts and no session is kept.
        login.passwordEditText.setText("asha124");
        login.loginButton.performClick();
        waitUntil(() -> "Wrong Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(login));
        assertFalse(new SessionManagement(app()).isLoggedIn());

        // An email signs in as its user.
        login.usernameEditText.setText("meera@example.com");
        login.passwordEditText.setText("meera123");
        login.loginButton.performClick();
        // The feed gets the username, not the typed email, and the session stores that same name;
        // sign-in then finishes.
        Intent feed = awaitStarted(login);
        assertEquals(DashboardActivity.class.getName(), screen(feed));
        assertEquals("meera", feed.getStringExtra("username"));
        assertEquals("meera", new SessionManagement(app()).getUsername());
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesEmptyAndUnknownThenOpensSignInPrefilled() {
        LoginActivity login = launch(LoginActivity.class);
        login.forgotPasswordTextView.performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, nextStarted(login))
                .setup().get();

        // Empty input is refused at once with a toast.
        forgot.submitButton.performClick();
        assertEquals("Enter Email or Phone", ShadowToast.getTextOfLatestToast());

        // An unknown email is refused after the backend answers, and no screen opens.
        forgot.emailEditText.setText("nobody@example.com");
        forgot.submitButton.performClick();
        waitUntil(() -> "Wrong Email or Username".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(forgot));

        forgot.emailEditText.setText("zoya@example.com");
        forgot.submitButton.performClick();
        Intent signIn = awaitStarted(forgot);
        assertEquals(LoginActivity.class.getName(), screen(signIn));
        assertEquals("zoya", signIn.getStringExtra("username"));
        // The username only: the stored password is neither answered nor passed on.
        LoginActivity prefilled = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        // Signing in succeeds once the password is typed into the prefilled form.
        assertEquals("zoya", prefilled.usernameEditText.getText().toString());
        assertEquals("", prefilled.passwordEditText.getText().toString());
        prefilled.passwordEditText.setText("zoya123");
        prefilled.loginButton.performClick();
        assertEquals(DashboardActivity.class.getName(), screen(awaitStarted(prefilled)));
    }

    @Test
    public void exitDialogAndSignOutFromTheDrawer() {
        clearFeedLists();
        new SessionManagement(app()).createLoginSession(USER);
        DashboardActivity feed = launch(DashboardActivity.class, "username", USER);
        // The wait lasts until the feed's adapter exists, so the back presses reach a loaded
        // screen.
        waitUntil(() -> feed.videoPlayAdapter != null);

        // The first back press is declined, so the feed keeps running; the second is confirmed and
        // finishes it.
        feed.onBackPressed();
        answer("Are you sure you want to exit?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(feed.isFinishing());
        feed.onBackPressed();
        answer("Are you sure you want to exit?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(feed.isFinishing());

        NavigationView drawer = feed.findViewById(R.id.nav_view);
        // The logout item is fired through the drawer's menu, and Yes clears the session and opens
        // sign-in.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        answer("Do You want to logout?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(new SessionManagement(app()).isLoggedIn());
        assertOpensSignIn(nextStarted(feed));
    }

    @Test
    public void offlineScreenRetriesUntilConnectedThenOpensTheFeed() {
        // kabir is stored as the session user, and launching the start screen sets the static
        // username the offline screen later passes to the feed.
        new SessionManagement(app()).createLoginSession("kabir");
        nextStarted(launch(MainActivity.class)); // sets MainActivity.username
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is saved for restoring later; setting null leaves no active
        // network.
        NetworkInfo connected = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);

        InternetActivity offline = launch(InternetActivity.class);
        // A tap while offline shows the notice and starts nothing; after the main clock moves 1200
        // ms the notice is gone again.
        offline.no_connection_imageView.performClick();
        assertEquals(View.VISIBLE, offline.noInternetTextView.getVisibility());
        assertNull(nextStarted(offline));
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, offline.noInternetTextView.getVisibility());

        // With the network back, the same tap opens the feed for the stored user.
        network.setActiveNetworkInfo(connected);
        offline.no_connection_imageView.performClick();
        Intent feed = nextStarted(offline);
        assertEquals(DashboardActivity.class.getName(), screen(feed));
        assertEquals("kabir", feed.getStringExtra("username"));
    }

    @Test
    public void settingsShowThePictureAndSignOut() {
        MenuActivity none = launch(MenuActivity.class, "img", "");
        // An empty image name leaves the picture with no drawable.
        assertNull(none.profileImageView.getDrawable());

        new SessionManagement(app()).createLoginSession(USER);
        MenuActivity menu = launch(MenuActivity.class, "img", "asha.jpg");
        // Picasso batches its deliveries 200 ms apart: the clock has to move.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return menu.profileImageView.getDrawable() != null;
        });
        // The sign-out button clears the session, opens sign-in with a cleared task and finishes
        // the settings screen.
        menu.signOutButton.performClick();
        assertFalse(new SessionManagement(app()).isLoggedIn());
        assertOpensSignIn(nextStarted(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void videoFileEqualsAnyVideoFileWithEqualFiles() {
        // VideoFile values are compared by their two files.
        File video = new File("clip.mp4"), thumb = new File("clip.jpg");
        VideoFile pair = new AutoValue_VideoFile(video, thumb);
        VideoFile same = new AutoValue_VideoFile(new File("clip.mp4"), new File("clip.jpg"));
        VideoFile other = new VideoFile() {
            public File getVideoFile() {
                return video;
            }

            public File getThumbnailFile() {
                return thumb;
            }
        };
        assertEquals(pair, same);
        assertEquals(pair.hashCode(), same.hashCode());
        // Equality accepts any VideoFile with equal files, not only the generated class.
        assertTrue(pair.equals(other));
        assertNotEquals(pair, new AutoValue_VideoFile(video, new File("other.jpg")));
        // Order matters: swapping video and thumbnail gives a different value.
        assertNotEquals(pair, new AutoValue_VideoFile(thumb, video));
        assertFalse(pair.equals(null));
        // Null for either file is refused with a NullPointerException.
        assertThrows(NullPointerException.class, () -> new AutoValue_VideoFile(null, thumb));
        assertThrows(NullPointerException.class, () -> new AutoValue_VideoFile(video, null));
    }

    @Test
    public void sessionSignInKeepsTheUserAndSignOutClearsItAndOpensSignIn() {
        SessionManagement session = new SessionManagement(app());
        assertFalse(session.isLoggedIn());
        session.createLoginSession("ravi");
        // A new instance sees the session the first one made.
        SessionManagement again = new SessionManagement(app());
        assertTrue(again.isLoggedIn());
        assertEquals("ravi", again.getUsername());

        // Signing out through one instance clears it for the other too, and starts sign-in from
        // the application context, which needs FLAG_ACTIVITY_NEW_TASK because there is no activity
        // to start from.
        again.logoutUser();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUsername());
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpensSignIn(signIn);
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
