package com.cynotro.screamface.code.Social;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One twitter4j factory with the app's consumer key. Hosts come from twitter4j's own settings
 * (twitter4j.properties or twitter4j.* system properties), read when the instance is first made.
 * The request token is fetched once and kept for the callback; a login with kept tokens drops it,
 * so a later login asks for a new one.
 */
public final class TwitterUtil {
    private static TwitterUtil instance;

    private TwitterFactory twitterFactory;
    private Twitter twitter;
    private RequestToken requestToken;

    private TwitterUtil() {
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(TwitterController.TWITTER_CONSUMER_KEY);
        configurationBuilder.setOAuthConsumerSecret(TwitterController.TWITTER_CONSUMER_SECRET);
        twitterFactory = new TwitterFactory(configurationBuilder.build());
        twitter = twitterFactory.getInstance();
    }

    public static synchronized TwitterUtil getInstance() {
        if (instance == null)
            instance = new TwitterUtil();
        return instance;
    }

    public TwitterFactory getTwitterFactory() {
        return twitterFactory;
    }

    public void setTwitterFactory(AccessToken accessToken) {
        twitter = twitterFactory.getInstance(accessToken);
        requestToken = null;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    /**
     * Asked on a fresh instance, since one holding an access token refuses it. Null when it fails.
     */
    public synchronized RequestToken getRequestToken() {
        if (requestToken == null) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(TwitterController.getTWITTER_CALLBACK_URL());
            } catch (TwitterException e) {
                e.printStackTrace();
            }
        }
        return requestToken;
    }
}
