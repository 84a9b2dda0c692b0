/*
 * Static holder for process-wide SDK state: app context, loaded SdkConfig, device id, the game's
 * callbacks and a public payInProgress flag that PayManager sets and clears together with its own
 * flag. initConfig must run before any getConfig reader, because config stays null until then.
 */
package com.sylavik.games.sdk.launch;

import android.content.Context;
import android.text.TextUtils;

import com.sylavik.games.sdk.UJoyLoginCallback;
import com.sylavik.games.sdk.UJoyPayCallback;
import com.sylavik.games.sdk.UjoyShareCallback;
import com.sylavik.games.sdk.bean.SdkConfig;

public class PayState {
	private static Context appContext;
	private static String deviceId;
	private static SdkConfig config;
	private static UJoyPayCallback payCallback;
	private static UJoyLoginCallback loginCallback;
	private static UjoyShareCallback shareCallback;
	/**
	 * Timestamp and pay type start at -1 until their setters run.
	 */
	private static long timestamp = -1;
	private static int payType = -1;

	private static String appsFlyerUid = null;
	public static boolean payInProgress = false;

	public static String getAppsFlyerUid() {
		return appsFlyerUid;
	}

	public static void setPayType(int payType) {
		PayState.payType = payType;
	}

	public static void setTimestamp(long timestamp) {
		PayState.timestamp = timestamp;
	}

	public static void setLoginCallback(UJoyLoginCallback loginCallback) {
		PayState.loginCallback = loginCallback;
	}

	public static void setPayCallback(UJoyPayCallback payCallback) {
		PayState.payCallback = payCallback;
	}

	public static void setShareCallback(UjoyShareCallback shareCallback) {
		PayState.shareCallback = shareCallback;
	}

	public static void setAppsFlyerUid(String appsFlyerUid) {
		PayState.appsFlyerUid = appsFlyerUid;
	}

	/**
	 * Replaces any earlier context and config, loads the values from the context, and returns
	 * false if channel, cpId, gameId or gameKey is empty; the loaded config is kept even then, so
	 * callers must check the result.
	 */
	public static boolean initConfig(Context context) {
		appContext = context;
		config = new SdkConfig();
		config.loadConfig(context);
		if (TextUtils.isEmpty(config.channel) || TextUtils.isEmpty(config.cpId)
				|| TextUtils.isEmpty(config.gameId)
				|| TextUtils.isEmpty(config.gameKey)) {
			return false;
		}
		return true;
	}

	public static SdkConfig getConfig() {
		return config;
	}

	public static int getPayType() {
		return payType;
	}

	public static UJoyPayCallback getPayCallback() {
		return payCallback;
	}

	public static UJoyLoginCallback getLoginCallback() {
		return loginCallback;
	}

	/**
	 * Drops the game's callbacks; the pay paths null-check getPayCallback, so payments that finish
	 * afterwards skip notifying the game.
	 */
	public static void clearCallbacks() {
		PayState.loginCallback = null;
		PayState.payCallback = null;
		PayState.shareCallback = null;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setDeviceId(String deviceId) {
		PayState.deviceId = deviceId;
	}

	public static UjoyShareCallback getShareCallback() {
		return shareCallback;
	}

	public static long getTimestamp() {
		return timestamp;
	}

	public static String getDeviceId() {
		return deviceId;
	}
}
