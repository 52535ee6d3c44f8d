/*
 * Reads resultStatus from the given map and takes resultCode from the map's result text, which is
 * split on "&". A null map leaves both fields null, and an empty result leaves resultCode null.
 */
package com.garbetix.baselib;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's result map: resultStatus, result and memo; result's "&"-separated fields give
 * result_code.
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        if (TextUtils.isEmpty(result)) return;
        // When several fields start with result_code=, the last one wins.
        for (String field : result.split("&")) {
            if (field.startsWith("result_code=")) {
                resultCode = field.substring("result_code=".length());
                // With removeBrackets, result_code="200" gives 200. The length check comes before
                // substring, so a lone quote is kept as it is and does not reach substring(1, 0).
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
