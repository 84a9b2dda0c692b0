/*
 * Base for the JSON-backed beans: toJson starts from an empty JSONObject via toJsonObject(null),
 * and fromJson parses text and then calls parseJsonObject; both are hooks that subclasses override
 * to write or read their own fields.
 */
package com.sylavik.games.sdk.bean;

import org.json.JSONObject;

/**
 * 提供数据对象与JSON类型之间的转换
 */
public class JsonBean implements JsonConvertible {

    /**
     * 转成 JSON 对象
     */
    @Override
    public String toJson() {
        JSONObject jsonObj = toJsonObject(null);
        return jsonObj.toString();
    }

    protected JSONObject toJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return new JSONObject();
        } else {
            return jsonObject;
        }
    }

    /**
     * 格式化
     */
    @Override
    public void fromJson(String json) {
        if (json == null) {
            return;
        }
        // A malformed string or a failure inside parseJsonObject is only printed, which can leave
        // the bean partly filled.
        try {
            JSONObject jsonObj = new JSONObject(json);
            parseJsonObject(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void parseJsonObject(JSONObject jsonObj) {
    }
}
