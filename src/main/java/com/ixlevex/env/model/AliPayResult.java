/*
 * Parses a semicolon-separated string of key={value} segments into three fields and exposes them
 * through getters. An empty or null input leaves all three null.
 */
package com.ixlevex.env.model;

import android.text.TextUtils;

public class AliPayResult {

    public static final String SUCCESS_CODE = "9000";
    public static final String UNCERTAIN_CODE = "8000";

    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(String rawResult) {

        if (TextUtils.isEmpty(rawResult))
            return;

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // Matching "result={" rather than "result" keeps the resultStatus segment, which also
            // starts with "result", from being taken as result.
            if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    /**
     * Returns the text between "key={" and the last "}" in content.
     */
    private String gatValue(String content, String key) {
        // For "memo={ok}", the prefix "memo={" starts at 0 and has length 6, and the last brace is
        // at index 8, so substring(6, 8) gives "ok".
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
