/*
 * Binds the rows of a user's comment list. Each row shows a date header, the comment text, the
 * document title, a support count and a nested list of replies. bindView runs bindReplies first,
 * which also fills the date, content, title and divider and creates the row's reply adapter. It
 * then runs bindActions, which wires the support icon and the more button. The more button opens a
 * popup with reply, share and support entries. Each entry is forwarded to the
 * CommentActionListener, and the row's reply adapter goes with a reply so the listener can add to
 * that list. currentUid is read from UserAccountStore once in the constructor and compared with
 * authorId to hide the reply entry when the list belongs to the viewer.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.bean.UserCenterBean;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.view.CommentReplyListView;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class UserCommentsAdapter extends ListAdapter2<UserCenterBean> {
    /**
     * Holds -1 until getCount first runs and is refreshed on each call; bindReplies uses it to
     * decide whether a next row exists.
     */
    private int count = -1;
    /**
     * Receives doc, support, share and reply actions for rows and replies; every use checks it for
     * null.
     */
    private CommentActionListener callback;
    private String currentUid;
    /**
     * The owner of the listed comments; when it equals currentUid the popup omits the reply entry.
     */
    private String authorId;

    /**
     * Implemented by whoever handles a reply tap; the ReplyItemListener argument lets it append
     * the new reply to the right list.
     */
    public interface ReplyClickListener {
        void onReply(UserCenterData data, ReplyItemListener listener);
    }

    /**
     * Extends ReplyClickListener, so the same object also serves as the reply listener of each
     * nested reply adapter.
     */
    public interface CommentActionListener extends ReplyClickListener {
        void onSupport(View v, UserCenterBean bean);

        void onShare(UserCenterBean bean);

        void onReplyClick(UserCenterData data, ReplyItemListener listener);

        void onDocClick(UserCenterBean bean);
    }

    public UserCommentsAdapter(Context context, CommentActionListener callback, String authorId) {
        super(context);
        this.callback = callback;
        this.authorId = authorId;
        // Read once; if the user's uid changes later, this adapter keeps the old value.
        currentUid = UserAccountStore.getInstance(context).getString("uid");
    }

    @Override
    public int getCount() {
        // Caches the base count so that bindReplies can test position + 1 against it.
        count = super.getCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type is the bean's content type, which getLayoutId maps to a layout.
        return getItem(position).getContentType();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    protected int getLayoutId(int position) {
        // Only content type 1 has a layout; any other type leaves 0.
        int layout = 0;
        switch (getItemViewType(position)) {
            case 1:
                layout = R.layout.user_center_item;
                break;
            default:
                break;
        }

        return layout;
    }

    @Override
    protected void bindView(int position, View v) {
        UserCommentViewHolder holder = UserCommentViewHolder.from(v);
        UserCenterBean bean = getItem(position);
        // bindReplies must run first, because it returns the row's reply adapter, which
        // bindActions passes on to the popup menu.
        UserCommentReplyAdapter replyAdapter = bindReplies(position, holder, bean, v);
        bindActions(v, holder, bean, replyAdapter);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as a whole; all interaction goes through the child views' own
        // listeners.
        return false;
    }

    private void bindActions(final View itemView,
                             final UserCommentViewHolder holder, final UserCenterBean bean, final UserCommentReplyAdapter replyAdapter) {
        final UserCenterData data = bean.getData();

        // bind support icon
        if (!data.isSupported()) {
            // An unsupported comment shows the getUptimes text; a supported one shows getSupport_n
            // converted to a string.
            holder.supportIcon.setImageResource(R.drawable.user_center_comment_support_default);
            holder.supportCountText.setText(bean.getData().getUptimes());
        } else {
            holder.supportIcon
                    .setImageResource(R.drawable.user_center_comment_support);
            holder.supportCountText.setText(String
                    .valueOf(data.getSupport_n()));
        }
        holder.supportIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != callback) {
                    // Passes the bottom layout as the anchor; support from the popup passes the
                    // more button instead.
                    callback.onSupport(holder.bottomMoreLayout, bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // bind more button
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The item view is the parent for showAtLocation, and the more button supplies the
                // coordinates.
                showPopupMenu(holder.moreButton, itemView, bean, replyAdapter);
                NBSActionInstrumentation.onClickEventExit();
            }
        });



    }

    private UserCommentReplyAdapter bindReplies(final int position, final UserCommentViewHolder holder, final UserCenterBean bean, final View itemView) {
        final UserCenterData data = bean.getData();
        final CommentReplyListView replyList = holder.replyList;

        // Index 2 is shown as the day and index 1 as the month after a slash; a null result leaves
        // both texts unchanged.
        String[] strDate = MessageHelper.splitDate(bean.getCreateTime());
        if (strDate != null) {
            holder.dayText.setText(strDate[2]);
            holder.monthText.setText("/" + strDate[1]);
        }

        bindContent(holder, data);
        LinearLayout dateLinearLayout = holder.dateLayout;
        // The first row always shows its date. A later row hides it with INVISIBLE, keeping its
        // space, when the previous row has the same comment date.
        if (position == 0) {
            dateLinearLayout.setVisibility(View.VISIBLE);
        } else {
            UserCenterData result = getItem(position - 1).getData();
            if (MessageHelper.isSameDate(result.getComment_date(), data.getComment_date())) {
                dateLinearLayout.setVisibility(View.INVISIBLE);
            } else {
                dateLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        // The divider is hidden when the next row has the same date and is shown on the last row
        // or when the next row has no data. This relies on count having been set by getCount.
        if ((position + 1) < count) {
            UserCenterBean nextCmt = getItem(position + 1);
            if (nextCmt.getData() != null && MessageHelper.isSameDate(data.getComment_date(), nextCmt.getData().getComment_date())) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(data.getDoc_name());
        // A tap on the title forwards the whole bean to onDocClick.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (null != callback) {
                    callback.onDocClick(bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ArrayList<UserCenterData> replys = data.getReplys();
        // A missing reply list is replaced by an empty one and stored back with setReplys before
        // the same list is handed to the reply adapter.
        if (replys == null) {
            replys = new ArrayList<UserCenterData>();
            data.setReplys(replys);
        }

        // A new reply adapter is built on every bind, with the compact page type 1 and the action
        // listener acting as its reply listener.
        UserCommentReplyAdapter replyAdapter = new UserCommentReplyAdapter(
                context, replys, callback, currentUid, 1);
        replyList.setAdapter(replyAdapter);
        return replyAdapter;
    }

    private void bindContent(final UserCommentViewHolder holder, final UserCenterData data) {
        // With a non-empty floor chain the row shows a collapsible text; otherwise it shows the
        // plain comment.
        final ArrayList<UserCenterData> floor = data.getFloor();
        String content;
        if (floor != null && floor.size() > 0) {
            int size = floor.size();
            int value = data.getComment_contents().length();
            // key is one past the comment, so key - 1 is the index of the marker character that
            // follows it and later gets the arrow icon.
            final int key = value + 1;

            StringBuilder name = new StringBuilder(data.getComment_contents());
            int[][] location = new int[size][2];
            // j tracks the length of name as entries are appended, starting just after the marker.
            int i, j = key;
            name.append("《");

            Resources res = context.getResources();
            Drawable drawableLeft = res.getDrawable(R.drawable.user_center_left_arrow);//左箭头
            Drawable drawableRight = res.getDrawable(R.drawable.user_center_right_arrow);//右箭头

            // The arrows are 17sp square, and the negative top bound lifts them 4dp relative to
            // the baseline.
            int iconSize = DensityUtil.spToPx(context, 17);
            int iconTopAdjust = DeviceUtils2.dpToPx(context, 4);
            drawableLeft.setBounds(0, -iconTopAdjust, iconSize, iconSize);
            drawableRight.setBounds(0, -iconTopAdjust, iconSize, iconSize);

            //设置文字图片
            ImageSpan imgSpanLeft = new ImageSpan(drawableLeft, ImageSpan.ALIGN_BASELINE);
            ImageSpan imgSpanRight = new ImageSpan(drawableRight, ImageSpan.ALIGN_BASELINE);

            for (i = 0; i < size; i++) {
                // Entries with an empty name or content add no text and keep their location at {0,
                // 0}.
                if (!TextUtils.isEmpty(floor.get(i).getNikename()) && !TextUtils.isEmpty(floor.get(i).getComment_contents())) {
                    // Each entry appends "//@" + name + "：" + content. The name span starts at the
                    // "@" (j + 2) and ends after the colon (j + 3 + name length + 1). For example,
                    // with the comment "abc", key is 4; for the name "Bo" and content "hey", the
                    // span is [6,10) over "@Bo：", and j becomes 13.
                    location[i][0] = j + 2;
                    name.append("//@").append(floor.get(i).getNikename()).append("：");
                    location[i][1] = j + 2 + 1 + (floor.get(i).getNikename().length() + 1);
                    name.append(floor.get(i).getComment_contents());
                    j = location[i][1] + floor.get(i).getComment_contents().length();
                }
            }

            final SpannableString ss = new SpannableString(name);
            // The collapsed form is the comment followed by a closing marker at the same index key
            // - 1 as the opening marker in ss.
            final SpannableString shortString = new SpannableString(data.getComment_contents() + "》");
            //插入箭头icon
            ss.setSpan(imgSpanLeft, key - 1, key, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            shortString.setSpan(imgSpanRight, key - 1, key, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            for (i = 0; i < size; i++) {
                // Each floor name span gets the user-name style and its own click span over the
                // same range.
                ss.setSpan(new TextAppearanceSpan(context, R.style.username_style), location[i][0], location[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int index = i;
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (v instanceof TextView) {
                            UserCenterData data = floor.get(index);
                            // The same skip rules apply as for reply names, but the page id is
                            // derived from the tapped user's guid.
                            if (null == data.getGuid() || !data.isClickable() || data.getGuid().equals(currentUid)) {
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            DeepLinkRouter.openUserMain(context, data.getGuid(), null,
                                    data.getNikename(), null, StatisticUtil.getPhPageId(data.getGuid()));

                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, location[i][0], location[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (v instanceof TextView) {
                        // Tapping the arrow in the expanded text collapses the view back to
                        // shortString.
                        holder.commentText.setText(shortString, TextView.BufferType.SPANNABLE);
                        holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan span1 = new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (v instanceof TextView) {
                        // Tapping the arrow in the collapsed text expands the view to the full
                        // chain in ss.
                        holder.commentText.setText(ss, TextView.BufferType.SPANNABLE);
                        holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                    NBSActionInstrumentation.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);

                }
            };
            ss.setSpan(span, key - 1, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shortString.setSpan(span1, key - 1, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Rows start collapsed; the two spans on the marker toggle between the two strings.
            holder.commentText.setText(shortString, TextView.BufferType.SPANNABLE);
            holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content = data.getComment_contents();
            // Set as plain text without spans.
            holder.commentText.setText(content);
        }

    }

    /**
     * 显示评论内容操作菜单
     *
     * @param targetView1 弹出菜单的参照按钮
     * @param targetView2 用于显示popupwindow的父视图
     * @param bean        当前行数据
     * @param replyAdapter 当前行的回复列表adapter
     */
    protected void showPopupMenu(View targetView1, View targetView2, final UserCenterBean bean, final UserCommentReplyAdapter replyAdapter) {
        // These are window coordinates of the more button; the popup is placed relative to them.
        int[] location = new int[2];
        targetView1.getLocationInWindow(location); // 获取targetView1在窗体的坐标
        final int y = location[1];
        final int x = location[0];
        int height = DeviceUtils2.dpToPx(context, 38);
        int width;
        // The popup starts a quarter of its height above the button's top edge; for example, a 114
        // px height moves it up 28 px.
        final int y_pos = y - height / 4;

        final View contentView = LayoutInflater.from(context).inflate(R.layout.user_center_popupwindow, null);

        final View popReply = contentView.findViewById(R.id.pop_reply);
        final View popShare = contentView.findViewById(R.id.pop_share);
        final View popSupport = contentView.findViewById(R.id.pop_support);
        // On the author's own page the reply entry and its separator are hidden and the popup
        // narrows from 148dp to 74dp. A null currentUid always shows the reply entry.
        if (currentUid != null && currentUid.equals(authorId)) {
            //自己的主页，不显示评论 回复按钮
            popReply.setVisibility(View.GONE);
            contentView.findViewById(R.id.reply_spinner).setVisibility(View.GONE);
            width = DeviceUtils2.dpToPx(context, 74);

        } else {
            popReply.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.reply_spinner).setVisibility(View.VISIBLE);
            width = DeviceUtils2.dpToPx(context, 148);
        }

        // 生成popupwindow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, width,
                height);
        // A background drawable and focus let the popup respond to outside touches and the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.user_center_popup_anim);
        // The popup's right edge sits 20 px left of the button; for example, x = 900 with a 444 px
        // width gives a left edge of 436.
        popupWindow.showAtLocation(targetView2, Gravity.NO_GRAVITY, x - width - 20, y_pos);

        popReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each entry dismisses the popup before calling back.
                popupWindow.dismiss();
                if (callback != null) {
                    // The row's reply adapter is passed so the callback can append the new reply
                    // through onReplyItem.
                    callback.onReplyClick(bean.getData(), replyAdapter);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        popShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                if (callback != null) {
                    callback.onShare(bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        popSupport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                if (callback != null) {
                    // Here the anchor is the more button, unlike the support icon, which passes
                    // the bottom layout.
                    callback.onSupport(targetView1, bean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }



    static class UserCommentViewHolder {
        public TextView dayText;
        public TextView monthText;
        public TextView commentText;
        public TextView titleText;
        public ImageView supportIcon;
        public TextView supportCountText;
        public TextView commentCountText;
        public ImageView moreButton;
        public RelativeLayout bottomMoreLayout;
        public CommentReplyListView replyList;
        public LinearLayout dateLayout;
        public View divider;

        /**
         * Looks up every child view once per inflated row and caches the holder in the view's tag.
         */
        public static UserCommentViewHolder from(View v) {
            UserCommentViewHolder holder = (UserCommentViewHolder) v.getTag();
            if (holder == null) {
                holder = new UserCommentViewHolder();
                holder.dayText = (TextView) v.findViewById(R.id.day);
                holder.monthText = (TextView) v.findViewById(R.id.month);
                holder.commentText = (TextView) v.findViewById(R.id.comments);
                holder.titleText = (TextView) v.findViewById(R.id.title);
                holder.supportIcon = (ImageView) v.findViewById(R.id.comment_support_img);
                holder.supportCountText = (TextView) v.findViewById(R.id.comment_support_count);
                holder.commentCountText = (TextView) v.findViewById(R.id.comment_count);
                holder.moreButton = (ImageView) v.findViewById(R.id.user_center_popupbtn);
                holder.bottomMoreLayout = (RelativeLayout) v.findViewById(R.id.item_bottom_more);
                holder.replyList = (CommentReplyListView) v.findViewById(R.id.reply_comment_list);
                holder.dateLayout = (LinearLayout) v.findViewById(R.id.user_cemment_date);
                holder.divider = v.findViewById(R.id.deivider);
                v.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Implemented by a reply adapter, so a new reply can be appended to the list it displays.
     */
    public interface ReplyItemListener {
        void onReplyItem(UserCenterData data);
    }
}
