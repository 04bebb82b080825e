// Stand-in for the Mixpanel SDK: one instance per token; an event is logged (tag "MixpanelAPI") instead of sent.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<String, MixpanelAPI>();

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = instances.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            instances.put(token, api);
        }
        return api;
    }

    public void track(String eventName, JSONObject properties) {
        Log.d("MixpanelAPI", eventName + " " + properties);
    }
}
