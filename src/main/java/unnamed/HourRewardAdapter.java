/*
 * Shows the hour-reward recommendation list. Each bean is mapped to a binder key, and the key
 * picks view type 17 (the news row layout) or 18 (the third-party ad container). The binder
 * registered for that key then fills the holder. Binding also sets the row's bottom divider and
 * reports one exposure per row with a 1-based position. setItems registers pending-ad records as
 * the list arrives. The activity is held weakly, so creating and binding holders quietly does
 * nothing once it is gone.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.HourRewardRecommendBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HourRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<HourRewardRecommendBean> items = new ArrayList<HourRewardRecommendBean>();
	/**
	 * Weak so that the adapter does not keep a closed activity alive; every use checks it for
	 * null.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Keyed by the strings getBinderKey returns; a key missing from the map, including null, skips
	 * binding.
	 */
	private Map<String, ItemBinder> binders;
	private String channelId;

	public HourRewardAdapter(Activity activity) {
		super();
		activityRef = new WeakReference<Activity>(activity);

		binders = new HashMap<String, ItemBinder>();
		binders.put("doc_slide_phvideo", new NewsItemBinder());
		binders.put("advert", new AdItemBinder());
		// This binder inflates its ad view once, here, with the passed activity.
		binders.put("third_ad", new ThirdAdBinder(activity));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Returns null when the activity is gone or when the type is neither 17 nor 18.
		if (getActivity() == null) {return null;}

		if (viewType == 17) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hour_reward_list_news, parent, false);
			return new NewsViewHolder(view);
		} else if (viewType == 18) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hour_reward_third_ad, parent, false);
			return new ThirdAdViewHolder(view);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		String dataType = getBinderKey(items.get(position));
		// Any other key goes to the third-ad layout, including null for unknown bean types.
		if ("doc_slide_phvideo".equals(dataType) || "advert".equals(dataType)) {
			return 17;
		} else {
			return 18;
		}
	}
	
	/**
	 * Example: type "advert" with pid "", thirdPid "t1" and isSDK "1" gives "third_ad"; the same
	 * bean with pid "p1" gives "advert". A null bean counts as news, and any other type yields
	 * null.
	 */
	private String getBinderKey(HourRewardRecommendBean bean) {
		String key = null;
		if (bean == null) {
			key = "doc_slide_phvideo";
		} else {
			String type = bean.getType();
			if ("doc".equals(type) || "slide".equals(type) || "phvideo".equals(type)) {
				key = "doc_slide_phvideo";
			}
			if ("advert".equals(type)) {
				if (!TextUtils.isEmpty(bean.getPid()) || TextUtils.isEmpty(bean.getThirdPid()) || !"1".equals(bean.getIsSDK())) {
					key = "advert";
				} else {
					key = "third_ad";
				}
			}
		}
		return key;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Out-of-range positions and a null list leave the holder untouched.
		if (items == null || position < 0 || position >= items.size()) {return;}
		final HourRewardRecommendBean bean = items.get(position);
		if (bean == null) {
			// A null bean hides the row but keeps its slot, so the positions of later rows do not
			// shift.
			holder.itemView.setVisibility(View.GONE);
		}else{
			holder.itemView.setVisibility(View.VISIBLE);
			if(binders.get(getBinderKey(bean)) != null && activityRef.get() != null){
				binders.get(getBinderKey(bean)).bind(activityRef.get(), holder, bean, position);
				
				// Only the last row drops its divider; the else branch restores it because holders
				// are recycled between positions.
				if (position == items.size() - 1) {
                    if (holder instanceof NewsViewHolder) {
                        ((NewsViewHolder)holder).bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    if (holder instanceof NewsViewHolder) {
                        ((NewsViewHolder)holder).bottomLine.setVisibility(View.VISIBLE);
                    }
				}
			}
			// Exposure runs even when no binder matched, and the position is 1-based: row 0
			// reports "1".
			reportExposure(bean, position + 1);
		}
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * The list is kept by reference, not copied. For each plain advert with a link, its ad id is
	 * taken out of the pending tracker and added back. A bean carrying an ad error registers its
	 * pid as pending-more.
	 */
	public void setItems(List<HourRewardRecommendBean> items) {
		this.items = items;

		for(HourRewardRecommendBean bean : items){
			if(bean != null && StatisticUtil.isPlainAdvert(bean.getType())&& bean.getLink() != null){
				AdPendingTracker.getInstance().takePendingAd(bean.getAdId());
				AdPendingTracker.getInstance().addPendingAd(bean.getAdId());
			}
            if (bean != null && bean.getAdError() != null) {
				AdPendingTracker.getInstance().addPendingMoreAd(bean.getPid());
			}
		}
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Does nothing until setChannelId has been given a non-empty id.
	 */
	public void registerChannel() {
		if (!TextUtils.isEmpty(channelId)) {
			IfengNewsApp.getInstance().getDataCache().sendChannelShow(channelId);
		}
	}
	
	private Activity getActivity() {
		return activityRef.get();
	}

	public interface ItemBinder {
		void bind(Activity activity, RecyclerView.ViewHolder holder, final HourRewardRecommendBean data, int position);
	}

	public class NewsViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout container;
		public TextView titleView;
		public TextView tagView;
		public ImageView picView;
		public View bottomLine;

		public NewsViewHolder(View itemView) {
			super(itemView);
			container = (RelativeLayout) itemView.findViewById(R.id.rlv_item_hour_reward_root);
			titleView = (TextView) itemView.findViewById(R.id.tv_item_hour_reward_news_right_text);
			tagView = (TextView) itemView.findViewById(R.id.tv_item_hour_reward_news_tag);
			picView = (ImageView) itemView.findViewById(R.id.iv_item_hour_reward_news_left_pic);
			bottomLine = itemView.findViewById(R.id.view_item_bottom_line);
		}

	}

	public class ThirdAdViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout container;
		public ThirdAdViewHolder(View itemView) {
			super(itemView);
			container = (RelativeLayout) itemView.findViewById(R.id.rlv_item_hour_reward_thirdad_root);
		}
	}

	private void reportExposure(HourRewardRecommendBean bean, int position) {
		// Plain adverts report only when they have a pid, which is used as the position. Other
		// beans report their 1-based row position.
		if (StatisticUtil.isPlainAdvert(bean.getType())) {
			String id = bean.getAdId();
			String adPositionId = bean.getPid();
			if (!TextUtils.isEmpty(adPositionId)) {
				NormalExposure.newNormalExposure().addDocID(id).addPosition(adPositionId)
						.addEditorType("ad")
						.addSimid(channelId)
						.start();
			}
		} else {
			// A subscribe with a type wins over phvideo. If its type is not a category, or its
			// cateid is empty, targetId stays empty and the column id is never read.
			String targetId = "";
			if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType())) {
				if (SubscribeManager.isCategoryType(bean.getSubscribe().getType())) {
					if (!TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
						targetId = bean.getSubscribe().getCateid();
					}
				}
			} else if (bean.getPhvideo() != null) {
				String columnid = bean.getPhvideo().getColumnid();
				if (!TextUtils.isEmpty(columnid)) {
					targetId = columnid;
				}
			}
			NormalExposure.newNormalExposure()
					.addDocID(bean.getDocumentId())
					.addPosition(String.valueOf(position))
					.addEditorType(bean.getReftype())
					.addSimid(bean.getSimId())
					.addChannelStatistic(channelId)
					.addSrc(targetId)
					.addShowtype(getShowType(bean))
					.addPagetype(InfoFlowUtils.getPageType(bean.getType()))
					.start();
		}
	}

	/**
	 * Maps a style view name to an exposure show type, for example "videobigimg" to "hdpic".
	 * Unknown names pass through unchanged, and a missing style or view gives an empty string.
	 */
	public static String getShowType(HourRewardRecommendBean bean) {
		String showType = "";
        if(bean.getStyle() != null && !TextUtils.isEmpty(bean.getStyle().getView())){
			showType = bean.getStyle().getView();

			if (TextUtils.equals(showType, "singletitle")) {
				// 标题
				showType = "nopic";
			} else if (TextUtils.equals(showType, "slideimg")) {
				// 三小图
				showType = "3pic";
			} else if (TextUtils.equals(showType, "titleimg")) {
				// 图文
				showType = "pictxt";
			} else if (TextUtils.equals(showType, "bigimg")
					|| TextUtils.equals(showType, "videobigimg")
					|| TextUtils.equals(showType, "video")) {
				// 大图 or 视频
				showType = "hdpic";
			} else if (TextUtils.equals(showType, "longimg")) {
				// 长图
				showType = "longpic";
			}
		}
		return showType;
	}
}
