/*
 * Binds a news, slide or photo-video bean into the shared news row. On click it opens the item
 * through DeepLinkRouter, using an Extension built from the bean and its link, under a channel
 * tagged "time_reward".
 */
package unnamed;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.HourRewardRecommendBean;
import com.tortemex.news2.channel.entity.Extension;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewsItemBinder implements HourRewardAdapter.ItemBinder {

	@Override
	public void bind(final Activity activity, RecyclerView.ViewHolder holder, final HourRewardRecommendBean bean, int position) {
		// The cast holds because the news key maps to view type 17.
		HourRewardAdapter.NewsViewHolder viewHolder = (HourRewardAdapter.NewsViewHolder) holder;
		viewHolder.titleView.setText(bean.getTitle());
		// The tag is cleared because ad rows write their label into the same recycled holder.
		viewHolder.tagView.setText("");
		// News rows load getThumbnailpic, while ad rows use getThumbnail.
		Glide.with(activity).load(bean.getThumbnailpic()).centerCrop().into(viewHolder.picView);
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				openNewsItem(activity, bean);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Later setters win. When a link exists, the URL ends up as the link URL and its type replaces
	 * the bean's type; without one they stay the bean's id and type.
	 */
	private void openNewsItem(Activity activity, HourRewardRecommendBean bean) {
		// A null bean makes the click do nothing.
		if(bean != null){
			Extension extension = new Extension();
            extension.setDocumentId(bean.getDocumentId());
            extension.setmSimID(bean.getSimId());
            extension.setUrl(bean.getId());
            extension.setType(bean.getType());
            extension.setmCommentURL(bean.getCommentsUrl());
			if (bean.getLink() != null) {
				extension.setUrl(bean.getLink().getUrl());
				extension.setVideourl(bean.getLink().getUrl());
				extension.setWeburl(bean.getLink().getUrl());
				extension.setType(bean.getLink().getType());
			}
			extension.setmCommentURL(bean.getCommentsUrl());
			DeepLinkRouter.startExtension(activity, extension, 1, new Channel("", "", "time_reward"));
		}
	}

}
