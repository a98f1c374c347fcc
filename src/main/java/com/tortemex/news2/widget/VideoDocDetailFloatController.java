/*
 * Minimal floating-window controller that draws only a bottom strip with a progress bar. All other
 * layouts are null, and show, hideController and setupClickListener do nothing, so no controls
 * appear or respond to taps. Each onPlayStarted call refreshes the bar's played and buffered
 * positions.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.R;

public class VideoDocDetailFloatController extends BaseMediaController{

    private ProgressBar seekBar;

    public VideoDocDetailFloatController(@NonNull Context context) {
        this(context, null);
    }

    public VideoDocDetailFloatController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getNormalLayout() {
        return null;
    }

    @Override
    protected View getErrorLayout() {
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return null;
    }

    @Override
    protected View getTopLayout() {
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return inflater.inflate(R.layout.controller_float_bottom_layout, null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        seekBar = (ProgressBar) findViewById(R.id.float_video_seekbar);
    }

    @Override
    protected void setupClickListener() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hideController() {

    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if (player != null) {
            long progress = player.getCurrentPosition();
            long max = player.getDuration();
            if (progress > 0 && max > 0) {
                updateProgress(progress, max);
            }
        }
    }

    private void updateProgress(long progress, long max) {
        // The played share is computed in long arithmetic before the int cast, so large durations
        // do not overflow. For example, 30000 of 120000 ms gives 25.
        int current = (int) (progress * 100 / max);
        // The buffer value is scaled by 100 to match the percentage scale used for the primary
        // progress.
        int order = (int) (player.getBufferPercent() * 100.0);
        if (seekBar != null) {
            seekBar.setProgress(current);
            seekBar.setSecondaryProgress(order);
        }
    }
}
