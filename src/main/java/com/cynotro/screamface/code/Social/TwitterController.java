/*
 * Posts the app's share text to Twitter with twitter4j over OAuth. tweet() checks connectivity,
 * then either starts a login or posts with stored tokens. To log in, TwitterAuthenticateTask
 * fetches a request token and opens its authentication URL in a browser. tweet(Uri) accepts the
 * callback URI and exchanges its oauth_verifier for an access token, then posts. After that post
 * it saves the token, secret and logged-in flag to the default shared preferences. The client,
 * request token and factory all come from TwitterUtil.getInstance(). Each task shows its own
 * progress controller, and outcomes go to toasts and GAC_Main.LikeButtons.TwitterResult.
 */
package com.cynotro.screamface.code.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Main;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;
import com.hintdesk.core.util.StringUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@EBean
public class TwitterController {
    public static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    private static String TWITTER_CALLBACK_URL = "oauth://com.cynotro.screamface.free";
    private static String TWITTER_CALLBACK_URLPRO = "oauth://com.cynotro.screamface.free";
    /**
     * Both constants hold the same string, so either version returns the same URL.
     */
    public static String getTWITTER_CALLBACK_URL() {
        return StaticApplication.getVersion()== StaticApplication.Version.PRO ? TWITTER_CALLBACK_URLPRO : TWITTER_CALLBACK_URL;
    }
    public static String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    public static String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
    public static String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
    public static String PREFERENCE_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";
    public static String STRING_EXTRA_AUTHENCATION_URL = "AuthencationUrl";

    @RootContext
    Activity activity;
    @Bean
    ProgressController progressController, progressController2;


    public void tweet(Uri uri) {
        String verifier = "";
        if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) {
            verifier = uri.getQueryParameter(URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
            new TwitterGetAccessTokenTask().execute(verifier);
        } else {
            new TwitterGetAccessTokenTask().execute("");
        }
    }

    /**
     * Without a connection it shows an alert and starts no task. A missing logged-in flag counts
     * as false, which starts the browser login.
     */
    public void tweet() {
        if (!ViewHelper.CheckInternetConnection(activity)) {
            ViewHelper.ShowAlert(activity, activity.getString(R.string.system_warning), activity.getString(R.string.system_message_check_internet_connection));
            return;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        if (!pref.getBoolean(PREFERENCE_TWITTER_IS_LOGGED_IN, false)) {
            new TwitterAuthenticateTask().execute();
        } else {
            new TwitterGetAccessTokenTask().execute("");
        }
    }

    public String getTweetMessage() {
        return activity.getString(R.string.share_text);
    }

    /**
     * doInBackground catches every error and returns null. onPostExecute then skips the browser
     * but still dismisses the progress.
     */
    public class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {

        @Override
        protected void onPreExecute() {
            try {
                progressController.show(ProgressController.TYPE.LOADING);
            } catch (Throwable th) {
                th.printStackTrace();
                GAHelper.SendE(th, true);
            }
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            try {
                if (requestToken != null) {
                    // The user finishes login in the browser. tweet(Uri) is the method that reads
                    // the verifier from a URI starting with the callback URL.
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
                    activity.startActivity(webIntent);
                }
                progressController.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                GAHelper.SendE(throwable, true);
                GAC_Main.LikeButtons.TwitterResult(activity, false);
            }

        }

        @Override
        protected RequestToken doInBackground(String... args) {
            RequestToken requestToken = null;
            try {
                requestToken = TwitterUtil.getInstance().getRequestToken();
            } catch (Throwable th) {
                th.printStackTrace();
                GAHelper.SendE(th, true);
                GAC_Main.LikeButtons.TwitterResult(activity, false);
            }
            return requestToken;
        }
    }

    /**
     * args[0] holds either the verifier or an empty string, which selects the branch. The task
     * returns "ok" on success and null otherwise, but onPostExecute ignores the value and only
     * dismisses its progress.
     */
    public class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            try {
                progressController2.show(ProgressController.TYPE.LOADING);
            } catch (Throwable th) {
                th.printStackTrace();
                GAHelper.SendE(th, true);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressController2.dismiss();
            } catch (Throwable th) {
                th.printStackTrace();
                GAHelper.SendE(th, true);
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Twitter twitter = TwitterUtil.getInstance().getTwitter();
                // The exchange needs the request token whose authentication URL produced the
                // verifier.
                RequestToken requestToken = TwitterUtil.getInstance().getRequestToken();
                // try to tweet
                if (!StringUtil.isNullOrWhitespace(args[0])) {
                    try {
                        AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, args[0]);
                        TwitterUtil.getInstance()
                                .getTwitterFactory()
                                .getInstance(accessToken)
                                .updateStatus(getTweetMessage());
                        // doInBackground runs on a worker thread, so the toast and the success
                        // report are posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Tweet successfully!", Toast.LENGTH_SHORT).show();
                                GAC_Main.LikeButtons.TwitterResult(activity, true);
                            }
                        });

                        // Tokens are saved only after updateStatus succeeds. A failed post
                        // therefore stores nothing and leaves the logged-in flag as it was.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString(PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken());
                        editor.putString(PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
                        editor.putBoolean(PREFERENCE_TWITTER_IS_LOGGED_IN, true);
                        editor.commit();

                        // Returning here skips the shared fail toast below.
                        return "ok";

                    } catch (Throwable th) {
                        th.printStackTrace();
                        GAHelper.SendE(th, true);
                        GAC_Main.LikeButtons.TwitterResult(activity, false);
                    }
                } else {
                    // Missing tokens are read as empty strings and still used to build the
                    // AccessToken.
                    SharedPreferences pref = PreferenceManager
                            .getDefaultSharedPreferences(activity);

                    String authToken = pref.getString(
                            PREFERENCE_TWITTER_OAUTH_TOKEN, "");
                    String authTokenSecret = pref.getString(
                            PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");

                    AccessToken accessToken = new AccessToken(authToken,
                            authTokenSecret);
                    try {
                        // The factory is reset with the stored token before a client is taken from
                        // it.
                        TwitterUtil.getInstance().setTwitterFactory(accessToken);
                        Twitter currentTwitter = TwitterUtil.getInstance().getTwitterFactory().getInstance(accessToken);
                        currentTwitter.updateStatus(getTweetMessage());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Tweet successfully!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return "ok";
                    } catch (Throwable th) {
                        th.printStackTrace();
                        GAHelper.SendE(th, true);
                        GAC_Main.LikeButtons.TwitterResult(activity, false);
                        // Tokens the service refuses (revoked or expired) are dropped, so the next
                        // tweet logs in again.
                        if (th instanceof TwitterException && ((TwitterException) th).getStatusCode() == TwitterException.UNAUTHORIZED) {
                            pref.edit().putBoolean(PREFERENCE_TWITTER_IS_LOGGED_IN, false).commit();
                        }
                    }
                }

                // This is reached only after one of the inner catches, which has already sent a
                // failed result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity.getApplicationContext(), "Tweet fail", Toast.LENGTH_SHORT).show();
                        GAC_Main.LikeButtons.TwitterResult(activity, false);
                    }
                });
            } catch (Throwable e) {
                // This catch covers errors from getTwitter or getRequestToken, before either
                // branch runs.
                e.printStackTrace();
                GAHelper.SendE(e, true);
                ViewHelper.ShowErrorMsg(activity, e);
                GAC_Main.LikeButtons.TwitterResult(activity, false);
            }
            return null;
        }
    }
}
