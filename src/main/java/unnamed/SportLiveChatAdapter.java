/*
 * Chat list adapter that puts the current user's messages in right-hand bubbles and everyone
 * else's in left-hand ones. Each row picks its layout from the item's view type and reuses a
 * holder cached on the view. Binding then sets the bubble background, name alignment, avatar,
 * time, name line and message text.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;

public class SportLiveChatAdapter extends ListAdapter2<SportLiveNewForChatItem> {
	public SportLiveChatAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		SportLiveNewForChatItem item = getItem(position);
		// Type 1 means the item belongs to the current user and 0 means anyone else; getLayoutId
		// and bindChatItem both branch on this value.
		if (item.isMe(context)) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	protected int getLayoutId(int position) {
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			return R.layout.sport_live_new_speak_item_left;
		} else {
			return R.layout.sport_live_new_speak_item_right;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so that recycled rows are reused only
		// for the same layout.
		return 2;
	}

	@Override
	protected void bindView(int position, View view) {
		SportLiveNewForChatItem item = getItem(position);
		int viewType = getItemViewType(position);
		bindChatItem(item, ViewHolders.getSpeakHolder(view), viewType);
	}

	private void bindChatItem(SportLiveNewForChatItem item,
			ViewHolders.SpeakViewHolder holder, int viewType) {

		int userleft = R.drawable.sport_live_new_user_left_background;
		int userright = R.drawable.sport_live_new_user_right_background;
		// While AppConfig.isNightMode is set, the night variants of both bubble backgrounds
		// are used.
		if (AppConfig.isNightMode) {
			userleft = R.drawable.sport_live_new_user_left_background_night;
			userright = R.drawable.sport_live_new_user_right_background_night;
		}

		if (viewType == 0) {
			holder.speakWrapper.setBackgroundResource(userleft);
			holder.name.setGravity(Gravity.LEFT);
		} else {
			holder.speakWrapper.setBackgroundResource(userright);
			holder.name.setGravity(Gravity.RIGHT);
		}

		holder.defaultIcon.setBackgroundResource(R.drawable.user_icon);
		if (!TextUtils.isEmpty(item.getUserimg())) {
			ImageRequest imageRequest = new ImageRequest(item.getUserimg(),
					holder.icon, Drawable.class, 258,
					context, new ImageOptions());
			// The loader gets an ImageLoadCallback that treats defaultIcon as its placeholder
			// view.
			IfengNewsApp.getImageLoader().loadImage(imageRequest,
					new ImageLoadCallback(holder.defaultIcon));
			holder.icon.setVisibility(View.VISIBLE);
			holder.defaultIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.defaultIcon.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(item.getTime())) {
			holder.time.setText(item.getTime());
		} else {
			// Clears any time text left on a recycled row.
			holder.time.setText("");
		}
		holder.leftName.setVisibility(View.INVISIBLE);
		// For example, uname "A" and toname "B" give "A 回复 B"; an empty uname with toname "B"
		// gives " 回复 B", and both empty give "".
		String name = "";
		if (!TextUtils.isEmpty(item.getUname())) {
			name = item.getUname();
		}
		if (!TextUtils.isEmpty(item.getToname())) {
			name = name + " 回复 " + item.getToname();
		}
		holder.name.setText(name);
		holder.content.setText(item.getContent());
	}
}
