/*
 * Builds one analytics event for the logged-in player and sends it either to a local queue or
 * straight to the server, chosen by the saveLocally flag in PayState's config. reportEvent fills a
 * flat string map with identity, app, time and test-environment fields, copies a few role fields
 * from the caller's map, and adds event-specific details as a nested JSON string built by
 * buildExtraInfo. In queued mode the map becomes JSON and is handed to EventLogUploader on a
 * background task; otherwise it is signed and posted with SdkApi. Login and create events also
 * fire a matching AnalyticsManager call.
 */
package com.sylavik.games.sdk.analytics;

import android.text.TextUtils;

import com.sylavik.games.sdk.bean.StringTriple;
import com.sylavik.games.sdk.launch.PayState;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.api.SdkApi;
import com.sylavik.games.sdk.util.FeatureFlags;
import com.sylavik.games.sdk.util.RequestSigner;
import com.sylavik.games.sdk.util.SdkUtils;
import com.sylavik.games.sdk.util.UiThread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless helper: everything it needs comes from the PayState and SdkManager singletons and the
 * arguments of each call.
 */
public class EventReporter {

    /**
     * eventName must be non-null, since it is compared with equals and switched on. paramsMap may
     * be null, which means no role fields and, unless the event is "af_info", no extraInfo entry.
     * Values in paramsMap may be of any type; each one that is used is turned into text with
     * String.valueOf.
     */
    public static void reportEvent(final String eventName, final Map<String, Object> paramsMap) {
        // Events are dropped silently until a login result exists, because the identity fields
        // below read from it. Nothing is queued for later in that case.
        if (SdkManager.getInstance().getLoginResult() == null) {
            return;
        }

        // All values are strings, so the map can be signed, posted as form parameters, or turned
        // into a JSON object of string fields without further conversion.
        final HashMap<String, String> paramsBase = new HashMap<>();
        paramsBase.put("gameId", PayState.getConfig().gameId);
        paramsBase.put("cpId", PayState.getConfig().cpId);
        paramsBase.put("openId", SdkManager.getInstance().getLoginResult().getOpenId());
        paramsBase.put("unionId", SdkManager.getInstance().getLoginResult().getUnionId());
        // gameUID is filled with the same openId value as the openId field, not with a separate
        // identifier.
        paramsBase.put("gameUID", SdkManager.getInstance().getLoginResult().getOpenId());
        paramsBase.put("event", eventName);
        paramsBase.put("appId", PayState.getAppContext().getPackageName());
        paramsBase.put("appName", FeatureFlags.getAppName(PayState.getAppContext()));
        paramsBase.put("appVer", FeatureFlags.getAppVersion(PayState.getAppContext()));
        paramsBase.put("appChannel", PayState.getConfig().channel);

        // One timestamp, converted by SdkUtils.toServerTime, serves as eventTime, as reqTime and
        // as the signing time, and is also the first element of the queued record, so all of these
        // match for a single event.
        final String eventTime = String.valueOf(SdkUtils.toServerTime(System.currentTimeMillis()));
        paramsBase.put("eventTime", eventTime);
        // Only the direct-post path is signed. Queued events carry no signature or reqTime in
        // their stored JSON.
        if (!PayState.getConfig().saveLocally) {//SDK 实时上传
            // The signature is computed over the entries present at this point: the identity, app
            // and eventTime fields. Keys added later, such as isTest, the role fields and
            // extraInfo, are not part of what is signed.
            paramsBase.put("signature", RequestSigner.sign(paramsBase, eventTime));
            paramsBase.put("reqTime", eventTime);
        }

        String baseUrl = ApiUrls.resolveBaseUrl();
        String isTest = "0";
        // A plain substring test on the resolved base URL. Any URL containing "api-test" marks the
        // event with isTest "1", and every other URL gives "0".
        if (baseUrl.contains("api-test")) {
            isTest = "1";
        }
        paramsBase.put("isTest", isTest);

        // Each login report also records an "enterinstance" event through AnalyticsManager with no
        // parameters. This happens before any upload and whether or not the upload later succeeds.
        if (eventName.equals("login")) {
            AnalyticsManager.getInstance().trackEvent("enterinstance", null);
        }

        // Only the zone, server, role id, role level and role VIP keys are lifted to the top
        // level. Every other key in paramsMap is either picked up by buildExtraInfo or ignored.
        if (paramsMap != null) {
            if (paramsMap.containsKey("gameZoneId")) {
                // containsKey is true even for a key mapped to null, and String.valueOf then
                // stores the four-character text "null" rather than leaving the field out.
                paramsBase.put("gameZoneId", String.valueOf(paramsMap.get("gameZoneId")));
            }

            if (paramsMap.containsKey("gameServerId")) {
                paramsBase.put("gameServerId", String.valueOf(paramsMap.get("gameServerId")));
            }

            if (paramsMap.containsKey("gameRoleId")) {
                String roleId = String.valueOf(paramsMap.get("gameRoleId"));
                paramsBase.put("gameRoleId", roleId);
                // For a create event that includes gameRoleId, the role id is forwarded as
                // "role_id" in a separate create_character tracking call. A create event without
                // gameRoleId skips that call.
                if (eventName.equals("create")) {
                    Map<String, Object> roleParams = new HashMap<>();
                    roleParams.put("role_id", roleId);

                    AnalyticsManager.getInstance().trackEvent("create_character", roleParams);
                }
            }

            if (paramsMap.containsKey("gameRoleLevel")) {
                paramsBase.put("gameRoleLevel", String.valueOf(paramsMap.get("gameRoleLevel")));
            }

            if (paramsMap.containsKey("gameRoleVIP")) {
                paramsBase.put("gameRoleVIP", String.valueOf(paramsMap.get("gameRoleVIP")));
            }
        }

        // extraInfo is added only when buildExtraInfo returns a non-empty string. An event name
        // with no case in the switch but a non-null map still yields "{}", which is not empty, so
        // "{}" is sent.
        String extraInfo = buildExtraInfo(eventName, paramsMap);
        if (!TextUtils.isEmpty(extraInfo)) {
            paramsBase.put("extraInfo", extraInfo);
        }

        // The queued path runs on a background task, so the caller returns before the event is
        // stored. paramsBase is not changed again after this point, so the task sees the finished
        // map.
        if (PayState.getConfig().saveLocally) {//SDK 本地上传
            UiThread.runAsync(new Runnable() {
                @Override
                public void run() {
                    // The stored record holds the event time, the whole parameter map as JSON
                    // text, and the event name. HashMap gives no fixed order, so the key order
                    // inside that JSON can differ between calls.
                    EventLogUploader.getInstance().addEvent(new StringTriple(eventTime, new JSONObject(paramsBase).toString(), eventName), true);
                }
            });
        } else {//SDK 实时上传
            // Posts the flat map to the event URL with a null third argument; any result of the
            // request is not used here.
            SdkApi.postRequest(ApiUrls.eventUrl(), paramsBase, null);
        }

    }

    /**
     * Returns the event-specific fields as JSON text, or "" when there is nothing to add. Every
     * value is a string, and the key order follows HashMap, so it is not fixed.
     */
    private static String buildExtraInfo(String eventName, Map<String, Object> extraDataMap) {
        Map<String, String> extraInfoMap = new HashMap<>();
        // This guard lets the switch dereference extraDataMap safely: every case except "af_info"
        // reads from the map, and "af_info" is the only event allowed in with a null map.
        if (eventName.equals("af_info") || extraDataMap != null) {
            // Each case copies only the keys it knows, so a key sent under the wrong event name is
            // dropped. Unknown event names match no case and leave the map empty, which gives
            // "{}".
            switch (eventName) {
                case "login":
                    if (extraDataMap.containsKey("gameRoleMoney")) {
                        extraInfoMap.put("gameRoleMoney", String.valueOf(extraDataMap.get("gameRoleMoney")));
                    }

                    if (extraDataMap.containsKey("gameRoleGold")) {
                        extraInfoMap.put("gameRoleGold", String.valueOf(extraDataMap.get("gameRoleGold")));
                    }

                    if (extraDataMap.containsKey("gameRoleSex")) {
                        extraInfoMap.put("gameRoleSex", String.valueOf(extraDataMap.get("gameRoleSex")));
                    }

                    if (extraDataMap.containsKey("gameRoleScore")) {
                        extraInfoMap.put("gameRoleScore", String.valueOf(extraDataMap.get("gameRoleScore")));
                    }

                    if (extraDataMap.containsKey("gameRoleLadder")) {
                        extraInfoMap.put("gameRoleLadder", String.valueOf(extraDataMap.get("gameRoleLadder")));
                    }

                    if (extraDataMap.containsKey("gameRoleAchieve")) {
                        extraInfoMap.put("gameRoleAchieve", String.valueOf(extraDataMap.get("gameRoleAchieve")));
                    }

                    if (extraDataMap.containsKey("gameLastLoginTime")) {
                        extraInfoMap.put("gameLastLoginTime", String.valueOf(extraDataMap.get("gameLastLoginTime")));
                    }

                    if (extraDataMap.containsKey("gameOnlineDurtTT")) {
                        extraInfoMap.put("gameOnlineDurtTT", String.valueOf(extraDataMap.get("gameOnlineDurtTT")));
                    }

                    // Login always carries its own nested "extraInfo" string, built by
                    // concatenation. Example: with a UID of abc the value is {"af_id":"abc"},
                    // which the outer JSONObject escapes as a string rather than nesting it as an
                    // object. A null UID becomes the text null inside the quotes.
                    extraInfoMap.put("extraInfo", "{\"af_id\":\"" + PayState.getAppsFlyerUid() + "\"}");
                    break;

                // Logout uses the gameOnlineDurt key as well as gameOnlineDurtTT; the two are
                // copied independently.
                case "logout":
                    if (extraDataMap.containsKey("gameOnlineDurt")) {
                        extraInfoMap.put("gameOnlineDurt", String.valueOf(extraDataMap.get("gameOnlineDurt")));
                    }

                    if (extraDataMap.containsKey("gameLastLoginTime")) {
                        extraInfoMap.put("gameLastLoginTime", String.valueOf(extraDataMap.get("gameLastLoginTime")));
                    }

                    if (extraDataMap.containsKey("gameOnlineDurtTT")) {
                        extraInfoMap.put("gameOnlineDurtTT", String.valueOf(extraDataMap.get("gameOnlineDurtTT")));
                    }
                    break;

                // Score and ladder values are copied as before/after pairs, each only when
                // present, so a report can hold one side of a pair without the other.
                case "pvp":
                    if (extraDataMap.containsKey("pvpId")) {
                        extraInfoMap.put("pvpId", String.valueOf(extraDataMap.get("pvpId")));
                    }

                    if (extraDataMap.containsKey("pvpResult")) {
                        extraInfoMap.put("pvpResult", String.valueOf(extraDataMap.get("pvpResult")));
                    }

                    if (extraDataMap.containsKey("pvpDurt")) {
                        extraInfoMap.put("pvpDurt", String.valueOf(extraDataMap.get("pvpDurt")));
                    }

                    if (extraDataMap.containsKey("pvpHero")) {
                        extraInfoMap.put("pvpHero", String.valueOf(extraDataMap.get("pvpHero")));
                    }

                    if (extraDataMap.containsKey("pvpCMP")) {
                        extraInfoMap.put("pvpCMP", String.valueOf(extraDataMap.get("pvpCMP")));
                    }

                    if (extraDataMap.containsKey("pvpType")) {
                        extraInfoMap.put("pvpType", String.valueOf(extraDataMap.get("pvpType")));
                    }

                    if (extraDataMap.containsKey("beforeScore")) {
                        extraInfoMap.put("beforeScore", String.valueOf(extraDataMap.get("beforeScore")));
                    }

                    if (extraDataMap.containsKey("afterScore")) {
                        extraInfoMap.put("afterScore", String.valueOf(extraDataMap.get("afterScore")));
                    }

                    if (extraDataMap.containsKey("beforeLadder")) {
                        extraInfoMap.put("beforeLadder", String.valueOf(extraDataMap.get("beforeLadder")));
                    }

                    if (extraDataMap.containsKey("afterLadder")) {
                        extraInfoMap.put("afterLadder", String.valueOf(extraDataMap.get("afterLadder")));
                    }

                    if (extraDataMap.containsKey("wins")) {
                        extraInfoMap.put("wins", String.valueOf(extraDataMap.get("wins")));
                    }
                    break;

                // Pay copies whichever order fields are present, then always adds the two currency
                // constants below.
                case "pay":
                    if (extraDataMap.containsKey("orderId")) {
                        extraInfoMap.put("orderId", String.valueOf(extraDataMap.get("orderId")));
                    }

                    if (extraDataMap.containsKey("beforeMoney")) {
                        extraInfoMap.put("beforeMoney", String.valueOf(extraDataMap.get("beforeMoney")));
                    }

                    if (extraDataMap.containsKey("addMoney")) {
                        extraInfoMap.put("addMoney", String.valueOf(extraDataMap.get("addMoney")));
                    }

                    if (extraDataMap.containsKey("productId")) {
                        extraInfoMap.put("productId", String.valueOf(extraDataMap.get("productId")));
                    }

                    if (extraDataMap.containsKey("price")) {
                        extraInfoMap.put("price", String.valueOf(extraDataMap.get("price")));
                    }

                    if (extraDataMap.containsKey("isFirstPay")) {
                        extraInfoMap.put("isFirstPay", String.valueOf(extraDataMap.get("isFirstPay")));
                    }

                    if (extraDataMap.containsKey("gameOnlineDurtTT")) {
                        extraInfoMap.put("gameOnlineDurtTT", String.valueOf(extraDataMap.get("gameOnlineDurtTT")));
                    }

                    // These values are fixed for every pay event and overwrite anything the caller
                    // passed under the same keys, so currencyType is always "0" and currencyUnit
                    // is always "100".
                    extraInfoMap.put("currencyType", "0");
                    extraInfoMap.put("currencyUnit", "100");
                    break;

                // Only sex, count and creation time go here; the role id for create events is
                // handled at the top level in reportEvent.
                case "create":
                    if (extraDataMap.containsKey("gameRoleSex")) {
                        extraInfoMap.put("gameRoleSex", String.valueOf(extraDataMap.get("gameRoleSex")));
                    }

                    if (extraDataMap.containsKey("gameRoleCount")) {
                        extraInfoMap.put("gameRoleCount", String.valueOf(extraDataMap.get("gameRoleCount")));
                    }

                    if (extraDataMap.containsKey("gameRoleCreateTime")) {
                        extraInfoMap.put("gameRoleCreateTime", String.valueOf(extraDataMap.get("gameRoleCreateTime")));
                    }
                    break;

                // Every resource field is optional and copied as text, so a missing field is left
                // out of the JSON rather than sent as empty.
                case "resource":
                    if (extraDataMap.containsKey("changeType")) {
                        extraInfoMap.put("changeType", String.valueOf(extraDataMap.get("changeType")));
                    }

                    if (extraDataMap.containsKey("beforeChange")) {
                        extraInfoMap.put("beforeChange", String.valueOf(extraDataMap.get("beforeChange")));
                    }

                    if (extraDataMap.containsKey("afterChange")) {
                        extraInfoMap.put("afterChange", String.valueOf(extraDataMap.get("afterChange")));
                    }

                    if (extraDataMap.containsKey("changedCount")) {
                        extraInfoMap.put("changedCount", String.valueOf(extraDataMap.get("changedCount")));
                    }

                    if (extraDataMap.containsKey("reasonType")) {
                        extraInfoMap.put("reasonType", String.valueOf(extraDataMap.get("reasonType")));
                    }

                    if (extraDataMap.containsKey("reasonItemId")) {
                        extraInfoMap.put("reasonItemId", String.valueOf(extraDataMap.get("reasonItemId")));
                    }

                    if (extraDataMap.containsKey("reasonItemCount")) {
                        extraInfoMap.put("reasonItemCount", String.valueOf(extraDataMap.get("reasonItemCount")));
                    }

                    if (extraDataMap.containsKey("isGlobal")) {
                        extraInfoMap.put("isGlobal", String.valueOf(extraDataMap.get("isGlobal")));
                    }
                    break;

                // The nine mall fields are copied independently; none of them depends on another
                // being present.
                case "mall":
                    if (extraDataMap.containsKey("mallType")) {
                        extraInfoMap.put("mallType", String.valueOf(extraDataMap.get("mallType")));
                    }

                    if (extraDataMap.containsKey("costType")) {
                        extraInfoMap.put("costType", String.valueOf(extraDataMap.get("costType")));
                    }

                    if (extraDataMap.containsKey("cost")) {
                        extraInfoMap.put("cost", String.valueOf(extraDataMap.get("cost")));
                    }

                    if (extraDataMap.containsKey("itemId")) {
                        extraInfoMap.put("itemId", String.valueOf(extraDataMap.get("itemId")));
                    }

                    if (extraDataMap.containsKey("beforeCount")) {
                        extraInfoMap.put("beforeCount", String.valueOf(extraDataMap.get("beforeCount")));
                    }

                    if (extraDataMap.containsKey("addCount")) {
                        extraInfoMap.put("addCount", String.valueOf(extraDataMap.get("addCount")));
                    }

                    if (extraDataMap.containsKey("itemClass")) {
                        extraInfoMap.put("itemClass", String.valueOf(extraDataMap.get("itemClass")));
                    }

                    if (extraDataMap.containsKey("mallCatalog1")) {
                        extraInfoMap.put("mallCatalog1", String.valueOf(extraDataMap.get("mallCatalog1")));
                    }

                    if (extraDataMap.containsKey("mallCatalog2")) {
                        extraInfoMap.put("mallCatalog2", String.valueOf(extraDataMap.get("mallCatalog2")));
                    }
                    break;

                // Guide events carry at most three fields: stepId, stepState and stepType.
                case "guide":
                    if (extraDataMap.containsKey("stepId")) {
                        extraInfoMap.put("stepId", String.valueOf(extraDataMap.get("stepId")));
                    }

                    if (extraDataMap.containsKey("stepState")) {
                        extraInfoMap.put("stepState", String.valueOf(extraDataMap.get("stepState")));
                    }

                    if (extraDataMap.containsKey("stepType")) {
                        extraInfoMap.put("stepType", String.valueOf(extraDataMap.get("stepType")));
                    }
                    break;

                // The pve case reuses the beforeScore and afterScore keys from pvp; they go into
                // this event's own extraInfo, so the two never collide.
                case "pve":
                    if (extraDataMap.containsKey("pveMapId")) {
                        extraInfoMap.put("pveMapId", String.valueOf(extraDataMap.get("pveMapId")));
                    }

                    if (extraDataMap.containsKey("pveResult")) {
                        extraInfoMap.put("pveResult", String.valueOf(extraDataMap.get("pveResult")));
                    }

                    if (extraDataMap.containsKey("pveDurt")) {
                        extraInfoMap.put("pveDurt", String.valueOf(extraDataMap.get("pveDurt")));
                    }

                    if (extraDataMap.containsKey("pveHero")) {
                        extraInfoMap.put("pveHero", String.valueOf(extraDataMap.get("pveHero")));
                    }

                    if (extraDataMap.containsKey("beforeScore")) {
                        extraInfoMap.put("beforeScore", String.valueOf(extraDataMap.get("beforeScore")));
                    }

                    if (extraDataMap.containsKey("afterScore")) {
                        extraInfoMap.put("afterScore", String.valueOf(extraDataMap.get("afterScore")));
                    }

                    if (extraDataMap.containsKey("pveType")) {
                        extraInfoMap.put("pveType", String.valueOf(extraDataMap.get("pveType")));
                    }
                    break;

                // Built only from PayState, which is why this event is allowed in with a null
                // extraDataMap. The result holds afId and platform "Android" and ignores any
                // caller data.
                case "af_info":
                    String afId = PayState.getAppsFlyerUid();

                    extraInfoMap.put("afId", afId);
                    extraInfoMap.put("platform", "Android");
                    break;
            }
        } else {
            // no extra data for this event: leave extraInfo out of the request
            return "";
        }

        // Every path that reaches this line builds a JSONObject, so the return value is at least
        // "{}" and is never empty here.
        return new JSONObject(extraInfoMap).toString();
    }

}
