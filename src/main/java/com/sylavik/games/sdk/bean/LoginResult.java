/*
 * Holds a user's session: open and union ids, token, signature, time, new-user flag, linked
 * account ids and the login mode. It is filled from JSON through fromJson and parseJsonObject and
 * written back through toJson and toJsonObject. setBindValue stores a newly linked id in the field
 * chosen by mode, while isLoggedIn and logout depend on openId and token.
 */
package com.sylavik.games.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends JsonBean implements Serializable{
    private Long time;
    private String openId;
    private String unionId;
    private String token;
    private String signature;
    private int isNew;

    private String email;
    private String deviceId;
    private String twitterId;
    private String googleId;
    private String payed;
    private String bindCode;
    private String extraId;

    private int mode;//登录渠道
    private boolean modeChanged;

    /**
     * Sets modeChanged, which stays true until resetModeChanged; parseJsonObject can change mode
     * without setting it.
     */
    public void setLoginMode(int newMode) {
        mode = newMode;
        modeChanged = true;
    }

    public void clearToken() {
        token = "";
    }

    /**
     * Both openId and token must be non-empty; clearToken sets token to "", so after logout this
     * returns false even though openId is kept.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token);
    }

    public void logout() {
        clearToken();
    }

    public int getMode() {
        return mode;
    }

    public void resetModeChanged() {
        modeChanged = false;
    }

    public String getEmail() {
        return email;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPayed() {
        return payed;
    }

    public String getSignature() {
        return signature;
    }

    public Long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setPayed(String payed) {
        this.payed = payed;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "openId=" + openId +
                ", unionId=" + unionId +
                ", token=" + token +
                ", time=" + time +
                ", signature='" + signature +
                ",info:{email="+email+
                ", devicedId="+deviceId+
                ", twitterId="+twitterId+
                ", googleId='" + googleId +
                ", bindCode='" + bindCode +
                "}}";
    }

    public String getBindCode() {
        return bindCode;
    }

    /**
     * Null or empty values are ignored, and so is any mode other than 2, 3, 4 or 5; for example
     * mode 4 with "x" sets email, while mode 1 changes nothing.
     */
    public void setBindValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (mode == 3) {
                this.twitterId = value;
            } else if (mode == 4) {
                this.email = value;
            } else if (mode == 2) {
                this.googleId = value;
            } else if (mode == 5) {
                this.bindCode = value;
            }
        }
    }

    @Override
    public void parseJsonObject(JSONObject jsonObj) {
        super.parseJsonObject(jsonObj);
        if (jsonObj != null) {
            // optString and optLong give "" and 0 for missing keys, so absent fields overwrite
            // earlier values rather than keeping them; isNew defaults to 0.
            this.openId = jsonObj.optString("openId");
            this.unionId = jsonObj.optString("unionId");
            this.token = jsonObj.optString("token");
            this.time = jsonObj.optLong("time");
            this.isNew = jsonObj.optInt("isNew", 0);
            this.signature = jsonObj.optString("signature");
            try {
                // mode is only replaced when the key is present; getInt throws on a non-numeric
                // value, and the empty catch then skips every account field below.
                if (jsonObj.has("mode")) {
                    this.mode = jsonObj.getInt("mode");
                }
                // Account ids may sit under a nested "info" object or at the top level;
                // toJsonObject writes them flat, so its own output is read back through this
                // fallback.
                JSONObject info = jsonObj.has("info") ? jsonObj.getJSONObject("info") : jsonObj;
                if (info != null) {
                    this.email = info.optString("email");
                    this.deviceId = info.optString("devicedId");
                    this.twitterId = info.optString("twitterId");
                    this.googleId = info.optString("googleId");
                    this.bindCode = info.optString("bindCode");
                    this.payed = info.optString("payed");
                }
            } catch (JSONException e) {

            }
        }
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Writes every account field except deviceId and isNew, and token only when non-null, so a
     * toJson/fromJson round trip leaves deviceId empty and isNew at 0.
     */
    @Override
    public JSONObject toJsonObject(JSONObject jsonObject) {
        JSONObject json = super.toJsonObject(jsonObject);
        try {
            json.put("openId", openId);
            json.put("unionId", unionId);
            if (token != null) {
                json.put("token", token);
            }
            json.put("email", email);
            json.put("signature", signature);
            json.put("time", time);
            json.put("mode", mode);
            json.put("twitterId", twitterId);
            json.put("googleId", googleId);
            json.put("bindCode", bindCode);
            json.put("payed", payed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
