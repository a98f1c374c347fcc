package com.tortemex.news2.channel.entity.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import unnamed.DeviceInfo;
import unnamed.VideoViewHolder;

public class VideoInfoItem extends AbsVideoListItem<VideoInfo> {
    private final boolean isColumnVideo;
    private boolean isShow;
    private final String simId;
    private final String recomToken;
    private final IAccusationCallback accusationCallback;

    public VideoInfoItem(VideoInfo data, boolean isColumnVideo, boolean isShow, String simId,
                         String recomToken, IAccusationCallback accusationCallback) {
        super(data);
        this.isColumnVideo = isColumnVideo;
        this.isShow = isShow;
        this.simId = simId;
        this.recomToken = recomToken;
        this.accusationCallback = accusationCallback;
    }

    /**
     * Whether the album part of the row is expanded.
     */
    public boolean isShow() {
        return isShow;
    }

    @Override
    public int getResource() {
        return R.layout.video_info_item;
    }

    @Override
    public int getItemViewType() {
        return ItemType.TYPE_VIDEO_INFO;
    }

    @Override
    public int getModuleID() {
        return ModuleID.INFO_MODULE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
        VideoInfo info = getData();
        ((TextView) convertView.findViewById(R.id.video_info_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.video_info_play_times)).setText(convertView.getResources().getString(
                R.string.video_play_times, DeviceInfo.formatCount(info.getPlayTimes())));
        TextView desc = (TextView) convertView.findViewById(R.id.video_info_desc);
        desc.setText(info.getDesc());
        desc.setVisibility(isShow && !TextUtils.isEmpty(info.getDesc()) ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.video_info_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                desc.setVisibility(isShow && !TextUtils.isEmpty(getData().getDesc()) ? View.VISIBLE : View.GONE);
            }
        });
        convertView.findViewById(R.id.video_info_accusation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accusationCallback != null) {
                    accusationCallback.onAccusationClick();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public interface IAccusationCallback {
        void onAccusationClick();
    }
}
