package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.photo_text_live.entity.AudioNew;

/**
 * 直播里的一段语音：一个语音条，左边是播放状态图标，右边是时长；条的长度随时长增加。
 * 播放状态：0 未播放，1 暂停，2 播放中。
 */
public class AudioView extends LinearLayout {

    private static final int MIN_WIDTH_DP = 80;
    private static final int MAX_WIDTH_DP = 220;
    private static final int MAX_SECONDS = 60;

    private ImageView stateIcon;
    private TextView durationText;
    private AudioNew audio;

    public AudioView(Context context) {
        super(context);
        init(context);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xff3ea6ff);
        background.setCornerRadius(4 * density);
        setBackgroundDrawable(background);
        stateIcon = new ImageView(context);
        addView(stateIcon);
        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.setPadding(padding, 0, 0, 0);
        addView(durationText);
        setPlayState(0);
    }

    public void setAudio(AudioNew audio) {
        this.audio = audio;
        if (audio != null) {
            setPlayState(audio.getState());
        }
    }

    /** Shows the duration (in seconds) and sizes the bar to it. */
    public void setSizeView(String duration) {
        int seconds = 0;
        if (!TextUtils.isEmpty(duration)) {
            try {
                seconds = (int) Float.parseFloat(duration.trim());
            } catch (NumberFormatException e) {
                seconds = 0;
            }
        }
        durationText.setText(seconds > 0 ? seconds + "\"" : "");
        float density = getResources().getDisplayMetrics().density;
        int widthDp = MIN_WIDTH_DP + (MAX_WIDTH_DP - MIN_WIDTH_DP) * Math.min(seconds, MAX_SECONDS) / MAX_SECONDS;
        setMinimumWidth((int) (widthDp * density));
        requestLayout();
    }

    public void setPlayState(int state) {
        if (state == 2) {
            stateIcon.setImageResource(android.R.drawable.ic_media_pause);
        } else {
            stateIcon.setImageResource(android.R.drawable.ic_media_play);
        }
    }
}
