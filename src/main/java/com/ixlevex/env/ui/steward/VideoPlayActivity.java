/*
 * Plays one video, named by a URL in the launching intent, in a VideoView with standard media
 * controls. getExtraParams reads the URL, processLogic gives it to the view, and playback starts
 * only in the prepared callback that setListener registers.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;

public class VideoPlayActivity extends BaseActivity {
    private static final String TAG = "VideoPlayActivity";

    /**
     * Extra key callers use to pass the video address.
     */
    public static final String URL = "url";

    private AppCompatImageView ivBack;
    private VideoView videoView;
    private MediaController mediaController;

    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_paly;
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Stays null when the extra is absent.
        url = intent.getStringExtra(URL);

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        videoView = findView(R.id.videoView);
        mediaController = new MediaController(this);
        // Controller and view are linked both ways: the view shows the controller, and the
        // controller drives playback through the view.
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
    }

    @Override
    protected void processLogic() {
        // Parsing or setting the address can throw, for example when url is null; the error is
        // logged and the screen stays open with no playback.
        try {
            videoView.setVideoURI(Uri.parse(url));
        } catch (Exception e) {
            Log.e(TAG, "设置视频播放地址失败", e);
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.getVideoHeight();
                mediaPlayer.getVideoWidth();
                // Fills the view and crops the edges where the aspect ratios differ, then starts
                // playback and shows the controls, since nothing starts the video earlier.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.start();
                mediaController.show();
            }
        });
    }
}
