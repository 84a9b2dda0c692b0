/*
 * Collects SDK settings from Android resources. loadConfig looks up each setting by a name such as
 * "R.string.channel" through SdkUtils.getResourceId and copies the value into a public field.
 * Until it runs, strings are null, flags false and apiVersion "1.0.2".
 */
package com.sylavik.games.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.sylavik.games.sdk.util.SdkUtils;

/**
 * 游戏配置信息
 */
public class SdkConfig {

    /**
     * 渠道标识
     */
    public String channel;
    /**
     * CP ID
     */
    public String cpId;
    /**
     * 游戏ID
     */
    public String gameId;
    /**
     * App 密钥
     */
    public String gameKey;
    /**
     * 是否打开日志打印
     */
    public boolean logOpen = false;
    public boolean serverEventEnabled = false;
    public boolean saveLocally = false;

    public String googleServerClientId;
    public String twitterConsumerKey;
    public String twitterConsumerSecret;

    public String afKey;

    public String reserved;
    public String reservedText;

    public String helpApiKey;
    public String helpDomain;
    public String helpAppId;

    public String apiVersion = "1.0.2";

    /**
     * Any id of zero or below counts as missing and yields "" instead of null, so these fields can
     * be tested with TextUtils.isEmpty.
     */
    private String readResourceString(Context context, String name) {
        int id = SdkUtils.getResourceId(context, name);
        if (id <= 0) {
            return "";
        } else {
            return context.getResources().getString(id);
        }
    }

    public void loadConfig(Context context) {
        channel = readResourceString(context, "R.string.channel");
        cpId = readResourceString(context, "R.string.cpId");
        gameId = readResourceString(context, "R.string.gameId");
        gameKey = readResourceString(context, "R.string.gameKey");
        afKey = readResourceString(context, "R.string.afKey");
        helpApiKey = readResourceString(context, "R.string.helpApiKey");
        helpAppId = readResourceString(context, "R.string.helpAppId");
        helpDomain = readResourceString(context, "R.string.helpDomain");
        // Boolean flags keep their current value when the resource is absent, unlike the string
        // fields, which are reset to "" on each call.
        int logOpenResId =  SdkUtils.getResourceId(context, "R.bool.logOpen");
        if (logOpenResId > 0) {
           logOpen =  context.getResources().getBoolean(logOpenResId);
        }
        int serverEventResId = SdkUtils.getResourceId(context, "R.bool.serverEventEnabled");
        if (serverEventResId > 0) {
            serverEventEnabled = context.getResources().getBoolean(serverEventResId);
        }
        int saveLocallyResId = SdkUtils.getResourceId(context, "R.bool.saveLocally");
        if (saveLocallyResId > 0) {
            saveLocally = context.getResources().getBoolean(saveLocallyResId);
        }
        googleServerClientId = readResourceString(context, "R.string.google_server_client_id");
        twitterConsumerKey = readResourceString(context, "R.string.com.twitter.sdk.android.CONSUMER_KEY");
        twitterConsumerSecret = readResourceString(context, "R.string.com.twitter.sdk.android.CONSUMER_SECRET");

        // apiVersion is only replaced by a non-empty resource, so without one it stays at "1.0.2"
        // or whatever an earlier call set.
        String res = readResourceString(context, "R.string.ujoy_api_version");
        if (!TextUtils.isEmpty(res)) {
            apiVersion = res;
        }
    }
}
