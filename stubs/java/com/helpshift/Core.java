// Stand-in for Helpshift's Core: init takes the support provider, install checks and records the keys
// (apiKey, domain, appId, config); Support shows screens only once installed.
package com.helpshift;

import android.app.Application;
import android.text.TextUtils;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public class Core {
    private static Support provider;
    public static String apiKey;
    public static String domain;
    public static String appId;
    public static InstallConfig config;

    public static synchronized void init(Support support) {
        provider = support;
    }

    public static synchronized void install(Application application, String apiKey, String domain, String appId,
            InstallConfig config) throws InstallException {
        if (provider == null) {
            throw new InstallException("Core.init must come before install");
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            throw new InstallException("apiKey, domain and appId are required");
        }
        Core.apiKey = apiKey;
        Core.domain = domain;
        Core.appId = appId;
        Core.config = config;
    }
}
