package com.sylavik.games.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.fragment.ModifyPasswordFragment;
import com.sylavik.games.sdk.launch.PayConstants;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserManagerActivityTest {

    @Test
    public void modifyPasswordScreenRefusesEmptyFields() {
        PayState.initConfig(RuntimeEnvironment.getApplication());
        LoginResult result = new LoginResult();
        result.fromJson("{\"openId\":\"o1\",\"token\":\"t1\",\"info\":{}}");
        SdkManager2.getInstance().cacheLoginResult(result);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserManagerActivity.class)
                .setAction(PayConstants.ACTION_MODIFY_PWD);
        Activity activity = Robolectric.buildActivity(UserManagerActivity.class, intent).setup().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.ujoy_fragment_user_root) instanceof ModifyPasswordFragment);
        activity.findViewById(R.id.ujoy_finish).performClick();
        assertEquals(activity.getString(R.string.ujoy_string_modify_password_err), ShadowToast.getTextOfLatestToast());
    }
}
