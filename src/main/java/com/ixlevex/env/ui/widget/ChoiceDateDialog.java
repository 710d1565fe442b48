/*
 * Shows a bottom sheet with up to three cyclic wheels for year, month and day, and reports the
 * chosen date through a CallbackAdapter. The public setters only write keys into the fragment's
 * argument Bundle. onCreate copies those keys into fields, and the dialog built in onCreateDialog
 * reads the fields, so the setters must run before the fragment is created. The inner dialog fills
 * the shared years, months and days lists and copies them into three DateAdapters. Its wheel
 * listeners rebuild months and days whenever the year or month changes, and OK parses the selected
 * indices back into numbers to build a Date.
 */
package com.ixlevex.env.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixlevex.env.R;
import com.ixlevex.env.ui.widget.wheel.OnWheelChangedListener;
import com.ixlevex.env.ui.widget.wheel.WheelView;
import com.ixlevex.env.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期选择控件
 * 
 */
public class ChoiceDateDialog extends DialogFragment{
    /**
     * Receiver of the picked date, taken in onCreate from the "callback" argument; it stays null
     * when that argument is missing or is not a CallbackAdapter.
     */
    private CallbackAdapter onClickListener;
    private WheelView wheelViewYear;
    private WheelView wheelViewMonth;
    private WheelView wheelViewDay;
    /**
     * Wheel items shared with the inner dialog, each a decimal number as a string such as "1920"
     * or "12", which the OK handler parses back with Integer.parseInt.
     */
    private List<String> years = new ArrayList<String>();
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();
    /**
     * Values accepted by setMode; YEAR_MONTH hides the day wheel and YEAR hides both the day and
     * month wheels.
     */
    public static final int YEAR = 1;
    public static final int YEAR_MONTH = 2;
    public static final int YEAR_MONTH_DYA = 3;
    private int mode = YEAR_MONTH_DYA;
    /**
     * Lowest year the list starts from when no "minYear" argument is given. endYear starts at 0,
     * which createYear takes as the current year; onCreate replaces it when arguments exist.
     */
    private final static int MIN_YEAR = 1920;
    private int beginYear = MIN_YEAR;
    private int endYear = 0;
    /**
     * Recreated in each InternalDialog constructor; the wheel listeners call setData on them so
     * the wheels show the rebuilt lists.
     */
    private DateAdapter yearAdapter;
    private DateAdapter monthAdapter;
    private DateAdapter dayAdapter;
    /**
     * Read by DateAdapter.getItemsCount: while true, the last offset entries passed to setData are
     * left out of the count.
     */
    private boolean limit = false;//如果大于当前年月日,则限制在当前时间
    
    public ChoiceDateDialog() {
    }

    /**
     * Adds nothing to the superclass; all views are set up inside InternalDialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only here, so a setter called after this point does not reach this
        // instance's fields.
        Bundle b = getArguments();
        if(b != null){
            Parcelable p = b.getParcelable("callback");
            if(p != null && p instanceof CallbackAdapter){
                this.onClickListener = (CallbackAdapter) p;
            }
            Calendar c = Calendar.getInstance();
            // Without setMode the mode stays year-month-day, as without arguments.
            mode = b.getInt("mode", YEAR_MONTH_DYA);
            // When arguments exist, maxYear defaults to the current year, the same end createYear
            // uses for an endYear of 0.
            beginYear = b.getInt("minYear",MIN_YEAR);
            endYear = b.getInt("maxYear",c.get(c.YEAR));
            limit = b.getBoolean("limit",false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog builds its whole view in its constructor, so mode, beginYear, endYear and
        // limit must already be set by onCreate.
        final Dialog dialog = new InternalDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // Transparent window background, full width, pinned to the bottom, with the content behind
        // dimmed at half strength.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = (float) 0.5;
        window.setAttributes(params);
        return dialog;
    }

    /**
     * Holds the selection as indices into years, months and days; the OK handler reads them
     * directly, so they must stay inside the current lists.
     */
    private class InternalDialog extends Dialog {
        private TextView tvOk;
        private TextView tvCancel;
        private int yearIndex;
        private int monthIndex;
        private int dayIndex;
        /**
         * Three colour values passed in this order to each wheel's setShadowColor.
         */
        private int[] shadowColor = { 0xFFFFFFFF, 0x7FF2F2F2, 0x3FF2F2F2, };
        private boolean scrolling = false;

        public InternalDialog(Context context) {
            this(context, 0);
        }

        public InternalDialog(Context context, int flags) {
            super(context, R.style.bottomDialogAnim);
            setContentView(R.layout.chooice_date_dialog);
            yearAdapter = new DateAdapter(context);
            monthAdapter = new DateAdapter(context);
            dayAdapter = new DateAdapter(context);
            tvOk = findViewById(R.id.chooice_date_tvOK);
            tvCancel = findViewById(R.id.chooice_date_tvCancel);
            wheelViewYear = findViewById(R.id.chooice_date_wheelViewYear);
            wheelViewMonth = findViewById(R.id.chooice_date_wheelViewMonth);
            wheelViewDay = findViewById(R.id.chooice_date_wheelViewDay);
            wheelViewYear.setCyclic(true);
            wheelViewMonth.setCyclic(true);
            wheelViewDay.setCyclic(true);
            
            Calendar c = Calendar.getInstance();
            
            if(mode == YEAR_MONTH){
                wheelViewDay.setVisibility(View.GONE);
            }else if(mode == YEAR){
                wheelViewDay.setVisibility(View.GONE);
                wheelViewMonth.setVisibility(View.GONE);
            }
            
            // If beginYear is above the end year the list is empty, the adapters receive no data,
            // and OK would fail on years.get. The lists are refilled each time the dialog is shown.
            years.clear();
            months.clear();
            days.clear();
            years.addAll(createYear());
            if(!years.isEmpty()){
                int y = c.get(c.YEAR);
                // The wheel starts on the current year; when that year is outside beginYear..end,
                // indexOf gives -1 and the first year is used. With a list starting at 1920, year
                // Y sits at index Y - 1920.
                yearIndex = years.indexOf(y + "");
                if(yearIndex < 0){
                    yearIndex = 0;
                }
                // getMonth is 0-based, which matches the position of its 1-based label in months:
                // index 4 holds "5". In YEAR mode the hidden month wheel still supplies this
                // index.
                monthIndex = getMonth();
                months.addAll(createMonth());
                if(mode == YEAR_MONTH_DYA){
                    // months must be filled first, because createDaysOfMonth reads
                    // months.get(monthIndex).
                    days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                }
                
                yearAdapter.setData(years,0);
                // The last entry is the list's upper bound. If it lies beyond the current year,
                // limit is turned off for the whole dialog, including the adapters, which read the
                // same field.
                if(Integer.parseInt(years.get(years.size()-1)) > y){
                    limit = false;//当前时间在列表范围内
                }
                // -1 unless the selected year is the current one; for May it is 12 - 5 = 7, and
                // getItemsCount hides that many entries from the end, leaving "1".."5". Days after
                // today are hidden only in the current month.
                int monthoffset = getMonthOffset(yearIndex, monthIndex);
                if(monthoffset >= 0 && limit){
                    monthAdapter.setData(months,monthoffset);
                    // In the current month the day offset is the number of days after today: a
                    // 31-day month with today the 20th gives 31 - 20 = 11, leaving "1".."20".
                    if(mode == YEAR_MONTH_DYA)
                        dayAdapter.setData(days, monthIndex == getMonth() ? days.size()-getDayOfMonth() : 0);
                }else{
                    monthAdapter.setData(months,0);
                    if(mode == YEAR_MONTH_DYA)
                        dayAdapter.setData(days,0);
                }
            }
            
            wheelViewYear.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // A new year rebuilds days for the first month (index 0) and resets the month
                    // and day wheels to their first item. The month offset is still recomputed,
                    // since getMonthOffset looks only at the year.
                    yearIndex = wheel.getCurrentItem();
                    int monthoffset = getMonthOffset(yearIndex, monthIndex);
                    if(mode == YEAR_MONTH_DYA){
                        // days is cleared and refilled in place, and setData below copies it into
                        // the adapter.
                        days.clear();
                        days.addAll(createDaysOfMonth(yearIndex, 0));
                    }
                    if(monthoffset >= 0 && limit){
                        monthAdapter.setData(months,monthoffset);
                        if(mode == YEAR_MONTH_DYA)
                            dayAdapter.setData(days, monthIndex == getMonth() ? days.size()-getDayOfMonth() : 0);
                    }else{
                        monthAdapter.setData(months,0);
                        if(mode == YEAR_MONTH_DYA)
                            dayAdapter.setData(days,0);
                    }
                    // The position is reset before the adapter is reattached, so the wheel starts
                    // at the first month of the new data.
                    wheelViewMonth.setCurrentItem(0);
                    wheelViewMonth.setViewAdapter(monthAdapter);
                    if(mode == YEAR_MONTH_DYA){
                        wheelViewDay.setCurrentItem(0);
                        wheelViewDay.setViewAdapter(dayAdapter);
                    }
                }
            });

            wheelViewMonth.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // A month change keeps the year and rebuilds only the day list for the newly
                    // selected month. Month data is reapplied with the same offset rule, and the
                    // day wheel goes back to its first item.
                    monthIndex = wheel.getCurrentItem();
                    int monthoffset = getMonthOffset(yearIndex, monthIndex);
                    if(mode == YEAR_MONTH_DYA){
                        days.clear();
                        days.addAll(createDaysOfMonth(yearIndex, monthIndex));
                    }
                    if(monthoffset >= 0 && limit){
                        monthAdapter.setData(months,monthoffset);
                        if(mode == YEAR_MONTH_DYA)
                            dayAdapter.setData(days, monthIndex == getMonth() ? days.size()-getDayOfMonth() : 0);
                    }else{
                        monthAdapter.setData(months,0);
                        if(mode == YEAR_MONTH_DYA)
                            dayAdapter.setData(days,0);
                    }
                    if(mode == YEAR_MONTH_DYA){
                        wheelViewDay.setCurrentItem(0);
                        wheelViewDay.setViewAdapter(dayAdapter);
                    }
                }
            });

            wheelViewDay.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Only records the index; the date itself is read from the lists when OK is
                    // pressed.
                    dayIndex = wheel.getCurrentItem();
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the date is built, so the callback runs after
                    // it has closed.
                    ChoiceDateDialog.this.dismiss();
                    // 不选日时日期固定为1号
                    int y = Integer.parseInt(years.get(yearIndex));
                    // Labels are 1-based while Calendar months are 0-based, so label "3" becomes
                    // 2.
                    int m = Integer.parseInt(months.get(monthIndex)) - 1;
                    int day = 1;
                    if(mode == YEAR_MONTH_DYA){
                        day = Integer.parseInt(days.get(dayIndex));
                    }
                    Calendar c = Calendar.getInstance();
                    // set(y, m, day) changes only those fields, so hour, minute and second keep
                    // the time at which OK was pressed.
                    c.set(y, m, day);
                    if (onClickListener != null) {
                        onClickListener.onSelectedDate(c.getTime());
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ChoiceDateDialog.this.dismiss();
                }
            });
            // Each wheel shows five rows with the same drawables and shadow; the year and month
            // wheels start at the indices chosen above.
            wheelViewYear.setViewAdapter(yearAdapter);
            wheelViewYear.setVisibleItems(5);
            wheelViewYear.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewYear.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewYear.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewYear.setCurrentItem(yearIndex);
            wheelViewMonth.setViewAdapter(monthAdapter);
            wheelViewMonth.setVisibleItems(5);
            wheelViewMonth.setWheelBackground(R.drawable.wheel_bg_holo);
            wheelViewMonth.setWheelForeground(R.drawable.wheel_val_holo);
            wheelViewMonth.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
            wheelViewMonth.setCurrentItem(monthIndex);
            if(mode == YEAR_MONTH_DYA){
                int d = c.get(c.DAY_OF_MONTH);
                // indexOf gives -1 only when days is empty, which happens when years is empty; the
                // wheel then starts at index 0.
                dayIndex = days.indexOf(d + "");
                if(dayIndex < 0){
                    dayIndex = 0;
                }
                wheelViewDay.setViewAdapter(dayAdapter);
                wheelViewDay.setVisibleItems(5);
                wheelViewDay.setWheelBackground(R.drawable.wheel_bg_holo);
                wheelViewDay.setWheelForeground(R.drawable.wheel_val_holo);
                wheelViewDay.setShadowColor(shadowColor[0], shadowColor[1], shadowColor[2]);
                wheelViewDay.setCurrentItem(dayIndex);
            }
        }

        /**
         * Returns "1".."n", where n is the length of the month at the given indices; February of a
         * leap year gives 29 entries. Day 1 is set first so that today's day-of-month cannot roll
         * the lenient Calendar into the next month, for example the 31st in a 30-day month, before
         * getActualMaximum is read.
         */
        private List<String> createDaysOfMonth(int yearIndex, int monthIndex) {
            List<String> list = new ArrayList<String>();
            String yearStr = years.get(yearIndex);
            String monthStr = months.get(monthIndex);
            
            Calendar c = Calendar.getInstance();
            int y = Integer.parseInt(yearStr);
            int m = Integer.parseInt(monthStr) - 1;
            c.set(y, m, 1);
            int dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for(int i = 1; i<=dayCount; i++){
                list.add(String.valueOf(i));
            }
            return list;
        }
        
        /**
         * Today's day of month, 1-based.
         */
        private int getDayOfMonth(){
            Calendar c = Calendar.getInstance();
            return c.get(Calendar.DAY_OF_MONTH);
        }
        
        /**
         * The current month, 0-based, used both as an index into months and for comparison with
         * monthIndex.
         */
        private int getMonth(){
            Calendar c = Calendar.getInstance();
            return c.get(c.MONTH);
        }

        /**
         * Returns beginYear..end inclusive as strings. end is endYear when it is non-zero and not
         * below beginYear, otherwise the current year: beginYear 1920 with endYear 1925 gives six
         * entries, and an endYear below beginYear falls back to the current year.
         */
        private List<String> createYear() {
            List<String> list = new ArrayList<String>();
            Calendar c = Calendar.getInstance();
            int end = c.get(c.YEAR);
            if(endYear != 0 && endYear >= beginYear){
                end = endYear;
            }
            for(int i = beginYear; i<=end; i++){
                list.add(String.valueOf(i));
            }
            return list;
        }
        
        /**
         * Always "1".."12", so each month's label is its 0-based index plus one.
         */
        private List<String> createMonth() {
            List<String> list = new ArrayList<String>();
            for(int i = 1; i<=12; i++){
                list.add(String.valueOf(i));
            }
            return list;
        }
        
        /**
         * Returns how many months follow the current one in the year when yearIndex names the
         * current year, whichever month is selected (0 in December); any other year returns -1,
         * meaning nothing is hidden.
         */
        private int getMonthOffset(int yearIndex, int monthIndex){
            Calendar c = Calendar.getInstance();
            int year = c.get(c.YEAR);
            int month = c.get(c.MONTH) +1;
            if(Integer.parseInt(years.get(yearIndex)) == year){
                //当前年
                return 12 - month;
            }
            return -1;
        }
    }

    /**
     * Keeps its own copy of a list plus an offset. While limit is true, the last offset entries
     * are left out of the count, and getItemText still indexes from the front.
     */
    private class DateAdapter extends AbstractWheelTextAdapter{
        public List<String> data = new ArrayList<String>();
        private int offset = 0;
        
        /**
         * The list is copied, so later edits to the source list show only after another setData
         * call.
         */
        public void setData(List<String> list,int offset){
            this.offset = offset;
            data.clear();
            data.addAll(list);
            notifyDataChangedEvent();
        }
        
        protected DateAdapter(Context context) {
            super(context, R.layout.date_holo_layout, 0);
            // Item text is written into the view with id tvName inside date_holo_layout.
            setItemTextResource(R.id.tvName);
        }
        
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // Example: 12 months with offset 7 give 5 items, "1".."5".
            if(limit){
                return data.size()-offset;
            }else{
                return data.size();
            }
        }

        @Override
        protected CharSequence getItemText(int index) {
            return data.get(index);
        }
        
    }
    
    /**
     * Stores the mode for onCreate; any value other than the three constants throws
     * IllegalArgumentException and nothing is stored.
     */
    public void setMode(int mode){
        if(mode == YEAR_MONTH_DYA || mode == YEAR_MONTH || mode == YEAR){
            Bundle b = getArguments();
            if(b == null){
                b = new Bundle();
            }
            b.putInt("mode", mode);
            setArguments(b);
        }else{
            throw new IllegalArgumentException("模式错误,模式为：YEAR_MONTH_DYA 、YEAR_MONTH、YEAR");
        }
    }
    
    /**
     * Like the other setters, this reuses the existing argument Bundle or creates one, so several
     * setters can be combined before the dialog is shown.
     */
    public void setMinYear(int minYear){
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();
        }
        b.putInt("minYear", minYear);
        setArguments(b);
    }
    
    /**
     * A value of 0, or one below the minimum year, makes createYear end at the current year.
     */
    public void setMaxYear(int maxYear){
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();
        }
        b.putInt("maxYear", maxYear);
        setArguments(b);
    }
    
    /**
     * Takes effect only while the list's last year is not after the current year, because the
     * dialog clears limit otherwise.
     */
    public void setLimit(boolean limit){
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();
        }
        b.putBoolean("limit", limit);
        setArguments(b);
    }
    
    /**
     * Stored as a Parcelable argument; onCreate takes it back only if it is a CallbackAdapter.
     */
    public void setOnOkClickListener(CallbackAdapter onClickListener){
        Bundle b = getArguments();
        if(b == null){
            b = new Bundle();
        }
        b.putParcelable("callback", onClickListener);
        setArguments(b);
    }
    
    private interface Callback extends Serializable{
        void onSelectedDate(Date date);
    }
    

    /**
     * onSelectedDate does nothing here; a subclass supplies the handling. Nothing is written to a
     * Parcel, and createFromParcel ignores its input and returns a new CallbackAdapter.
     */
    public static class CallbackAdapter implements Callback, Parcelable{
        @Override
        public void onSelectedDate(Date date) {
            
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            
        }
        
        public static final Parcelable.Creator<CallbackAdapter> CREATOR = new Creator<CallbackAdapter>() {
            
            @Override
            public CallbackAdapter[] newArray(int size) {
                return new CallbackAdapter[size];
            }
            
            @Override
            public CallbackAdapter createFromParcel(Parcel source) {
                return new CallbackAdapter();
            }
        };
    }
}
