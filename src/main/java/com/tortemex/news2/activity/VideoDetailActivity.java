package com.tortemex.news2.activity;

import com.tortemex.news2.bean.VideoInfo;

import unnamed.EventActionListener;

/**
 * The video page opened for video links, pushes and the video lists. It is VideoDetailNewActivity's
 * page (the video comes from the "extra.com.ifeng.news2.video.*" extras); this class adds the
 * event state an event response leaves for the shown video.
 */
public class VideoDetailActivity extends VideoDetailNewActivity {

    /** Told when a video of a related list is picked on this page. */
    public interface OnVideoItemClickListener {
        void onVideoItemClick(VideoInfo info, int position);
    }

    String eventUrlType;
    String eventUrlTypeParam;
    String eventComment;
    int eventPosition = -1;
    VideoInfo videoItem;
    private VideoInfo eventVideo;

    /** Keeps the event an event response names for the video now shown. */
    final EventActionListener eventActionListener = new EventActionListener() {
        @Override
        public void showBanner(String urlType, String urlTypeParam, String comment, int position) {
            eventUrlType = urlType;
            eventUrlTypeParam = urlTypeParam;
            eventComment = comment;
            eventPosition = position;
            bindEvent(videoItem);
        }
    };

    private void bindEvent(VideoInfo item) {
        eventVideo = item;
    }

    /** Called once every event dialog is closed: the event of the video has been shown. */
    public void onEventDialogsDismissed() {
        eventVideo = null;
        eventUrlType = null;
        eventUrlTypeParam = null;
        eventComment = null;
        eventPosition = -1;
    }
}
