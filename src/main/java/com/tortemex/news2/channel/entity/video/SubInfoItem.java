package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SubscriptionDetailNewActivity;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import unnamed.VideoViewHolder;

public class SubInfoItem extends AbsVideoListItem<VideoInfo> {
    private final Context context;

    public SubInfoItem(Context context, VideoInfo data) {
        super(data);
        this.context = context;
    }

    @Override
    public int getResource() {
        return R.layout.video_sub_info_item;
    }

    @Override
    public int getItemViewType() {
        return ItemType.TYPE_VIDEO_TYPE_INFO;
    }

    @Override
    public int getModuleID() {
        return ModuleID.SUBSCRIBE_MODULE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
        VideoInfo.WeMedia weMedia = getData().getWeMedia();
        ((TextView) convertView.findViewById(R.id.video_sub_info_name)).setText(weMedia == null ? "" : weMedia.getName());
    }

    /**
     * Opens the page of the source the video comes from.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoInfo.WeMedia weMedia = getData().getWeMedia();
        if (weMedia != null && !TextUtils.isEmpty(weMedia.getId())) {
            SubscriptionDetailNewActivity.launch(context, weMedia.getType(), weMedia.getId(), weMedia.getName(), null, "video_detail");
        }
    }
}
