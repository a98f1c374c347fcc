/*
 * Plays a guide video full screen, then opens the main tab activity, or just closes when launched
 * with the restart tag. onPrepared checks the video size, scales the surface to cover the screen
 * and starts playback, and completion leads to goToMain. A playback error or a zero-sized video
 * shows a still image instead and goes to main after two seconds. Outside restart mode, the back
 * key needs a second press within two seconds, tracked by exitHintShown and cleared by a delayed
 * message on exitHintHandler, which onDestroy empties.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tortemex.news2.R;

public class WCPGuideActivity extends AppBaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private VideoView videoView;
    /**
     * True only when the intent's RESTAET_TAG extra equals 5. In that case back and goToMain
     * finish without starting the main activity.
     */
    private boolean isRestartTag = false;
    private boolean exitHintShown;
    /**
     * Any message it handles clears exitHintShown. It also carries the delayed goToMain runnables
     * from onError and onPrepared.
     */
    private Handler exitHintHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            exitHintShown = false;
        }
    };
    
    private DisplayMetrics mDisplayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_fragment_wcp);

        isRestartTag = getIntent().getIntExtra("RESTAET_TAG", 0) == 5;
        videoView = (VideoView) findViewById(R.id.vv_wcp_guide);
        MediaController mc = new MediaController(hostActivity);
        videoView.setMediaController(mc);
        // The controller is attached but hidden, so no playback controls appear over the video.
        mc.setVisibility(View.GONE);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        mDisplayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Only a back key event that is not a key-up is intercepted. All other keys and actions
        // get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if(isRestartTag){
                stopVideo();
                overridePendingTransition(R.anim.in_light_show, R.anim.out_loght_disappered);
                finish();
                result = true;
            }else if (exitHintShown)
                result = super.onKeyDown(keyCode, event);
            else {
                // The first press only shows a message and arms a 2000 ms timeout. A second press
                // before the handler clears the flag falls through to the default back handling.
                exitHintShown = true;
                showMessage("再按一次退出快头条");
                exitHintHandler.sendEmptyMessageDelayed(0, 2000);
                result = true;
            }
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        goToMain();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        findViewById(R.id.iv_wcp_guide_first).setVisibility(View.VISIBLE);
        exitHintHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToMain();
            }
        }, 2000);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        // A zero dimension would make the aspect ratio 0 or a division by zero, so the fallback
        // image and delayed exit are used instead.
        if (videoWidth == 0 || videoHeight == 0) {
            findViewById(R.id.iv_wcp_guide_first).setVisibility(View.VISIBLE);
            exitHintHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 2000);
            return;
        }
        // Example: a 1280x720 video gives ar = 1.778.
        float ar = (float) videoWidth / (float) videoHeight;
        adjustVideoSize(ar);
        mp.start();
    }

    private void goToMain() {
        stopVideo();
        // In restart mode nothing new is started, and the activity simply finishes.
        if(!isRestartTag)
            startActivity(new Intent(this, IfengTabMainActivity.class));
        overridePendingTransition(R.anim.in_light_show, R.anim.out_loght_disappered);
        finish();
    }

    private void stopVideo() {
        if (null != videoView && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    private void adjustVideoSize(float ar) {
        if (ar == 0) {
            return;
        }
        int surfaceViewWidth = mDisplayMetrics.widthPixels;
        int surfaceViewHeight = mDisplayMetrics.heightPixels;
        int adWidth, adHeight;
        // A 1080x1920 portrait screen gives 0.5625, so the else branch is
        // taken.
        float ar1 = (float) surfaceViewWidth / (float) surfaceViewHeight;
        // Scales the surface to cover the screen. A screen wider than the video fills the width
        // and overflows the height; otherwise it fills the height. Example: a 1080x1920 screen
        // with ar 1.778 gives a height of 1920 and a width of (int)(1920 * 1.778) = 3413.
        if (ar1 > ar) {
            adWidth = surfaceViewWidth;
            adHeight = (int) (surfaceViewWidth / ar);
        } else {
            adHeight = surfaceViewHeight;
            adWidth = (int) (surfaceViewHeight * ar);
        }
        
        if (0 == adWidth || 0 == adHeight) {
            return;
        }
        // The view itself is sized to the screen and centered. Only the surface buffer receives
        // the scaled size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceViewWidth, surfaceViewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(params);
        videoView.getHolder().setFixedSize(adWidth, adHeight);
    }

    @Override
    protected void onDestroy() {
        stopVideo();
        // A null token removes every pending message and runnable, so no delayed goToMain runs
        // after destruction.
        exitHintHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
