/*
 * Static helpers with no state of their own; each reads what it needs from the Context or view
 * passed in.
 */
package com.ixlevex.env.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Small static helpers for unit conversion, screen size, the soft keyboard and input checks.
 */
public final class CommonUtil {

    /**
     * Mainland China mobile number: 11 digits, starting with 1 and a second digit of 3-9.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    private CommonUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel, so 1.5 dp
        // at density 3.0 gives 4.5 + 0.5, which becomes 5 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideInputMethod(Context context, View view) {
        // A null context or view returns quietly instead of throwing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isPhoneNumber(String phone) {
        // A null input returns false, and leading or trailing spaces are trimmed before matching.
        return phone != null && PHONE_NUMBER.matcher(phone.trim()).matches();
    }
}
