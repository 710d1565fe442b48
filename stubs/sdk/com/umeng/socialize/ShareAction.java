// Stand-in for the Umeng social SDK's ShareAction (a share SDK not served by any Maven registry);
// a plain stand-in, own code. open() shows the display list as a plain choice dialog (the share
// board). A pick hands the page's title and URL on in a standard ACTION_SEND text intent and
// reports onStart and then onResult for that platform; dismissing the dialog reports onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        if (displayList.length == 0 || callback == null) {
            return;
        }
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> share(displayList[which]))
                .setOnCancelListener(dialog -> callback.onCancel(null))
                .show();
    }

    private void share(SHARE_MEDIA platform) {
        callback.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                    .putExtra(Intent.EXTRA_TEXT, web.getDescription() == null ? web.getUrl()
                            : web.getDescription() + "\n" + web.getUrl());
        }
        activity.startActivity(Intent.createChooser(send, platform.name()));
        // Reported as soon as the chooser opens, not when the platform confirms as in Umeng, so a
        // share abandoned in the chooser still counts.
        callback.onResult(platform);
    }
}
