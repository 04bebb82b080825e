/*
 * Robolectric tests that drive the main menu's tweet button through three paths: logging in
 * through the browser, posting with kept tokens, and recovering after the service refuses them.
 * Each check reads the statuses recorded by the shared api object, the latest toast or alert, and
 * the saved login preferences. setUp readies the device, starts api only once because the field is
 * static, and empties its statuses so each test counts only its own posts. menu builds a main
 * menu, either plain or carrying an OAuth callback intent, and tweet presses the tweet button on
 * one.
 */
package com.cynotro.screamface.code.Social;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.free.MainMenuActivity_;
import com.cynotro.screamface.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import twitter4j.TwitterApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TwitterControllerTest {
    // One stand-in per sandbox, started before TwitterUtil reads twitter4j's settings.
    private static TwitterApiStandIn api;

    @Before
    public void setUp() throws Exception {
        TestHost.device();
        if (api == null)
            api = TwitterApiStandIn.start();
        // Clearing here lets the exact-list assertions hold, because posts from an earlier test in
        // the same sandbox would otherwise still be listed.
        api.statuses.clear();
    }

    private static MainMenuActivity_ menu(Intent intent) {
        // setup() takes the activity through create, start and resume, so an intent passed here is
        // handled as the menu first appears.
        MainMenuActivity_ activity = Robolectric.buildActivity(MainMenuActivity_.class, intent).setup().get();
        TestHost.settle(300);
        return activity;
    }

    private static void tweet(MainMenuActivity_ activity) {
        activity.findViewById(R.id.main_btn_tweet).performClick();
        TestHost.settle(1500);
    }

    @Test
    public void logsInThroughTheBrowserThenTweets() throws Exception {
        MainMenuActivity_ activity = menu(null);
        tweet(activity);

        // The browser opens the authentication page and is sent back to the app's callback.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The authentication page answers with a redirect whose Location header is the app's
        // callback URL.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // With redirects off, the connection stops at that answer, so the Location header can be
        // read instead of being followed.
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith("oauth://com.cynotro.screamface.free?"));

        // The callback goes to a new menu activity, as it would when the browser returns; that new
        // instance finishes the login and posts.
        menu(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        String text = activity.getString(R.string.share_text);
        // Exactly one status, equal to the share text, proves the post was made once after login.
        assertEquals(Arrays.asList(text), api.statuses);
        assertEquals("Tweet successfully!", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(prefs.getBoolean(TwitterController.PREFERENCE_TWITTER_IS_LOGGED_IN, false));

        // Logged in: the next tweet posts straight away with the kept tokens.
        tweet(menu(null));
        // A second entry with no new browser intent shows the kept tokens were used.
        assertEquals(Arrays.asList(text, text), api.statuses);

        // Kept tokens that the service refuses: the tweet after the refused one logs in afresh.
        prefs.edit().putString(TwitterController.PREFERENCE_TWITTER_OAUTH_TOKEN, "1-old").commit();
        // This tweet uses the altered token, which the service refuses, so nothing is added to
        // statuses.
        tweet(activity);
        tweet(activity);
        // getNextStartedActivity returns the browser intent that the second tweet started, because
        // the first browser intent was already taken earlier in this test.
        page = (HttpURLConnection) new URL(shadowOf(activity).getNextStartedActivity().getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        menu(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
        // Three entries, not four, confirm that the refused tweet posted nothing.
        assertEquals(Arrays.asList(text, text, text), api.statuses);
    }

    @Test
    public void offlineAlertsAndARefusedTweetFails() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored later in this test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainMenuActivity_ activity = menu(null);
        tweet(activity);
        assertEquals(activity.getString(R.string.system_message_check_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Offline, the alert is the only outcome and no browser is opened.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Tokens the service does not know: the tweet is refused.
        shadowOf(cm).setActiveNetworkInfo(online);
        // This fakes a logged-in state whose token and secret the service does not know.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(TwitterController.PREFERENCE_TWITTER_IS_LOGGED_IN, true)
                .putString(TwitterController.PREFERENCE_TWITTER_OAUTH_TOKEN, "1-old")
                .putString(TwitterController.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "old").commit();
        tweet(activity);
        assertEquals("Tweet fail", ShadowToast.getTextOfLatestToast());
        assertTrue(api.statuses.isEmpty());
        // The refused tokens are dropped: the next tweet logs in again through the browser.
        tweet(activity);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
