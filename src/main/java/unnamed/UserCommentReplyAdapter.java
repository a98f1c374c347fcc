/*
 * Lists the replies under one comment and renders each reply as a single TextView split into a
 * clickable user-name part and a clickable content part. Tapping the name opens that user's main
 * page through DeepLinkRouter, unless the item is not clickable, has no guid or belongs to
 * currentUid. Tapping the content passes the item and this adapter to the ReplyClickListener. The
 * listener can then append a new reply through onReplyItem. A pageType of 1 selects one layout and
 * style set, and any other value selects the detail variants.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;
import com.tortemex.news2.usercenter.activity.UserCommentsMainActivity;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class UserCommentReplyAdapter extends ListAdapter2<UserCenterData> implements UserCommentsAdapter.ReplyItemListener {
    private UserCommentsAdapter.ReplyClickListener listener;
    /**
     * Compared with each item's guid so that tapping your own name does nothing, and also used to
     * build the statistics page id.
     */
    private String currentUid;
    /**
     * 1 selects the compact layout and styles; any other value selects the detail layout and
     * styles.
     */
    private int pageType;

    public UserCommentReplyAdapter(Context context, List<UserCenterData> list, UserCommentsAdapter.ReplyClickListener listener, String currentUid, int pageType) {
        super(context);
        setItems(list);
        this.listener = listener;
        this.currentUid = currentUid;
        this.pageType = pageType;
    }

    @Override
    public int getViewTypeCount() {
        // Only one layout is in use at a time, because pageType is fixed for the adapter's
        // lifetime.
        return 1;
    }

    @Override
    protected int getLayoutId(int position) {
        return pageType == 1 ? R.layout.user_center_reply_comment_item : R.layout.user_center_detail_reply_comment_item;
    }

    @Override
    protected void bindView(final int position, View v) {
        // The holder is cached in the view's tag, so findViewById runs only once per inflated
        // view.
        ReplyViewHolder holder = ReplyViewHolder.from(v);
        final UserCenterData data = getItem(position);
        // Rebuilds the whole spanned text on every bind, including for recycled views.
        bindReplyText(position, holder.contentView, data.getNikename(), data.getComment_contents(), data.isReplyOther());
    }

    @Override
    public boolean isEnabled(int position) {
        UserCenterData data = getItem(position);
        // An item that is not clickable is always disabled, whatever the base class returns.
        return data.isClickable() ? super.isEnabled(position) : false;
    }

    static class ReplyViewHolder {
        public TextView contentView;

        public static ReplyViewHolder from(View v) {
            // Reuses the holder stored in the tag, or creates and attaches one on first use of
            // this view.
            ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
            if (holder == null) {
                holder = new ReplyViewHolder();
                holder.contentView = (TextView) v.findViewById(R.id.user_comment);
                v.setTag(holder);
            }
            return holder;
        }
    }

    private void bindReplyText(final int position, final TextView contentView, String userName, String content, boolean isReplyOther) {

        // key becomes the end index of the name span and value the content length; both use 0 for
        // null strings.
        int key = userName == null ? 0 : userName.length();
        final int value = content == null ? 0 : content.length();
        // A name that already contains a full-width colon gets a trailing space, and key grows by
        // one so the name span covers it. For example, "A：" (length 2) becomes "A： " with key 3.
        if (userName != null && userName.contains("：")) {
            key++;
            userName = userName + " ";
        }
        SpannableString ss;
        // When replying to another user the name and content are joined directly; otherwise a
        // full-width colon goes between them and key covers it. For example, "Tom" + "hi" gives
        // "Tom：hi", so key is 4, value is 2 and the spans are [0,4) and [4,6).
        if (isReplyOther) {
            ss = new SpannableString(userName + content);
        } else {
            ss = new SpannableString(userName + "：" + content);
            key++;
        }

        ClickableSpan userSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (widget instanceof TextView) {
                    // The item is read at click time by the captured position.
                    UserCenterData data = getItem(position);
                    if (null == data.getGuid() || !data.isClickable()
                            || data.getGuid().equals(currentUid)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // 根据所在页面选择统计来源
                    String activity_name = context.getClass().getSimpleName();
                    if (UserCommentsMainActivity.class.getSimpleName().equals(activity_name)) {
                        DeepLinkRouter.openUserMain(context, data.getGuid(),
                                null, data.getNikename(), null, StatisticUtil.getPhPageId(currentUid));

                    } else if (UserCenterDetailActivity.class.getSimpleName().equals(activity_name)) {
                        DeepLinkRouter.openUserMain(context, data.getGuid(),
                                null, data.getNikename(), null, StatisticUtil.StatisticPageType.noid.toString());

                    } else {
                        DeepLinkRouter.openUserMain(context, data.getGuid(),
                                null, data.getNikename(), null, StatisticUtil.getPhPageId(currentUid));

                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline while keeping the span clickable.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan span = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                if (widget instanceof TextView) {
                    UserCenterData data = items.get(position);
                    // Replying requires a listener and a clickable item; this adapter is passed so
                    // the listener can add the reply via onReplyItem.
                    if (null != listener && data.isClickable()) {
                        listener.onReply(data, UserCommentReplyAdapter.this);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The name span covers [0, key) and the content span covers [key, key + value); both
        // depend on the key adjustments above.
        ss.setSpan(userSpan, 0, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(span, key, value + key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (pageType == 1) {
            ss.setSpan(new TextAppearanceSpan(context, R.style.username_style), 0, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.content_style), key, key + value, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new TextAppearanceSpan(context, R.style.username_detail_style), 0, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.content_detail_style), key, key + value, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(ss, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Adds no methods; it only lets a ReplyClickListener be referred to under this adapter's name.
     */
    public interface ReplyCommentListener extends UserCommentsAdapter.ReplyClickListener {

    }

    @Override
    public void onReplyItem(UserCenterData data) {
        // Appends the reply to the end of this adapter's items.
        this.items.add(data);
    }
}
