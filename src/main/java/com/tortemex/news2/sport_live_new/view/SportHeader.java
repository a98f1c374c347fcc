package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.news2.photo_text_live.view.HeadLayer;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewTitleBean;
import com.tortemex.news2.widget.videoview.VideoItemView;

import unnamed.VoteCallback;

/**
 * The head of the sports live page: the match title, the two teams with score and their
 * supporters, the match state and progress, the online count, a button that opens the small
 * live video, and the tabs of HeadLayer. In landscape only the video shows, so the head hides.
 */
public class SportHeader extends HeadLayer implements VoteCallback<SportLiveNewTitleBean> {

    /** Match states as the live data gives them. */
    public static final int MATCH_NOT_STARTED = 0;
    public static final int MATCH_PLAYING = 1;
    public static final int MATCH_FINISHED = 2;

    private final TextView titleView;
    private final TextView leftTeamView;
    private final TextView scoreView;
    private final TextView rightTeamView;
    private final TextView stateView;
    private final TextView onlineView;
    private final TextView supportView;
    private final ProgressBar progressBar;
    private final ImageView videoSmallButton;
    private VideoItemView.OnVideoStartListener videoStartListener;
    private SportLiveNewTitleBean titleData;
    private boolean titleLoaded;

    public SportHeader(Context context) {
        this(context, null);
    }

    public SportHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout teams = new LinearLayout(context);
        teams.setOrientation(HORIZONTAL);
        teams.setGravity(Gravity.CENTER_VERTICAL);
        leftTeamView = newText(context, padding);
        scoreView = newText(context, padding);
        rightTeamView = newText(context, padding);
        teams.addView(leftTeamView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        teams.addView(scoreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        teams.addView(rightTeamView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(teams, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        stateView = newText(context, padding);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        supportView = newText(context, padding);
        addView(supportView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        onlineView = newText(context, padding);
        addView(onlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        videoSmallButton = new ImageView(context);
        videoSmallButton.setImageResource(android.R.drawable.ic_media_play);
        videoSmallButton.setVisibility(GONE);
        videoSmallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoPath = titleData != null && titleData.getExtra() != null
                        ? titleData.getExtra().getVideoLive() : null;
                if (videoStartListener != null && !TextUtils.isEmpty(videoPath)) {
                    videoSmallButton.setVisibility(GONE);
                    videoStartListener.onVideoItemClick(v, videoPath, Configuration.ORIENTATION_PORTRAIT);
                }
            }
        });
        addView(videoSmallButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addTabRow();
    }

    private static TextView newText(Context context, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    public void setVideoStartListener(VideoItemView.OnVideoStartListener listener) {
        this.videoStartListener = listener;
    }

    /** The match: title, teams and score; a match with a live video offers it. */
    public void setTitleData(SportLiveNewTitleBean data) {
        this.titleData = data;
        if (data == null) {
            return;
        }
        titleView.setText(data.getTitle());
        leftTeamView.setText(data.getLeftName());
        rightTeamView.setText(data.getRightName());
        scoreView.setText(data.getLiveAddScore());
        boolean hasVideo = data.getExtra() != null && !TextUtils.isEmpty(data.getExtra().getVideoLive());
        videoSmallButton.setVisibility(hasVideo ? VISIBLE : GONE);
    }

    public boolean isTitleLoaded() {
        return titleLoaded;
    }

    public void setTitleLoaded(boolean titleLoaded) {
        this.titleLoaded = titleLoaded;
    }

    /** The latest score and time the online request gives. */
    public void setOnlineData(SportLiveNewTitleBean data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getLiveAddScore())) {
            scoreView.setText(data.getLiveAddScore());
        }
        onlineView.setText(data.getLiveAddTime() == null ? "" : data.getLiveAddTime());
    }

    /** A vote's outcome: type is the side voted for, or null when only the totals came. */
    @Override
    public void onVoteResult(SupportBannerView.SupportType type, SportLiveNewTitleBean result) {
        if (type != null) {
            supportView.setText(type == SupportBannerView.SupportType.SUPPORT_LEFT
                    ? "已支持" + leftTeamView.getText() : "已支持" + rightTeamView.getText());
        }
        if (result != null && !TextUtils.isEmpty(result.getLiveAddScore())) {
            scoreView.setText(result.getLiveAddScore());
        }
    }

    /** How far the match is, 0 to 100. */
    public void setProgress(int progress) {
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    public void setMatchState(int matchState) {
        switch (matchState) {
            case MATCH_NOT_STARTED:
                stateView.setText("未开始");
                break;
            case MATCH_PLAYING:
                stateView.setText("进行中");
                break;
            case MATCH_FINISHED:
                stateView.setText("已结束");
                break;
            default:
                stateView.setText("");
                break;
        }
    }

    /** The teams and their supporters (votes[0] left, votes[1] right); ids identify them. */
    public void setTeamInfo(String mainTeamName, String secondTeamName, String[] mainTeamVote, String mainTeamId,
            String secondTeamId) {
        leftTeamView.setText(mainTeamName);
        rightTeamView.setText(secondTeamName);
        leftTeamView.setTag(mainTeamId);
        rightTeamView.setTag(secondTeamId);
        if (mainTeamVote != null && mainTeamVote.length >= 2) {
            supportView.setText(mainTeamVote[0] + " : " + mainTeamVote[1]);
        }
    }

    public void setVideoSmallBtnVisibility(int visibility) {
        videoSmallButton.setVisibility(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE);
    }
}
