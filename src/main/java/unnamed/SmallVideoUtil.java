/*
 * Helpers for the short-video screens. They read and write the cached video list by URL, choose
 * day or night resources from AppConfig.isNightMode, format counts, and route to an author page.
 * Cache reads run on the caller's thread, and each write starts its own thread named
 * "cache_small_video".
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;

import java.util.ArrayList;

public class SmallVideoUtil {

	public static String smallVideoType = "small_video";

	/**
	 * The cast is inside the try, so a lookup failure or wrong cached type is printed and leaves
	 * the ChannelListUnits created above in place, and that object's data is returned. A null
	 * cache result returns a new empty list.
	 */
	public static ArrayList<ChannelItemBean> loadCachedVideos(String url) {
		ChannelListUnits listUnit = new ChannelListUnits();
		try {
			listUnit = (ChannelListUnits) IfengNewsApp.getInstance().getDataManager().getCacheManager().get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listUnit == null) {
			return new ArrayList<>();
		}
		return (ArrayList<ChannelItemBean>) listUnit.getData();
	}

	public static void cacheVideos(final ChannelListUnits units, final String url) {
		// Each call starts a separate thread, so two writes to the same URL have no guaranteed
		// order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IfengNewsApp.getInstance().getDataManager().getCacheManager().putSerializable(url, units);
			}
		}, "cache_small_video").start();
	}

	/**
	 * 设置文字颜色
	 */
	public static void setThemeTextColor(TextView tv, int defdate, int data, Context context) {
		// The data resource is used when AppConfig.isNightMode, otherwise defdate. A null
		// view or context does nothing.
		if (tv != null && context != null) {
			if (AppConfig.isNightMode) {
				tv.setTextColor(context.getResources().getColor(data));
			} else {
				tv.setTextColor(context.getResources().getColor(defdate));
			}
		}
	}

	/**
	 * 设置左边的图标
	 */
	public static void setThemeDrawableLeft(TextView tv, int defdate, int data, Context context) {
		if (tv != null && context != null) {
			Drawable mDrawable;
			if (AppConfig.isNightMode) {
				mDrawable = context.getResources().getDrawable(data);
			} else {
				mDrawable = context.getResources().getDrawable(defdate);
			}
			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
			// minimum size first. Without this, the icon would have empty bounds.
			mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
			tv.setCompoundDrawables(mDrawable, null, null, null);

		}
	}

	/**
	 * 设置图标
	 */
	public static void setThemeImage(ImageView iv, int defdate, int data, Context context) {
		if (iv != null && context != null) {
			if (AppConfig.isNightMode) {
				iv.setImageResource(data);
			} else {
				iv.setImageResource(defdate);
			}
		}
	}

	public static void setCountText(TextView tv, String count) {
		if (tv != null) {
			// String.valueOf turns a null count into "null" before formatting. A formatted value
			// of "0" is replaced by an empty string, so zero counts show blank.
			String formatedCount = TextFormatUtil.formatWanCount(String.valueOf(count));
			if ("0".equals(formatedCount)) {
				formatedCount = "";
			}
			tv.setText(formatedCount);
		}
	}

	public static void openMediaPage(Context context, String type, String cateId, String cateName, ChannelItemBean item, Channel channel, String pageFrom, String tag) {
		String cateDes = item.getSubscribe() != null ? item.getSubscribe().getDescription() : "";
		// A "user" type opens UserMainActivity with the cate id and static id, and pageFrom and
		// tag are not used there. Every other type goes through IntentRouter with the type, cate
		// id, name, description, static id, tag and pageFrom as string extras.
		if ("user".equals(type)) {
			UserMainActivity.startUserMainWithChannel(context, cateId, item.getStaticId(), channel);
		} else {
			IntentRouter.Builder builder = IntentRouter.newBuilder(context).setType(type);
			builder.putString("ifeng.we.media.type", type);
			builder.putString("ifeng.we.media.cid", cateId);
			builder.putString("ifeng.we.media.name", cateName);
			builder.putString("ifeng.we.media.desc", cateDes);
			builder.putString("ifeng.page.attribute.ref", item.getStaticId());
			builder.putString("ifeng.page.attribute.tag", tag);
			builder.putString("ifeng.we.media.page_from", pageFrom);
			builder.start();
		}
	}

	public static void openMediaPageDefault(Context context, String type, String cateId, String cateName, ChannelItemBean item, Channel channel, String pageFrom) {
		// Passes a null tag, so the router receives a null value for the tag extra.
		openMediaPage(context, type, cateId, cateName, item, channel, pageFrom, null);
	}

}
