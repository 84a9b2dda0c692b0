/*
 * Holds one purchase record: purchase data, signature, order and purchase ids, pay type, open id
 * and a notify flag, read and written through plain getters and setters. Two instances count as
 * equal when orderId and openId match, so sets and maps treat records sharing that pair as
 * duplicates.
 */
package com.sylavik.games.sdk.bean;

import java.util.Objects;

public class GameAccount {
    /**
     * Starts at 3 for every new instance and is public; nothing in this class reads or lowers it.
     */
    public int retryCount = 3;
    private String purchaseData;
    private String signature;
    private String orderId;
    private int payType;
    private String openId;
    private String osPurchaseId;
    private boolean shouldNotify;

    public String getSignature() {
        return signature;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setShouldNotify(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOsPurchaseId(String osPurchaseId) {
        this.osPurchaseId = osPurchaseId;
    }

    public String getOsPurchaseId() {
        return osPurchaseId;
    }

    public int getPayType() {
        return payType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public boolean shouldNotify() {
        return shouldNotify;
    }

    /**
     * Ignores every other field, and Objects.equals lets two null orderIds or two null openIds
     * match; hashCode uses the same two fields so equal objects share a hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GameAccount)) {
            return false;
        }
        GameAccount in = (GameAccount) obj;
        return Objects.equals(in.orderId, orderId)
                && Objects.equals(in.openId, openId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, openId);
    }
}
