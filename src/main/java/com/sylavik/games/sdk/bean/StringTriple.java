package com.sylavik.games.sdk.bean;

public class StringTriple {
    private String fist;
    private String second;
    private String third;

    public StringTriple(String first, String second, String third) {
        this.fist = first;
        this.second = second;
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFirst() {
        return fist;
    }

    public void setFirst(String first) {
        this.fist = first;
    }
}
