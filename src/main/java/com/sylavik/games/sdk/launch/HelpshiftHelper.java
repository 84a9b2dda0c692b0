/*
 * Thin static wrappers around the Helpshift support library: installHelpshift must run first with
 * the Application, and after that the two show methods open the conversation or FAQ screens for an
 * Activity.
 */
package com.sylavik.games.sdk.launch;

import android.app.Activity;
import android.app.Application;

import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public class HelpshiftHelper {
	
	/** 显示就问界面 */
	public static void showConversation(Activity activity) {
		Support.showConversation(activity);
	}

	/** FAQ界面 */
	public static void showFaqs(Activity activity) {
		Support.showFAQs(activity);
	}

	/** 初始化就问sdk */
	public static void installHelpshift(Application application) {
		try {
			final InstallConfig config = new InstallConfig.Builder()
					.setEnableLogging(false).build();
			Core.init(Support.getInstance());
			// The key, domain and app id come from PayState's config, which stays null until
			// PayState.initConfig has run.
			Core.install(application, PayState.getConfig().helpApiKey,
					PayState.getConfig().helpDomain, PayState.getConfig().helpAppId,
					config);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}
}
