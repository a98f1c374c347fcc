/*
 * Renders a hint row for an empty comment section. Tapping it records a statistic action and then
 * asks the owning detail activity to scroll to the comments.
 */
package com.tortemex.news2.channel.entity.video;

import android.view.View;
import android.widget.AdapterView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.VideoDetailNewActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.AbsVideoListItem;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.VideoViewHolder;

public class EmptyCommentItem extends AbsVideoListItem<String> {

  VideoDetailNewActivity mActivity;

  public EmptyCommentItem(String data, VideoDetailNewActivity mActivity) {
    super(data);
    this.mActivity = mActivity;
  }

  @Override
  public int getResource() {
    return R.layout.comment_empty_hint;
  }

  @Override
  public int getItemViewType() {
    return ItemType.TYPE_EMPTY_COMMENT;
  }

  @Override
  public int getModuleID() {
    return ModuleID.COMMENT_MODULE;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void renderConvertView(View convertView, VideoViewHolder videoViewHolder, int position, String from) {
    // A null convertView is skipped, so nothing becomes clickable.
    if (convertView != null) {
      // The listener sits on the row view itself and is set again on each render, replacing any
      // listener left on a recycled view. For that reason onItemClick stays empty.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.ety_ct).start();
          mActivity.scrollToComment();
        }
      });
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

  }
}
