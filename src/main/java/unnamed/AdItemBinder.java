/*
 * Binds an ad row of the hour-reward list into the shared news row layout, wires its click and
 * reports its exposure at bind time. A click with a non-empty link URL fires the async click URLs,
 * records an ad click and opens MallDetailActivity with the URL and title. The exposure and the pv
 * URLs are submitted on every bind, so each rebind reports again.
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.HourRewardRecommendBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class AdItemBinder implements HourRewardAdapter.ItemBinder {

	@Override
	public void bind(final Activity activity, RecyclerView.ViewHolder holder, final HourRewardRecommendBean bean, int position) {
		// The cast holds because the adapter gives the advert key view type 17, which builds a
		// NewsViewHolder.
		HourRewardAdapter.NewsViewHolder viewHolder = (HourRewardAdapter.NewsViewHolder) holder;
		viewHolder.titleView.setText(bean.getTitle());
		// Ad rows show this fixed tag text; NewsItemBinder clears it when a recycled holder is
		// reused for a news row.
		viewHolder.tagView.setText("广告");
		Glide.with(activity).load(bean.getThumbnail()).centerCrop().into(viewHolder.picView);
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
                // 跳转URL为空时，不跳转
                if (bean.getLink() != null && !TextUtils.isEmpty(bean.getLink().getUrl())) {
                    // The click list is copied; a null list becomes an empty one, so the
                    // downloader never gets null.
                    ChannelItemBinder.downloadUrlsInBackground(bean.getLink().getAsync_click() == null ? new ArrayList<String>() : new ArrayList<String>(bean.getLink().getAsync_click()));

                    StatisticHelper.recordAdClick(bean.getPid(), bean.getAdId(), "time_reward");

                    Intent intent = new Intent();
                    intent.setClass(activity, MallDetailActivity.class);
                    intent.setAction("action.com.ifeng.news2.from_app");
                    intent.putExtra("URL", bean.getLink().getUrl());
                    intent.putExtra("title", bean.getTitle());
                    activity.startActivity(intent);
                }
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		NormalExposure.newNormalExposure().addDocID(bean.getAdId()).addPosition(bean.getAdPositionId()).addEditorType("ad").start();
		try {
			if (bean.getLink() != null) {
				// Each URL list is copied when present and stays null when absent; any exception
				// here is printed and does not stop binding.
				ArrayList<String> pvUrls = bean.getLink().getPvurl() == null ? null : new ArrayList<String>(bean.getLink().getPvurl());
				ArrayList<String> adPvUrls = bean.getLink().getAdpvurl() == null ? null : new ArrayList<String>(bean.getLink().getAdpvurl());
				StatisticUtil.submitConditional(bean.getAdId(), bean.getPid(), pvUrls, adPvUrls, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
