/*
 * Fetches a JSON array from SERVICE_URL on a new background thread, writes each element's name and
 * integer value into the given SharedPreferences, and then calls the DriveDataLoaded callback.
 * startURLConnect sets a shared flag in StaticApplication before it starts the thread, so once the
 * flag is set, later calls do nothing. Errors go to GAHelper.SendE, and when they occur the
 * callback is skipped.
 */
package com.cynotro.screamface.code.DataPreferences.GDrive;

import android.content.SharedPreferences;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.free.StaticApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDriveParser {
    public static final String SERVICE_URL = "https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec";

    DriveDataLoaded driveDataLoaded;

    public interface DriveDataLoaded
    {
        public void onLoaded();
    }

    public void startURLConnect(final SharedPreferences prefs, DriveDataLoaded ddl)
    {
        if(!StaticApplication.isGdriveInited())
        {
            // The flag is set before the download runs, so later calls do not retry a failed
            // download and their callbacks are never stored.
            StaticApplication.setGdriveInited(true);
            this.driveDataLoaded = ddl;

            new Thread(new Runnable() {
                public void run()
                 {
                    try {
                        // onLoaded is reached from this worker thread, not from the UI thread.
                        retrieveGDriveData(prefs);
                    } catch (Exception e) {
                        GAHelper.SendE(e, true);
                    }
                }
            }).start();
        }
    }


    protected void retrieveGDriveData(SharedPreferences prefs) throws IOException {
        HttpURLConnection httpConnection = null;
        StringBuilder jsonText = new StringBuilder();

        try {
            URL serviceUrl = new URL(SERVICE_URL);
            httpConnection = (HttpURLConnection) serviceUrl.openConnection();

            InputStreamReader reader = new InputStreamReader(
                    httpConnection.getInputStream());
            final int BUFFER_SIZE = 1024;
            char[] data = new char[BUFFER_SIZE];

            int charsRead = 0;
            do {
                charsRead = reader.read(data);
                if (charsRead != -1)
                    jsonText.append(data, 0, charsRead);
            } while (charsRead != -1);
        } catch (Exception e) {
            GAHelper.SendE(e, false);
        } finally {
            if (httpConnection != null)
                httpConnection.disconnect();
        }

        // If the response is empty, or the read failed before any text arrived, nothing is stored
        // and the callback is not called.
        if(jsonText.length()>0)
        {
            try {
                parseJSONData(jsonText.toString(), prefs);
            } catch (Exception e) {
                GAHelper.SendE(e, false);
            }
        }
    }

    /**
     * Each element must have a string "name" and an int "value"; for example,
     * [{"name":"a","value":3}] stores 3 under "a" and overwrites any existing key. A missing or
     * wrong-typed field throws before commit, so none of the batch is saved.
     */
    void parseJSONData(String jsonStr, SharedPreferences prefs) throws JSONException {
        SharedPreferences.Editor editor=prefs.edit();

        JSONArray jsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObj = jsonArray.getJSONObject(i);

            String name = jsonObj.getString("name");
            int value = jsonObj.getInt("value");

            editor.putInt(name, value);
        }

        editor.commit();

        if(driveDataLoaded!=null)
            driveDataLoaded.onLoaded();
    }
}
