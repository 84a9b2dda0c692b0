package com.sylavik.games.sdk.bean;

import java.util.Objects;

public class GameAccount {
    public int retryCount = 3;
    private String userId;
    private String userName;
    private String accountId;
    private int accountType;
    private String nickName;
    private String accessToken;
    private boolean active;

    public String getUserName() {
        return userName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GameAccount)) {
            return false;
        }
        GameAccount in = (GameAccount) obj;
        return Objects.equals(in.accountId, accountId)
                && Objects.equals(in.nickName, nickName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountId, nickName);
    }
}
