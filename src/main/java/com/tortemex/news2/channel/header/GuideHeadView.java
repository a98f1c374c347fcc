/*
 * Shows a dismissible guide banner with a message and an optional button, bound from a
 * ChannelItemBean, and keeps close statistics in app preferences. bind hides the banner when there
 * is no message; otherwise it stores the item and channel, reports an exposure event and fills in
 * the text. A tap on the banner notifies the listener, and a tap on the close icon reports an
 * action event. Both taps then run hide, which hides the view and saves the close count, close
 * time and the item's link type through static helpers that other code can read.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppPrefs;
import unnamed.InfoFlowUtils;

@NBSInstrumented
public class GuideHeadView extends FrameLayout implements View.OnClickListener{

	private View headView;
	private TextView contentView;
	private TextView buttonView;
	private ImageView closeView;
	private ChannelItemBean item;
	private Channel channel;
	
	private ItemClickListener itemClickListener;

	public GuideHeadView(Context context) {
		super(context);
		initView(context);
	}

	public GuideHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		inflate(context, R.layout.guide_head_view_item, this);
		headView = findViewById(R.id.guide_head_view);
		headView.setOnClickListener(this);
		contentView = (TextView) findViewById(R.id.guide_head_content_txt);
		buttonView = (TextView) findViewById(R.id.guide_head_button);
		closeView = (ImageView) findViewById(R.id.guide_head_close);
		closeView.setOnClickListener(this);
	}
	/**
	 * Returns the inner banner view rather than the window's root view, so callers get the
	 * clickable area.
	 */
	@Override
	public View getRootView() {
		return headView;
	}
	
	public View getCloseView() {
		return closeView;
	}
	
	public void bind(ChannelItemBean item, Channel channel, Args args) {
		// A null item or an empty message hides the banner and keeps any previously bound item and
		// channel.
		if (item == null || TextUtils.isEmpty(item.getMsg())) {
			setVisibility(View.GONE);
		} else {
			this.item = item;
			this.channel = channel;
			// The exposure is reported before the view is shown, and on every successful bind, not
			// only the first.
			reportExposure(this.item, channel, args);
			setVisibility(View.VISIBLE);
			// The message is trimmed before display; the button text goes to setContent unchanged.
			setContent(this.item.getMsg().trim(), this.item.getBtn());
		}
	}
	
	public void setContent(String content, String button) {
		contentView.setText(content);
		// An empty button label hides the button instead of showing an empty one.
		if (TextUtils.isEmpty(button)) {
			buttonView.setVisibility(View.GONE);
		} else {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setText(button);
		}
	}
	
	public ChannelItemBean getData(){
		return item;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.guide_head_view:
			if (itemClickListener != null) {
				// The listener runs before hide, while the view is still visible.
				itemClickListener.onItemClick(v);
			}
			hide();
			break;
		case R.id.guide_head_close:
			hide();
			// The action type is "topoff_" plus the item's static id, or empty when no item was
			// bound; the id is the channel id, or empty.
			ActionStatistic.newActionStatistic()
					.addType(item == null ? "" : "topoff_"+item.getStaticId())
					.addId(channel == null ? "" : channel.getId())
					.start();
			break;
		default:
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	private void hide() {
		setVisibility(View.GONE);
		//GuideHeadView被关闭，保存关闭的次数、时间、打开的方式
		incrementCloseNum(getContext());
		saveLastCloseTime(getContext());
		// Stores the bound item's link type as the last open type, along with the count and time
		// saved above.
		saveLastOpenType(getContext(), item == null ? "" : item.getLink().getType());
	}
	
	private void reportExposure(ChannelItemBean item, Channel mChannel, Args payload) {
		if (item != null) {
			// The doc id is "topinfo_" plus the static id; the xtoken comes from args when args is
			// non-null, otherwise from the item.
			NormalExposure.newNormalExposure()
					.addDocID("topinfo_"+item.getStaticId())
					.addChannelStatistic(mChannel == null ? null : mChannel.getId())
					.addEditorType(item.getReftype())
					.addRecomToken(item.getRecomToken())
					.addXtoken(payload == null ? item.getXtoken() : payload.getXToken())
					.addSimid(item.getSimId())
					.addBsId(item.getBs())
					.addSrc(InfoFlowUtils.getCateId(item))
					.addShowtype(InfoFlowUtils.getImageStyle(item))
					.addPayload(item.getPayload())
					.addPagetype(InfoFlowUtils.getPageType(item.getLink().getType()))
					.start();
		}
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void onItemClick(View view);
	}
	
	//上一次打开页面的方式
	private static final String KEY_LAST_OPEN_TYPE = "guide_head_last_open_type";
	public static void saveLastOpenType(Context context, String openType) {
		// An empty type is not saved, so the previously stored type stays.
		if (!TextUtils.isEmpty(openType)) {
			AppPrefs.putString(context, KEY_LAST_OPEN_TYPE, openType);
		}
	}
	
	public static String getLastOpenType(Context context) {
		return AppPrefs.getString(context, KEY_LAST_OPEN_TYPE, "");
	}
	
	//上一次GuideHeadView关闭的时间
	private static final String KEY_LAST_CLOSE_TIME = "guide_head_last_close_time";
	public static void saveLastCloseTime(Context context) {
		// Wall-clock milliseconds; getLastCloseTime returns 0 when nothing has been saved.
		AppPrefs.putLong(context, KEY_LAST_CLOSE_TIME, System.currentTimeMillis());
	}
	
	public static long getLastCloseTime(Context context) {
		return AppPrefs.getLong(context, KEY_LAST_CLOSE_TIME, 0L);
	}
	
	//GuideHeadView被关闭的次数
	private static final String KEY_LAST_CLOSE_NUM = "guide_head_close_num";
	public static int getCloseNum(Context context) {
		return AppPrefs.getInt(context, KEY_LAST_CLOSE_NUM, 0);
	}
	
	public static void incrementCloseNum(Context context) {
		int num = getCloseNum(context);
		// At Integer.MAX_VALUE the count restarts, so the stored value becomes 1 instead of
		// overflowing to a negative number.
		if (num >= Integer.MAX_VALUE) {
			num = 0;
		}
		num = num + 1;
		AppPrefs.putInt(context, KEY_LAST_CLOSE_NUM, num);
	}

}
