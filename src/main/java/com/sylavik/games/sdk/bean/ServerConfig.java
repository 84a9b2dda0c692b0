/*
 * Holds SDK settings parsed from a JSON object: domain and version strings, status and maintenance
 * values, policy URLs, a threshold range and lists of closed login, pay, share, community and ad
 * channels. parseJsonObject reads scalar keys with opt* defaults, then copies each channel array
 * into a String array.
 */
package com.sylavik.games.sdk.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 配置参数
 */
public class ServerConfig extends JsonBean {
    public String domain;
    public String sdkOnlineVersion;
    public String sdkForceUpdateVersion;
    public String apiVersion;
    public String collection;
    public String logstash;

    public int apiStatus;
    /**
     * Starts at 0 and is reset to 0 by parseJsonObject whenever MAINTENANCE_STATUS is absent.
     */
    public int maintenanceStatus = 0;
    public String maintenanceNotice;
    public String defaultCustomerServiceChannel;
    public String urlUserAgreement;
    public String urlPrivacyPolicy;

    public int thresholdMin;
    public int thresholdMax;

    public String[] closeLoginChannels;
    public String[] closePayChannels;
    public String[] closeShareChannels;
    public String[] closeCommunityChannels;
    public String[] closeAdChannels;

    @Override
    public void parseJsonObject(JSONObject jsonObj) {
        super.parseJsonObject(jsonObj);
        if (jsonObj != null) {
            try {
                domain = jsonObj.optString("domain");
                sdkOnlineVersion = jsonObj.optString("sdkOnlineVersion");
                apiVersion = jsonObj.optString("apiVersion");
                apiStatus = jsonObj.optInt("apiStatus");
                sdkForceUpdateVersion = jsonObj.optString("sdkForceUpdateVersion");
                logstash = jsonObj.optString("logstash");
                collection = jsonObj.optString("collection");
                // Maintenance, customer-service, threshold and channel keys are upper-case, unlike
                // the camel-case keys above; both spellings must match the JSON exactly.
                maintenanceStatus = jsonObj.optInt("MAINTENANCE_STATUS");
                maintenanceNotice = jsonObj.optString("MAINTENANCE_NOTICE");
                defaultCustomerServiceChannel = jsonObj.optString("DEFAULT_CUSTOMER_SERVICE_CHANNEL");
                urlUserAgreement = jsonObj.optString("urlUserAgreement");
                urlPrivacyPolicy = jsonObj.optString("urlPrivacyPolicy");

                // Missing thresholds read as 0.
                thresholdMin = jsonObj.optInt("THRESHOLD_MIN");
                thresholdMax = jsonObj.optInt("THRESHOLD_MAX");
                // getJSONArray throws when a key is missing or not an array; the catch below then
                // stops parsing, so this and every later channel list keep their old values. The
                // arrays are read in fixed order: login, pay, share, community, ad.
                JSONArray jArray = jsonObj.getJSONArray("CLOSE_LOGIN_CHANNEL");
                // An empty array leaves the field untouched, so it stays null on a first parse
                // rather than becoming a zero-length array.
                if (jArray.length() > 0) {
                    closeLoginChannels = new String[jArray.length()];
                    for (int i = 0; i<jArray.length(); i++) {
                        closeLoginChannels[i] = jArray.getString(i);
                    }
                }

                jArray = jsonObj.getJSONArray("CLOSE_PAY_CHANNEL");
                if (jArray.length() > 0){
                    closePayChannels = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        closePayChannels[i] = jArray.getString(i);
                    }
                }

                jArray = jsonObj.getJSONArray("CLOSE_SHARE_CHANNEL");
                if (jArray.length() > 0){
                    closeShareChannels = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        closeShareChannels[i] = jArray.getString(i);
                    }
                }

                jArray = jsonObj.getJSONArray("CLOSE_COMMUNITY_CHANNEL");
                if (jArray.length() > 0){
                    closeCommunityChannels = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        closeCommunityChannels[i] = jArray.getString(i);
                    }
                }

                jArray = jsonObj.getJSONArray("CLOSE_AD_CHANNEL");
                if (jArray.length() > 0){
                    closeAdChannels = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        closeAdChannels[i] = jArray.getString(i);
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed; fields set before it keep their new values.
                e.printStackTrace();
            }
        }
    }

}
