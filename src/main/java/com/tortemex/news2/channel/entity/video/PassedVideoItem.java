/*
 * Turns a VideoColumnItem into a video row. Rendering binds it through the holder and fires an
 * exposure statistic for the row's position. A click copies the item's fields into a new VideoInfo
 * and posts it to the UI Handler.
 */
package com.tortemex.news2.channel.entity.video;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoColumnItem;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.AbsVideoListItem;

import unnamed.VideoViewHolder;

public class PassedVideoItem extends AbsVideoListItem<VideoColumnItem> {

    public PassedVideoItem(VideoColumnItem data, Handler UIhandler) {
        super(data, UIhandler);
    }

    @Override
    public int getResource() {
        return R.layout.channel_list_new_video;
    }

    @Override
    public int getItemViewType() {
        return ItemType.TYPE_VIDEO;
    }

    @Override
    public int getModuleID() {
        return ModuleID.PASSED_MODULE;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
        videoViewHolder.bindVideo(convertView, getData(), position);
        getData().getGuid();

        // Prefix the source with "video_" unless it is empty or already "video"
        if (!TextUtils.isEmpty(from) && !"video".equals(from)) {
            from = "video_" + from;
        }
        // A new exposure is built on every render, so a row that is bound again is reported again.
        // The position is sent as a string, so 3 becomes "3".
        new NormalExposure.Builder().addDocID(getData().getStaticId()).addPosition("" + position).addChannelStatistic(from)
                .addEditorType(getData().getReftype()).addRecomToken(getData().getRecomToken()).addSimid(getData().getSimid())
                .addBsId(getData().getBs()).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoInfo videoInfo = new VideoInfo();
        // Playback uses the low-quality URL, and the one image fills both the image field and the
        // thumbnail field.
        videoInfo.setVideoUrl(getData().getVideoURLLow());
        videoInfo.setImgURL(getData().getImage());
        videoInfo.setThumbnail(getData().getImage());
        videoInfo.setTitle(getData().getName());
        videoInfo.setGuid(getData().getGuid());
        videoInfo.setShareUrl(getData().getShareUrl());
        videoInfo.setColumnId(getData().getColumnId());
        videoInfo.setPraise(getData().getPraise());
        videoInfo.setTread(getData().getTread());
        videoInfo.setPlayTimes(getData().getPlayTime());

        // The Message is obtained from the same handler it is sent to. Code 1 carries the
        // VideoInfo in obj, and this needs the handler passed to the constructor to be non-null.
        Message succMsg = getHandler().obtainMessage();
        succMsg.what = 1;
        succMsg.obj = videoInfo;
        getHandler().sendMessage(succMsg);
    }
}
