/*
 * Binds an array of GameGift items to rows with a title, an HTML info text, a free-code count and
 * one action button. The button copies the gift's code to the clipboard when the gift has one.
 * Otherwise it builds a signed request url and posts it as message 127 to the fragment's
 * requestHandler. The visibility of the count and the button depends on whether a code is held and
 * how many free codes remain.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.android.games.activity.GameFragment;
import com.tortemex.android.games.bean.GameGift;

/**
 * 礼包项适配器，嵌套于游戏详情列表项中的游戏礼包列表
 * 
 * @see GameDetailAdapter
 */
public class GiftAdapter extends BaseAdapter {
	/**
	 * 当前适配器使用的上下文对象
	 */
	private Context context;
	/**
	 * 依赖宿主视图组件碎片对象，用于调用其提供的共有处理方法
	 */
	private GameFragment fragment;
	private LayoutInflater inflater;
	/**
	 * 礼包列表数据容器
	 */
	private GameGift[] gifts;

	public GiftAdapter(Context context, GameFragment fragment, GameGift[] gifts) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		// A null array becomes an empty one, so getCount returns 0 instead of failing.
		if (gifts != null)
			this.gifts = gifts;
		else
			this.gifts = new GameGift[0];
	}

	@Override
	public int getCount() {
		return gifts.length;
	}

	@Override
	public Object getItem(int position) {
		return gifts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	class GiftHolder {
		public TextView title;
		public TextView info;
		public TextView freeCodeCount;
		public Button operate;
	}

	/**
	 * android.content.ClipboardManager and ClipData need API level 11, and this annotation
	 * suppresses the lint check for that.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(
					ResourceUtils.getLayoutId(context,
							"games_layout_simplify_game_gift_option"), null);
		GiftHolder holder = (GiftHolder) convertView.getTag();
		if (holder == null) {
			holder = new GiftHolder();
			holder.title = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"title"));
			holder.info = (TextView) convertView.findViewById(ResourceUtils.getViewId(context,
					"info"));
			holder.operate = (Button) convertView.findViewById(ResourceUtils.getViewId(context,
					"operate"));
			holder.freeCodeCount = (TextView) convertView.findViewById(ResourceUtils
					.getViewId(context, "freeCodeCount"));
			convertView.setTag(holder);
		}
		final GameGift gift = (GameGift) getItem(position);
		StringBuilder info = new StringBuilder();
		// Info is built as HTML: description, a blank line, usage, then the formatted code line
		// only when a code is present.
		info.append(gift.description).append("<br/><br/>").append(gift.usage);
		if (!TextUtils.isEmpty(gift.code)) {
			String code = context.getResources().getString(
					ResourceUtils.getStringId(context, "games_strings_gift_code_text"));
			info.append("<br/><br/>").append(String.format(code, gift.code))
					.append("<br/>");
		}
		String resource = context.getResources().getString(
				ResourceUtils.getStringId(context, "games_strings_gift_count_text"));
		String freeCount = String.format(resource, gift.freeCodeCount);
		holder.title.setText(gift.title);
		holder.info.setText(Html.fromHtml(info.toString()));
		holder.freeCodeCount.setText(freeCount);
		// The button reads as copy when a code is held and as get otherwise, matching the two
		// branches of the click handler.
		int operateResId = TextUtils.isEmpty(gift.code) ? ResourceUtils.getStringId(context,
				"games_strings_gift_get_text") : ResourceUtils.getStringId(context,
				"games_strings_gift_copy_text");
		holder.operate.setText(operateResId);
		holder.operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(gift.code)) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(gift.title, gift.code));
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
				} else {
					try {
						String deviceId = CommonUtils.getDeviceId(context);
						// The signature is the upper-case MD5 of gameId, bookId, device id and the
						// app secret, concatenated in that order. The same values except the
						// secret are then appended as query parameters in that order, followed by
						// the signature.
						String sign = CommonUtils.md5(gift.gameId + "" + gift.bookId
								+ deviceId + DownloadConstants.appSecret)
								.toUpperCase();
						StringBuilder url = new StringBuilder(
								"http://union.play.example/dldversion/acquiregift");
						if (!url.toString().contains("?"))
							url.append("?");
						url.append("&gameId=").append(gift.gameId);
						url.append("&bookId=").append(gift.bookId);
						url.append("&device=").append(deviceId);
						url.append("&sign=").append(sign);
						Bundle data = new Bundle();
						data.putString("http_request_url", url.toString());
						// The message carries only the url bundle. If building it throws, nothing
						// is sent and the user sees no message.
						Message message = new Message();
						message.what = 127;
						message.obj = data;
						fragment.requestHandler.sendMessage(message);
					} catch (Exception e) {
					}
				}
			}
		});
		// Example: freeCodeCount 0 with no code shows the count but hides the button. A held code
		// hides the count and always shows the button. INVISIBLE keeps each view's space in the
		// row.
		int freeCodeVisibility = TextUtils.isEmpty(gift.code) ? View.VISIBLE
				: View.INVISIBLE;
		int operateVisibility = gift.freeCodeCount == 0 && TextUtils.isEmpty(gift.code)
				? View.INVISIBLE : View.VISIBLE;
		holder.freeCodeCount.setVisibility(freeCodeVisibility);
		holder.operate.setVisibility(operateVisibility);
		return convertView;
	}
}
