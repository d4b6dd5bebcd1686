/*
 * Builds request signatures. Callers add parameters with putAll and then call reckon, which hashes
 * them in key order with the constructor's key appended last.
 */
package com.callavo.video.sdk.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * reckon() is the MD5 of "k1=v1&k2=v2&...&key=KEY" over the parameters sorted by key.
 */
public class Signature {
    private final String key;
    private final TreeMap<String, String> params = new TreeMap<>();

    public Signature(String key) {
        this.key = key;
    }

    public void putAll(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys and values become strings through String.valueOf, so null turns into "null",
            // and a repeated key keeps the last value.
            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    public String reckon() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return MD5Utils.MD5EncodeUtf8(sb.toString(), "");
    }
}
