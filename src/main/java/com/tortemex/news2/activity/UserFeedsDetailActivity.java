package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.usercenter.activity.UserCenterDetailActivity;

/**
 * The detail of a user's feed (a posted comment) with its replies: UserCenterDetailActivity's page
 * for the comment of "commentId" (or "comment_id_key" from links). Also carried:
 * "comments_url", "ifeng.page.attribute.ref", "extra.com.ifeng.news2.channel",
 * "extra.com.ifeng.news.args", "scroll_to_comment", "page_type".
 */
public class UserFeedsDetailActivity extends UserCenterDetailActivity {

    public static void start(Context context, String commentId, String commentUrl, String pageType) {
        context.startActivity(buildIntent(context, commentId, commentUrl, pageType, null, false, pageType, null));
        transition(context);
    }

    public static void start(Context context, String commentId, String commentUrl, String ref, Channel channel,
                             boolean scrollToComment, int pageType, Args args) {
        context.startActivity(buildIntent(context, commentId, commentUrl, ref, channel, scrollToComment,
                String.valueOf(pageType), args));
        transition(context);
    }

    public static void start(Context context, String commentId, String commentUrl, String ref, Channel channel,
                             boolean scrollToComment, int pageType) {
        start(context, commentId, commentUrl, ref, channel, scrollToComment, pageType, null);
    }

    private static Intent buildIntent(Context context, String commentId, String commentUrl, String ref,
                                      Channel channel, boolean scrollToComment, String pageType, Args args) {
        Intent intent = new Intent(context, UserFeedsDetailActivity.class);
        intent.putExtra("commentId", commentId);
        intent.putExtra("comments_url", commentUrl);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        intent.putExtra("scroll_to_comment", scrollToComment);
        intent.putExtra("page_type", pageType);
        if (channel != null) {
            intent.putExtra("extra.com.ifeng.news2.channel", channel);
        }
        if (args != null) {
            intent.putExtra("extra.com.ifeng.news.args", (android.os.Parcelable) args);
        }
        return intent;
    }

    private static void transition(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (TextUtils.isEmpty(intent.getStringExtra("commentId")) && intent.hasExtra("comment_id_key")) {
            intent.putExtra("commentId", intent.getStringExtra("comment_id_key"));
        }
        super.onCreate(savedInstanceState);
    }
}
