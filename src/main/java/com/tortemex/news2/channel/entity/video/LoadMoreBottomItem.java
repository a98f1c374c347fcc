/*
 * Shows a list row that cannot be selected and displays its string data as text. Rendering keeps
 * the text view in a holder stored as the view's tag. Each render then sets a new click listener.
 * That listener passes the click, this item and the position to the listener inherited from the
 * base item, if one is set.
 */
package com.tortemex.news2.channel.entity.video;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.CommentItem;

public class LoadMoreBottomItem extends CommentItem<String> {
	public LoadMoreBottomItem(String data) {
		super(data);
	}
	
	@Override
	public int getItemViewType() {
		return 79;
	}

	@Override
	public int getResource() {
		return R.layout.video_load_more_bottom_layout;
	}

	@Override
	public boolean isEnabled() {
        return false;
    }

	@Override
	public void renderConvertView(Context context, View convertView, int position, String data) {
		// Recycled views already carry their holder in the tag, so the lookup by id runs only the
		// first time a view is rendered.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}

		holder.title.setText(getData());
		renderOnItemClick(convertView, position);
	}

	static class ViewHolder {
		TextView title;

		private ViewHolder() {}
	}

	public void renderOnItemClick(final View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (mConvertViewClickListener != null) {
					mConvertViewClickListener.onItemClick(view, v, LoadMoreBottomItem.this, position);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}
}
