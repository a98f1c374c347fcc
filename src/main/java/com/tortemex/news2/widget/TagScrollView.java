/*
 * Shows a horizontal strip of tags built from a list of beans and reports taps on them. setData
 * replaces the list and rebuilds the strip, inflating one item per valid bean into tagContainer
 * and storing the tag's id on the item's text view under tagKey. Only VideoTagBean (id and name)
 * and BeautyTagBean (type and name) are rendered. Other types and beans with an empty field are
 * skipped. onClick reads the stored id and the shown text back and forwards them to the registered
 * OnTagClickListener.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.BeautyTagBean;
import com.tortemex.news2.bean.VideoTagBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class TagScrollView<T> extends RelativeLayout implements View.OnClickListener{

	private ArrayList<T> data = new ArrayList<T>();
	private HorizontalScrollView scrollView;
	private LinearLayout tagContainer;
	/**
	 * Used as the key for View.setTag(int, Object), which requires a resource id; reusing the text
	 * view's id keeps the key unique to this app.
	 */
	private final int tagKey = R.id.tag_name;
	private OnTagClickListener tagClickListener;
	
	public TagScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public TagScrollView(Context context) {
		super(context);
		initViews();
	}
	/**
	 * @param data tag beans to show
	 */
	public void setData(ArrayList<T> data) {
		// Keeps the caller's list reference, so later changes to that list show only after another
		// setData.
		this.data = data;
		renderTags();
	}
	
	private void initViews() {
		inflate(getContext(), R.layout.tag_scroll_view_layout, TagScrollView.this);
		scrollView = (HorizontalScrollView) findViewById(R.id.tag_scoller);
		tagContainer = (LinearLayout) findViewById(R.id.tag_content);
	}
	
	private void renderTags() {
		// A null or empty list returns before removeAllViews, so the previously shown tags stay on
		// screen.
		if (data == null || data.isEmpty()) {
			return; 
		}
		
		tagContainer.removeAllViews();
		
		View itemView;
		TextView tagNameView;
		// Declared once outside the loop. Each rendered bean overwrites both values, because
		// isValidTag only passes the two types handled below.
		String tagId = "";
		String tagName = "";
		for (T tagBean : data) {
			if (!isValidTag(tagBean)) {
				continue;
			}
			
			if (tagBean instanceof VideoTagBean) {
				VideoTagBean bean = ((VideoTagBean)tagBean);
				tagId = bean.getId();
				tagName = bean.getName();
			}else if (tagBean instanceof BeautyTagBean) {
				BeautyTagBean bean = ((BeautyTagBean)tagBean);
				tagId = bean.getType();
				tagName = bean.getName();
			}
			
			// With a null root the item is not attached here; addView below adds it with the
			// container's default layout params.
			itemView = inflate(getContext(), R.layout.tag_scroll_item_layout, null);
			tagNameView = (TextView) itemView.findViewById(R.id.tag_name);
			tagNameView.setText(tagName);
			// The id is stored on the inner TextView, not on itemView, so onClick has to look the
			// TextView up again.
			tagNameView.setTag(tagKey, tagId);
			// The listener sits on the whole item, so a tap anywhere in it, including its padding,
			// counts.
			itemView.setOnClickListener(this);
			tagContainer.addView(itemView);
		}
	}
	
	/**
	 * Returns true only for a non-null VideoTagBean or BeautyTagBean whose two fields are both
	 * non-empty. TextUtils.isEmpty treats null as empty.
	 */
	private boolean isValidTag(T tagBean) {
		if (tagBean == null) {
			return false;
		}
		
		if (tagBean instanceof VideoTagBean) {
			VideoTagBean videoTagBean = (VideoTagBean) tagBean;
			if (!TextUtils.isEmpty(videoTagBean.getId()) && !TextUtils.isEmpty(videoTagBean.getName())) {
				return true;
			}
		} else if (tagBean instanceof BeautyTagBean) {
			BeautyTagBean beautyTagBean = ((BeautyTagBean)tagBean);
			if (!TextUtils.isEmpty(beautyTagBean.getType()) && !TextUtils.isEmpty(beautyTagBean.getName())) {
				return true;
			}
		}	
		return false;
	}
	
	public void setOnTagClickListener(OnTagClickListener listener) {
		tagClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// v is the item view the listener was set on, so this finds the TextView that holds the id
		// and name.
		TextView vTag = (TextView) v.findViewById(R.id.tag_name);
		if (tagClickListener != null) {
			// A missing id or text becomes "", so the listener never receives null strings.
			String tagType = vTag.getTag(tagKey) == null ? "" : (String) vTag.getTag(tagKey);
			String tagName = vTag.getText() == null ? "" : vTag.getText().toString();
			tagClickListener.onTagClick(v, tagType, tagName);
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	public interface OnTagClickListener {
		/**
		 * @param v view.
		 * @param tagId String
		 * @param tagName String
		 */
		void onTagClick(View v, String tagId, String tagName);
	}
}
