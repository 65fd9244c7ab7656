/*
 * Carries the data for one NetHttpUtil request: the target URL, the parameters that go into the
 * query or form body, and the parser that turns the response text into a JSONObject.
 */
package com.bradara.sdk.utils.http;

import com.bradara.sdk.parser.JsonParser;

import java.util.Map;

/**
 * 一次请求：地址、参数、解析器
 */
public class RequestModel {
    public final String url;
    public final Map<String, Object> params;
    public final JsonParser parser;

    public RequestModel(String url, Map<String, Object> params, JsonParser parser) {
        this.url = url;
        this.params = params;
        this.parser = parser;
    }
}
