// Stand-in for the Facebook SDK 3 user settings fragment: a fresh session, a sign-in button that opens it
// for a plain local user, and the app's upload button.
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynotro.screamface.free.R;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Collections;

public class UserSettingsFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Session.setActiveSession(new Session(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_facebook_usersettingsfragment, container, false);
        view.findViewById(R.id.com_facebook_usersettingsfragment_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.getActiveSession().changeState(SessionState.OPENED, Collections.<String>emptyList());
            }
        });
        return view;
    }

    public void setSessionStatusCallback(Session.StatusCallback callback) {
        Session.getActiveSession().addCallback(callback);
    }
}
