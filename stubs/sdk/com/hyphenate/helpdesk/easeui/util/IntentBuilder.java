// Stand-in for the Hyphenate helpdesk UI kit's IntentBuilder (not served by any Maven registry); a
// stand-in, own code: builds the Intent that opens the chat screen, with the chat settings as
// extras under the EXTRA_* keys.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {

    public static final String EXTRA_VISITOR_INFO = "visitorInfo";
    public static final String EXTRA_SERVICE_IM_NUMBER = "serviceIMNumber";
    public static final String EXTRA_SCHEDULE_QUEUE = "scheduleQueue";
    public static final String EXTRA_TITLE_NAME = "titleName";
    public static final String EXTRA_SHOW_USER_NICK = "showUserNick";
    public static final String EXTRA_BUNDLE = "bundle";

    private final Context context;
    private Class<?> targetClass;
    private VisitorInfo visitorInfo;
    private String serviceIMNumber;
    private QueueIdentityInfo scheduleQueue;
    private String titleName;
    private boolean showUserNick;
    private Bundle bundle;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setScheduleQueue(QueueIdentityInfo scheduleQueue) {
        this.scheduleQueue = scheduleQueue;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Intent build() {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra(EXTRA_VISITOR_INFO, visitorInfo);
        intent.putExtra(EXTRA_SERVICE_IM_NUMBER, serviceIMNumber);
        intent.putExtra(EXTRA_SCHEDULE_QUEUE, scheduleQueue);
        intent.putExtra(EXTRA_TITLE_NAME, titleName);
        intent.putExtra(EXTRA_SHOW_USER_NICK, showUserNick);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        return intent;
    }
}
