package com.sylavik.games.sdk.bean;

/**
 * 提供数据对象与JSON类型之间的转换
 */
public interface JsonConvertible {

    /**
     * 转成 JSON 对象
     */
    String toJson();

    /**
     * 格式化
     */
    void fromJson(String json);

}
