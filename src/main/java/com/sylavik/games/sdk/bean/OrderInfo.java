/*
 * Describes one game order: role, server, order and product ids, price, extra text and an audit
 * flag, set through setters or read from JSON by parseJsonObject. toJsonObject is not overridden,
 * so the inherited toJson yields an empty object.
 */
package com.sylavik.games.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo extends JsonBean implements Serializable{

    private String gameRoleId;
    private int gameServerId;
    private String gameOrderId; //游戏订单号
    private String productId; //产品ID
    private Float price;
    private String extra;
    private int audit;

    public int getAudit() {
        return audit;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public int getGameServerId() {
        return gameServerId;
    }

    public Float getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void parseJsonObject(JSONObject jsonObj) {
        super.parseJsonObject(jsonObj);
        if (jsonObj != null) {
            this.gameOrderId = jsonObj.optString("gameOrderId");
            this.productId = jsonObj.optString("productId");
            // optDouble returns NaN for a missing or non-numeric price, so price becomes NaN
            // rather than null.
            this.price = (float) jsonObj.optDouble("price");
            this.extra = jsonObj.optString("extra");
            // A missing gameServerId becomes -1, while the audit flag is read from the key
            // "isAudit" and defaults to 0.
            this.gameServerId = jsonObj.optInt("gameServerId", -1);
            this.gameRoleId = jsonObj.optString("gameRoleId");
            this.audit = jsonObj.optInt("isAudit", 0);
        }
    }
}
