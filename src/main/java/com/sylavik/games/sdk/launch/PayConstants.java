/*
 * Shared constants for the launch package: intent action keys, storage key names, a cache name and
 * numeric action type codes, of which PayManager uses PAY_GOOGLE to choose its Google payment
 * path.
 */
package com.sylavik.games.sdk.launch;

public class PayConstants {
	public static String DEBUG_APP_PACKAGE = "debug.ujoygames.app";
	public static int TYPE_ACTION_ONE_FLAG = 1;
	/**
	 * This mutable static has no initializer, so it starts at 0, unlike TYPE_ACTION_ONE_FLAG,
	 * which starts at 1.
	 */
	public static int TYPE_ACTION_TWO_FLAG;
	
	/**
	 * Pay type passed to startPay and stored on each GameAccount; PayManager compares against it
	 * to pick the completion URL and to add the signed purchase fields.
	 */
	public final static int PAY_GOOGLE = 6;
	public final static String ACTION_LOGIN = "intent_key_action_login";
	public final static String ACTION_BIND = "intent_key_action_bind";
	public final static String ACTION_MODIFY_PWD = "intent_key_action_modify_pwd";
	public static final String ACTION_BIND_UJOY = "intent_key_action_bind_ujoy";

	public static String KEY_UID = "key_uid";
	public static String KEY_ROUTER = "key_router";
	public static String KEY_IS_REMEMBER = "key_is_remember";
	public static String KEY_ACCOUNT_NAME = "key_account_name";
	public static String KEY_APP_OPEN = "key_app_open";
	public static String KEY_LOGIN_OPEN = "key_login_open";
	public static String KEY_LOGIN_PRIVACY = "key_login_privacy";
	public static String CACHE_NAME = "ujoy.game.cache-v1.0"; 
	


	public static final int TYPE_ACTION_ONE = 1;
	
	public static final int TYPE_ACTION_TWO = 2;
	
	public static final int TYPE_ACTION_THREE = 3;
	public static final int TYPE_ACTION_FOUR = 4;
	public static final int TYPE_ACTION_FIVE = 5;
	/**
	 * From seven onward the codes are typed byte rather than int, and no constant for six is
	 * declared.
	 */
	public static final byte TYPE_ACTION_SEVEN = 7;
	public static final byte TYPE_ACTION_EIGHT = 8;
	public static final byte TYPE_ACTION_NINE = 9;
	public static final byte TYPE_ACTION_TEN = 10;
	public static final byte TYPE_ACTION_ELEVEN = 11;
	public static final byte TYPE_ACTION_TWELVE = 12;
	
}
