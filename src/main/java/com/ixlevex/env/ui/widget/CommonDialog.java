/*
 * Builds a two-button AlertDialog inside a DialogFragment whose only store is its arguments
 * bundle. Each setter writes one key through args(); onCreate takes the callback out of that
 * bundle and onCreateDialog reads the texts and colours. Because the fragment keeps its arguments,
 * the texts and colours return when the dialog is recreated.
 */
package com.ixlevex.env.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

/**
 * Confirm dialog with a main message, a confirm and a negative button and optional text colours.
 * Everything is kept in the fragment arguments and read back in onCreate, so the setters must be
 * called before show. Both buttons close the dialog before calling back.
 */
public class CommonDialog extends DialogFragment {
    /**
     * Assigned only in onCreate from the arguments, so a setCallback made after onCreate does not
     * reach the buttons.
     */
    private CallbackAdapter callback;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the dialog.
     */
    public CommonDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            Parcelable p = b.getParcelable("callback");
            // instanceof also rejects a missing key, leaving callback null so the buttons only
            // close the dialog.
            if (p instanceof CallbackAdapter) {
                callback = (CallbackAdapter) p;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, giving no message and the default button
        // labels.
        Bundle b = getArguments() == null ? new Bundle() : getArguments();
        String confirm = b.getString("confirmText");
        String negative = b.getString("negativeText");
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(b.getString("mainMessage"))
                .setPositiveButton(TextUtils.isEmpty(confirm) ? "确定" : confirm, (d, which) -> {
                    if (callback != null) {
                        callback.onOKClick();
                    }
                })
                .setNegativeButton(TextUtils.isEmpty(negative) ? "取消" : negative, (d, which) -> {
                    if (callback != null) {
                        callback.onCancelClick();
                    }
                })
                .create();
        // A tap outside dismisses the dialog without calling either callback method.
        dialog.setCanceledOnTouchOutside(true);
        // Colours are applied on show because AlertDialog creates its buttons only then, and
        // getButton returns null before that. containsKey keeps the theme colour when no colour
        // was set.
        dialog.setOnShowListener(d -> {
            if (b.containsKey("confirmTextColor")) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(b.getInt("confirmTextColor"));
            }
            if (b.containsKey("negativeTextColor")) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(b.getInt("negativeTextColor"));
            }
        });
        return dialog;
    }

    public void setMainMessage(String message) {
        args().putString("mainMessage", message);
    }

    public void setConfirmText(String text) {
        args().putString("confirmText", text);
    }

    public void setNegativeText(String text) {
        args().putString("negativeText", text);
    }

    public void setConfirmTextColor(int color) {
        args().putInt("confirmTextColor", color);
    }

    public void setNegativeTextColor(int color) {
        args().putInt("negativeTextColor", color);
    }

    public void setCallback(CallbackAdapter callback) {
        args().putParcelable("callback", callback);
    }

    /**
     * Creates and attaches the bundle on first use, so every setter writes into the same
     * arguments.
     */
    private Bundle args() {
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
            setArguments(b);
        }
        return b;
    }

    /**
     * Extends Serializable, but this dialog stores the callback only through putParcelable.
     */
    private interface Callback extends Serializable {
        void onOKClick();

        void onCancelClick();
    }

    /**
     * Empty defaults so callers override only the buttons they need. Parceling writes no state, so
     * a recreated fragment gets a listener that ignores clicks.
     */
    public static class CallbackAdapter implements Callback, Parcelable {

        @Override
        public void onOKClick() {

        }

        @Override
        public void onCancelClick() {

        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            @Override
            public CallbackAdapter createFromParcel(Parcel in) {
                return new CallbackAdapter();
            }

            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
        };
    }
}
