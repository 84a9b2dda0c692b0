/*
 * Shows the login entry screen, with buttons for Twitter, Google, ujoy account and bind-code
 * login, and turns taps into calls on a UserCallbacks.ManagerCallback. onCreateView hides the
 * Twitter, Google and ujoy buttons whose channel names appear in ApiUrls.getClosedLoginChannels;
 * the bind-code button is always shown. onClick ignores taps until setCallback has supplied a
 * callback, and passes each tap through RequestThrottle first.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.callback.UserCallbacks;
import com.sylavik.games.sdk.launch.RequestThrottle;
import com.sylavik.games.sdk.util.SdkUtils;

public class LoginHomeFragment extends Fragment implements View.OnClickListener {

    private UserCallbacks.ManagerCallback callback;

    public void setCallback(final UserCallbacks.ManagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (callback == null) {
            return;
        }
        // Throttled by view id, so quick repeats of one button are limited while a different
        // button is checked separately.
        if (RequestThrottle.isRateLimited(id)) {
            return;
        }
        // The numbers passed to onPlatformLogin are the same channel types used for bind rows: 3
        // for Twitter, 2 for Google.
        if (id == R.id.ujoy_login_twitter) {
            callback.onPlatformLogin(3);
        }
        if (id == R.id.ujoy_login_google) {
            callback.onPlatformLogin(2);
        }
        if(id == R.id.ujoy_login_bindcode) {
            callback.onBindCodeLoginRequested();
        }
        if (id == R.id.ujoy_login_ujoy) {
            callback.onUjoyLoginRequested();
        }
        if (id == R.id.ujoy_title_close) {
            callback.onCloseOrBack(true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ujoy_fragment_login_home, container, false);

        TextView loginAccount = (TextView) view.findViewById(R.id.ujoy_login_ujoy);
        loginAccount.setOnClickListener(this);

        TextView loginTwitter = (TextView) view.findViewById(R.id.ujoy_login_twitter);
        loginTwitter.setOnClickListener(this);
        TextView loginGoogle = (TextView) view.findViewById(R.id.ujoy_login_google);
        loginGoogle.setOnClickListener(this);

        TextView bindcode_tv = (TextView) view.findViewById(R.id.ujoy_login_bindcode);
        bindcode_tv.setOnClickListener(this);

        // The font is loaded from the app assets only while an activity is attached; otherwise the
        // buttons keep the typeface from the layout.
        if (getActivity() != null) {
            AssetManager mgr = getActivity().getAssets();
            Typeface tf = Typeface.createFromAsset(mgr, "fonts/Roboto-Medium.ttf");
            loginGoogle.setTypeface(tf);
            loginAccount.setTypeface(tf);
            loginTwitter.setTypeface(tf);
            bindcode_tv.setTypeface(tf);
        }

        // Only the Google, ujoy and Twitter buttons can be hidden here; the bind-code button has
        // no closed-channel check.
        if(SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"google")){
            loginGoogle.setVisibility(View.GONE);
        }

        if(SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"ujoy")){
            loginAccount.setVisibility(View.GONE);
        }

        if(SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"twitter")){
            loginTwitter.setVisibility(View.GONE);
        }

        view.findViewById(R.id.ujoy_title_back).setOnClickListener(this);
        ImageView closeView = (ImageView) view.findViewById(R.id.ujoy_title_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(this);
        return view;
    }
}
