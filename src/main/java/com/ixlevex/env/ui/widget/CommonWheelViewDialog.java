/*
 * A bottom-anchored dialog fragment that lets the user pick one entry from a cyclic wheel and
 * reports the choice to a callback. The title, the list of entries and the callback are stored in
 * the fragment arguments by the setters, read back in onCreate, and then used when onCreateDialog
 * builds the inner dialog. The inner dialog fills the wheel through the adapter and records the
 * wheel position. On OK it dismisses and passes the entry at that position to the callback.
 */
package com.ixlevex.env.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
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

import com.ixlevex.env.R;
import com.ixlevex.env.ui.widget.wheel.OnWheelChangedListener;
import com.ixlevex.env.ui.widget.wheel.WheelView;
import com.ixlevex.env.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonWheelViewDialog extends DialogFragment {
    private WheelView wheelView;
    private DataAdapter dataAdapter;
    private CallbackAdapter onClickListener;
    private String title;
    /**
     * Filled once in onCreate from the arguments and handed to the adapter by the dialog
     * constructor; curIndex indexes into this list.
     */
    private List<WheelViewData> wheelViewData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment framework runs onCreate before onCreateDialog, so title and wheelViewData
        // are already set when InternalDialog's constructor reads them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Any Parcelable that is not a CallbackAdapter is ignored, leaving onClickListener
            // null, so OK only dismisses.
            Parcelable callback = bundle.getParcelable("callback");
            if (callback != null && callback instanceof CallbackAdapter) {
                onClickListener = (CallbackAdapter) callback;
            }
            title = bundle.getString("title");
            // The raw cast lets any serialized list through; its elements are used as
            // WheelViewData without a check. A missing list leaves wheelViewData empty.
            ArrayList data = (ArrayList) bundle.getSerializable("data");
            if (data != null) {
                wheelViewData.addAll(data);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new InternalDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The transparent window background plus MATCH_PARENT width, BOTTOM gravity and a 0.5 dim
        // give a full-width sheet at the bottom edge over a half-dimmed screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Each setter reuses the existing arguments bundle so earlier values are kept. Call them
     * before the dialog is shown, since onCreate reads the bundle only once.
     */
    public void setTitle(String title) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("title", title);
        setArguments(bundle);
    }


    public void setData(ArrayList<? extends WheelViewData> data) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("data", data);
        setArguments(bundle);
    }

    public void setOnOkClickListener(CallbackAdapter l) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("callback", l);
        setArguments(bundle);
    }

    private interface Callback extends Serializable {
        void onSelectedData(WheelViewData data);
    }

    /**
     * Parceling writes nothing, and createFromParcel always builds a plain CallbackAdapter, whose
     * onSelectedData does nothing.
     */
    public static class CallbackAdapter implements Callback, Parcelable {

        @Override
        public void onSelectedData(WheelViewData data) {

        }

        @Override
        public int describeContents() {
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

    private class InternalDialog extends Dialog {
        private TextView tvTitle;
        private TextView tvOk;
        private TextView tvCancel;
        /**
         * Passed in this order to setShadowColor as its three colour arguments.
         */
        private int[] shadowColor = new int[]{
                0xffffffff, 0x7ff2f2f2, 0x3ff2f2f2
        };
        /**
         * Starts at 0 and changes only when the wheel moves, so pressing OK without scrolling
         * picks the first entry.
         */
        private int curIndex;

        public InternalDialog(@NonNull Context context) {
            this(context, 0);
        }

        public InternalDialog(@NonNull Context context, int themeResId) {
            // The style is always bottomDialogAnim; themeResId is not passed on.
            super(context, R.style.bottomDialogAnim);
            setContentView(R.layout.common_wheel_dialog);
            dataAdapter = new DataAdapter(context);
            tvTitle = findViewById(R.id.tvTitle);
            tvOk = findViewById(R.id.tvOk);
            tvCancel = findViewById(R.id.tvCancel);
            wheelView = findViewById(R.id.wheelView);
            // Cyclic scrolling wraps from the last entry to the first, and five rows are visible
            // at once.
            wheelView.setCyclic(true);
            wheelView.setViewAdapter(dataAdapter);
            wheelView.setVisibleItems(5);
            wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelView.setWheelForeground(R.drawable.wheel_val_holo);
            wheelView.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            // With an empty or null title, tvTitle keeps whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the callback sees the dialog already
                    // closing. With empty data only the dismiss runs.
                    CommonWheelViewDialog.this.dismiss();
                    if (onClickListener != null && !wheelViewData.isEmpty()) {
                        onClickListener.onSelectedData(wheelViewData.get(curIndex));
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonWheelViewDialog.this.dismiss();
                }
            });

            wheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Reads the wheel's current item rather than newValue, so curIndex always
                    // matches what the wheel reports.
                    curIndex = wheel.getCurrentItem();
                }
            });
            // Runs last in the constructor, after all listeners are attached, and copies the list
            // into the adapter.
            dataAdapter.setData(wheelViewData);
        }
    }

    /**
     * Wheel adapter that shows each entry's getTitle() in the tvName view of each row layout.
     */
    private class DataAdapter<T extends WheelViewData> extends AbstractWheelTextAdapter {
        public List<T> data = new ArrayList<>();

        protected DataAdapter(@NonNull Context context) {
            super(context, R.layout.date_holo_layout, 0);
            setItemTextResource(R.id.tvName);
        }

        /**
         * Replaces the contents instead of holding the caller's list. notifyDataChangedEvent then
         * lets the wheel redraw with the new count.
         */
        public void setData(List<T> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataChangedEvent();
        }

        @NonNull
        @Override
        public View getItem(int index, @Nullable View convertView, @NonNull ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The index is expected to be within 0 to getItemsCount()-1; an empty list yields no
            // rows.
            return data.get(index).getTitle();
        }
    }

    /**
     * Entries must be Serializable so that setData can put the list in the arguments bundle.
     */
    public interface WheelViewData extends Serializable {
        String getTitle();
    }
}
