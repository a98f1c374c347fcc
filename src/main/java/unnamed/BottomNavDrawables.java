/*
 * Checks a bottom navigation config of four or five tabs and, while checking, fills a map with one
 * icon drawable per tab taken from AppConfig.drawableCache. applyNavIcons walks the items in order
 * and rejects the whole list at the first missing field, unknown type, repeated single-use tab or
 * uncached image. At the end it also requires a tabnews tab and a mine tab. createStateDrawable
 * turns a normal tab's two icons into one drawable that switches on the checked state. Icons are
 * put into the map as each item passes, so a false result can leave earlier tabs' entries in
 * navIcons.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.tortemex.news2.bean.BottomNavBean;

import java.util.HashMap;
import java.util.List;

public class BottomNavDrawables {

    /**
     * 如果符合格式，返回true，并为navIcons填充tab图标
     */
    public static boolean applyNavIcons(List<BottomNavBean> bottomNavBeans,
                                        HashMap<String, Drawable> navIcons) {
        // A null map or list fails, and so does any size other than 4 or 5. For example, three
        // tabs or six tabs return false before any item is read.
        if (navIcons == null || bottomNavBeans == null || bottomNavBeans.isEmpty()
                || bottomNavBeans.size() < 4 || bottomNavBeans.size() > 5) {
            return false;
        }
        boolean hasInfo = false;
        boolean hasMine = false;
        boolean hasVideo = false;
        boolean hasLive = false;
        // Each item must pass every check below before its icon is stored; a single null item
        // rejects the whole list.
        for (BottomNavBean bottomNavBean : bottomNavBeans) {
            if (bottomNavBean == null) {
                return false;
            }
            String clickIconUrl = bottomNavBean.getNavClickIcon();
            String navTitle = bottomNavBean.getNavTitle();
            String navBeforeIcon = bottomNavBean.getNavBeforeIcon();
            String navType = bottomNavBean.getNavType();
            String showType = bottomNavBean.getShowType();
            String navImg = bottomNavBean.getNavImg();
            BottomNavBean.ChannelDetailBean channelDetail = bottomNavBean.getChannelDetail();
            // navType is required first because every later check and the map key depend on it.
            if (TextUtils.isEmpty(navType)) {
                return false;
            }
            // showType decides which fields are required. A normal tab needs a title plus
            // unselected and selected icon URLs, and an image tab needs only navImg. A null or
            // other showType fails.
            if ("normal".equals(showType)) {
                if (TextUtils.isEmpty(navTitle) || TextUtils.isEmpty(navBeforeIcon) || TextUtils.isEmpty(clickIconUrl)) {
                    return false;
                }
            } else if ("image".equals(showType)) {
                if (TextUtils.isEmpty(navImg)) {
                    return false;
                }
            } else {
                return false;
            }
            // Only these six types are accepted; any other value, even with valid icons, fails the
            // list.
            if (!(TextUtils.equals(navType, "tabnews") || TextUtils.equals(navType, "tabvideo") || TextUtils.equals(navType, "live") || TextUtils.equals(navType, "mine") || TextUtils.equals(navType, "channel") || TextUtils.equals(navType, "find"))) {
                return false;
            }
            // A channel tab needs a channelDetail whose type and api are both non-empty. The next
            // check then limits that type to shortvideo or web, so a channel with type video fails
            // even with an api.
            if (TextUtils.equals(navType, "channel") && (channelDetail == null || TextUtils.isEmpty(channelDetail.getType()) || TextUtils.isEmpty(channelDetail.getApi()))) {
                return false;
            }
            if (TextUtils.equals(navType, "channel") && channelDetail != null && (!TextUtils.equals(channelDetail.getType(), "shortvideo") && !TextUtils.equals(channelDetail.getType(), "web"))) {
                return false;
            }
            // tabnews, mine, tabvideo and live may each appear once, and a second tab of the same
            // type fails at once. channel and find may repeat because their keys carry navId.
            if (TextUtils.equals(navType, "tabnews")) {
                if (hasInfo) {
                    return false;
                } else {
                    hasInfo = true;
                }
            }
            if (TextUtils.equals(navType, "mine")) {
                if (hasMine) {
                    return false;
                } else {
                    hasMine = true;
                }
            }
            if (TextUtils.equals(navType, "tabvideo")) {
                if (hasVideo) {
                    return false;
                } else {
                    hasVideo = true;
                }
            }
            if (TextUtils.equals(navType, "live")) {
                if (hasLive) {
                    return false;
                } else {
                    hasLive = true;
                }
            }

            // Icons must already be in AppConfig.drawableCache. This method never loads them, and
            // a cache miss fails the whole check.
            if ("normal".equals(showType)) {
                Drawable uncheckDrawable = AppConfig.drawableCache.get(bottomNavBean.getNavBeforeIcon());
                Drawable checkedDrawable = AppConfig.drawableCache.get(bottomNavBean.getNavClickIcon());
                if (uncheckDrawable == null || checkedDrawable == null) {
                    return false;
                }
                // Both icons are combined so the tab view can show the selected icon when checked
                // without swapping drawables itself.
                StateListDrawable drawable = createStateDrawable(uncheckDrawable, checkedDrawable);
                if (TextUtils.equals(bottomNavBean.getNavType(), "tabnews")) {
                    navIcons.put("tabnews", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "tabvideo")) {
                    navIcons.put("tabvideo", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "mine")) {
                    navIcons.put("mine", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "live")) {
                    navIcons.put("live", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "channel")) {
                    // The key is the type followed by navId, e.g. navId 7 gives channel7. Two
                    // channel tabs with the same navId share a key, so the later icon replaces the
                    // earlier one.
                    navIcons.put("channel" + bottomNavBean.getNavId(), drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "find")) {
                    navIcons.put("find" + bottomNavBean.getNavId(), drawable);
                }

            } else if ("image".equals(showType)) {
                // An image tab uses the single cached navImg drawable for both checked and
                // unchecked states.
                Drawable drawable = AppConfig.drawableCache.get(bottomNavBean.getNavImg());
                if (drawable == null) {
                    return false;
                }
                if (TextUtils.equals(bottomNavBean.getNavType(), "tabnews")) {
                    navIcons.put("tabnews", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "tabvideo")) {
                    navIcons.put("tabvideo", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "mine")) {
                    navIcons.put("mine", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "live")) {
                    navIcons.put("live", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "channel")) {
                    navIcons.put("channel" + bottomNavBean.getNavId(), drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "find")) {
                    navIcons.put("find" + bottomNavBean.getNavId(), drawable);
                }
            } else if ("image".equals(showType)) {
                Drawable drawable = AppConfig.drawableCache.get(bottomNavBean.getNavImg());
                if (drawable == null) {
                    return false;
                }
                if (TextUtils.equals(bottomNavBean.getNavType(), "tabnews")) {
                    navIcons.put("tabnews", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "tabvideo")) {
                    navIcons.put("tabvideo", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "mine")) {
                    navIcons.put("mine", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "live")) {
                    navIcons.put("live", drawable);
                } else if (TextUtils.equals(bottomNavBean.getNavType(), "channel")) {
                    navIcons.put("channel" + bottomNavBean.getNavId(), drawable);
                }
            } else {
                return false;
            }
        }
        //要求至少要有tabnews和mine
        if (!hasInfo || !hasMine) {
            return false;
        }
        return true;
    }


    /**
     * The negative attribute means not checked, so the first entry applies whenever the view is
     * unchecked and the second when it is checked.
     */
    public static StateListDrawable createStateDrawable(Drawable uncheckedDrawable, Drawable checkedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        return drawable;
    }
}
