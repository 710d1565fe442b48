/*
 * Shows a transparent, centered loading dialog with a message. The setters store the message and
 * both cancel flags in the fragment arguments. onCreate reads them into fields, and
 * onActivityCreated applies the flags and the window layout. While the view exists, the dialog
 * listens on the default EventBus, so any String posted there replaces the shown text.
 */
package com.ixlevex.env.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixlevex.env.R;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingDialog extends DialogFragment {

    private TextView tvMessage;

    private String message;

    private boolean mCancelable = false;

    private boolean mCanceledOnTouchOutside = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getThemeId returns 0, setStyle keeps the existing theme instead of setting one.
        setStyle(DialogFragment.STYLE_NO_TITLE, getThemeId());
        // Arguments are read only here, so setMessage and the cancel setters take effect only if
        // called before the dialog is created.
        Bundle arguments = getArguments();
        if (arguments != null) {
            message = arguments.getString("msg");
            mCancelable = arguments.getBoolean("cancel", false);
            mCanceledOnTouchOutside = arguments.getBoolean("canceledOnTouchOutside", false);
        }
        // A missing or empty message, including the case of no arguments at all, becomes the
        // loading_message string.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.loading_message);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so String events reach the dialog
        // only while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.loading_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        // Because onCreate substitutes a default, this hides the text only when the
        // loading_message resource is itself empty.
        if (TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        // Reuses the existing arguments so that keys written by the other setters survive.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("msg", message);
        setArguments(arguments);
    }

    /**
     * Stores the flag in the arguments instead of applying it directly; onActivityCreated later
     * passes it to the Dialog.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean("cancel", cancelable);
        setArguments(arguments);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean("canceledOnTouchOutside", canceledOnTouchOutside);
        setArguments(arguments);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            // A transparent background and zero dimming leave only the layout visible, sized to
            // its content and centered.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.0f;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        // The host activity can react to dismissal by implementing OnDismissListener.
        if (null != activity && activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main thread for every String posted on the default bus and shows that string;
     * exceptions, such as an unbound view, are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        try {
            if (TextUtils.isEmpty(this.message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
            }
            tvMessage.setText(message);
        } catch (Exception e) {
        }
    }

    protected int getThemeId() {

        try {
            if (getActivity() == null)
                return 0;

            // Calls Context.getThemeResId by reflection on the fragment's context; a missing
            // activity or any failure gives 0.
            Method method = Context.class.getMethod("getThemeResId");

            method.setAccessible(true);

            return (int) method.invoke(getContext());

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
