/*
 * Shows one user's main-page list: pages of UserMainRootData are fetched through ImageRequest, and
 * the user info from the first page goes to the hosting UserMainActivity and the adapter header.
 * On the first tab, tapping a feed opens a CommentPopupMenu whose copy, reply, share, report and
 * delete buttons call back into this fragment. selectedFeed is the state these parts share: the
 * item click listener sets it when the menu opens, and all five menu callbacks read it, so they
 * expect a feed to have been tapped first. After a successful load, defaultRequestType is switched
 * to 258, and later createRequest calls pick that value up. onDestroy detaches the listeners that
 * point back at this fragment.
 */
package com.tortemex.news2.fragment;

import unnamed.DisplayUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.adapter.UserMainRecyclerAdapter;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.WeMediaUserInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.user_main.UserMainFeed;
import com.tortemex.news2.bean.user_main.UserMainRootData;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.form.CommenRecyclerAdapter;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.ApiUrls;
import unnamed.ImageRequest;
import unnamed.ClipboardUtil;
import unnamed.CommentPopupMenu;
import unnamed.CommentUtil;
import unnamed.FragmentUtil;
import unnamed.LoginPrompter;
import unnamed.UserAccountStore;
import unnamed.ShareHelper;
import unnamed.ToastUtil;
import unnamed.UrlConstants;

public class UserMainListFragment extends UserMainRecyclerFragment<UserMainRootData>
        implements CommentPopupMenu.Listener, PullRefreshRecyclerView.RefreshListener {
    private UserMainRecyclerAdapter adapter;
    /**
     * Owner info from the latest response that carried user main data. It supplies the reply
     * nickname, the share name and the wemedia fields of the comment parameters.
     */
    private WeMediaUserInfoBean weMediaUserInfo;
    private CommentPopupMenu popupMenu;
    /**
     * Feed under the open popup menu. It is set only by itemClickListener.
     */
    private UserMainFeed selectedFeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu is built here so it exists before any item click, and the listener routes its
        // buttons to the *Click methods below.
        popupMenu = new CommentPopupMenu(getActivity());
        popupMenu.setListener(this);
    }

    @Override
    protected CommenRecyclerAdapter createAdapter() {
        adapter = new UserMainRecyclerAdapter(getActivity(), fragmentIndex, createChannel());
        adapter.setArgs(createArgs());
        // Only tab 0 gets the click listener, so on other tabs, tapping an item never opens the
        // menu.
        if (fragmentIndex == 0) {
            adapter.setClickListener(itemClickListener);
        }
        return adapter;
    }

    @Override
    public Class<UserMainRootData> getItemClass() {
        return UserMainRootData.class;
    }

    @Override
    protected ImageRequest<?, ?, ?> createRequest(int type) {
        // firstLoad and defaultRequestType are read each time a request is built, so changes made
        // in onLoadSuccess and deleteClick affect the next request.
        return new ImageRequest<>(buildUrl(type), this, UserMainRootData.class,
                ApiUrls.userMainRootDataParser(),
                firstLoad,
                defaultRequestType);
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, UserMainRootData> br) {
        // A response with no result or no user main data has its result cleared and does not reach
        // super.onLoadFinish.
        if (br.getResult() == null || br.getResult().getUserMainData() == null) {
            br.setResult(null);
        } else {
            super.onLoadFinish(br);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, UserMainRootData> br) {
        // Ignores results that arrive after the activity has gone or is finishing.
        if (br == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        UserMainRootData result = br.getResult();
        if (result != null
                && result.getUserMainData() != null) {
            weMediaUserInfo = result.getUserMainData()
                    .getUserInfo();
            // Only page 1 hands the user data to the activity and binds the adapter header. If
            // page 1 has user info but no feed items, it is reported as a failure, and
            // defaultRequestType stays unchanged.
            if (weMediaUserInfo != null && currentPage == 1) {
                if (getActivity() != null && getActivity() instanceof UserMainActivity) {
                    ((UserMainActivity) getActivity()).onUserDataLoaded(result.getUserMainData());
                    adapter.bindUserInfo(weMediaUserInfo);
                }
                if (result.getData() == null || result.getData().size() <= 0) {
                    super.onLoadFail(br);
                    return;
                }
            }
        }
        // This is set before super.onLoadSuccess, so every later request uses type 258.
        defaultRequestType = 258;
        super.onLoadSuccess(br);
        if (recyclerView != null && result != null && result.getData() != null) {
            // A page shorter than pageSize means the end was reached. For example, with pageSize
            // 20 and 7 items, the tail state is set to 2. With 0 items and an empty adapter, the
            // empty view is shown instead.
            if (result.getData().size() < pageSize) {
                if (result.getData().size() == 0
                        && adapter.getItemCount() == 0
                        && wrapper != null) {
                    wrapper.showEmpty();
                } else {
                    recyclerView.setTailState(2);
                }
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, UserMainRootData> br) {
        super.onLoadFail(br);
    }

    @Override
    public void copyClick(View v) {
        // Each menu callback dismisses the menu first, whether or not it can act.
        popupMenu.dismiss();
        if (selectedFeed != null) {
            ClipboardUtil.copyToClipboard(IfengNewsApp.getInstance(), selectedFeed.getComment_contents());
            LoginPrompter.getInstance(getActivity()).showCopySuccess();
        }
    }

    @Override
    public void replyClick(View v) {
        popupMenu.dismiss();
        showCommentWriter(false);
    }

    /**
     * 展示评论输入框
     *
     * @param toEmoji 是否点击了表情按钮，如果是的话，展开软键盘首先输入表情
     */
    public void showCommentWriter(boolean toEmoji) {
        // Logged-out users only get the login prompt. Otherwise the writer is given the comment
        // parameters, a reply target with the selected feed's comment id (and the owner's nickname
        // if it is non-empty), the emoji flag and the feed's doc id as the page reference.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            LoginPrompter.getInstance(IfengNewsApp.getInstance()).showLogin();
        } else {
            NormalCommentWriteFragment commentWriteFragment = new NormalCommentWriteFragment();
            //生成评论Bean
            Bundle args = new Bundle();
            CommentParamBean commentParamBean = buildCommentParam();
            CommentNewItemBean newCommentItemBean = new CommentNewItemBean();
            if (weMediaUserInfo != null && !TextUtils.isEmpty(weMediaUserInfo.getNickname())) {
                newCommentItemBean.setUname(weMediaUserInfo.getNickname());
            }
            newCommentItemBean.setComment_id(selectedFeed.getComment_id());
            commentParamBean.setNewReplyComment(newCommentItemBean);
            args.putSerializable("comment_param_bean", commentParamBean);
            args.putBoolean("to_emoji", toEmoji);
            args.putString("ifeng.page.attribute.ref", selectedFeed.getDocId());
            commentWriteFragment.setArguments(args);
            commentWriteFragment.show(getActivity().getSupportFragmentManager(), "comment");
            // The send listener is attached after show. Only success gives feedback, and the start
            // and failure callbacks do nothing.
            commentWriteFragment.setSendListener(new NormalCommentWriteFragment.SendListener() {
                @Override
                public void onSuccess(CommentNewItemBean bean) {
                    LoginPrompter.getInstance(getActivity()).showCommentSent();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    public CommentParamBean buildCommentParam() {
        // With no selected feed, this returns parameters built from an empty builder.
        if (selectedFeed == null) {
            return CommentParamBean.newCommentParamBean().build();
        }

        // articleId and staID both take the feed's comment id. A missing link gives an empty URL
        // and an empty type.
        String id = createChannel().getId();
        CommentParamBean.Builder builder = CommentParamBean.newCommentParamBean()
                .articleId(selectedFeed.getComment_id())
                .staID(selectedFeed.getComment_id())
                .articleUrl(selectedFeed.getLink() == null ? ""
                        : selectedFeed.getLink().getUrl())
                .articleType(selectedFeed.getLink() != null ? selectedFeed.getLink().getType()
                        : "")
                .title(selectedFeed.getTitle())
                .commentURL(selectedFeed.getCommentsUrl())
                .addDocThumbnail(selectedFeed.getThumbnail())
                .channelId(id);
        // Wemedia fields are added only once user info has been loaded.
        if (weMediaUserInfo != null) {
            builder.wemediaInfo(weMediaUserInfo.getSub_id(),
                    weMediaUserInfo.getSub_name(), weMediaUserInfo.getSub_type());
        }
        return builder.build();
    }

    @Override
    public void shareClick(View v) {
        popupMenu.dismiss();
        // If FragmentUtil.isInvalid reports this fragment invalid, the method returns right after
        // the menu is dismissed.
        if (FragmentUtil.isInvalid(this)) return;
        // Sharing needs a login and a selected feed. Otherwise a toast is shown. The sharer name
        // falls back to an empty string. After the share call, a share action statistic is
        // recorded with the comment id.
        if (UserAccountStore.getInstance().isLoggedIn()
                && selectedFeed != null) {
            CommentNewItemBean newCommentItemBean = new CommentNewItemBean();
            newCommentItemBean.setComment_id(selectedFeed.getComment_id());
            newCommentItemBean.setUname(weMediaUserInfo == null || TextUtils.isEmpty(weMediaUserInfo.getName())
                    ? "" : weMediaUserInfo.getName());
            newCommentItemBean.setComment_contents(selectedFeed.getComment_contents());
            ShareHelper.shareComment(getActivity(),
                    selectedFeed.getTitle(),
                    newCommentItemBean,
                    createChannel(),
                    selectedFeed.getDocId(),
                    selectedFeed.getShare_url());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(selectedFeed.getComment_id()).builder().runStatistics();
        } else {
            ToastUtil.show(IfengNewsApp.getInstance(),
                    getResources().getString(R.string.toast_no_funcition));
        }
    }

    @Override
    public void reportClick(View v) {
        popupMenu.dismiss();
        if (selectedFeed != null && getActivity() != null) {
            Intent report = new Intent(getContext(), MallDetailActivity.class);
            String urlFormat = UrlConstants.COMMENT_REPORT_URL;
            String articleTitle = "";
            String commentContents = "";

            // Title and contents are URL-encoded as UTF-8 before being placed in the report URL.
            // If encoding throws, both stay empty strings.
            try {
                articleTitle = URLEncoder.encode(selectedFeed.getTitle(), "utf-8");
                commentContents = URLEncoder.encode(selectedFeed.getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The format arguments are filled in this order: doc id, encoded title, comment id,
            // encoded contents.
            report.putExtra("URL", String.format(urlFormat, selectedFeed.getDocId(), articleTitle, selectedFeed.getComment_id(), commentContents));
            report.putExtra("extra.com.ifeng.extra_url_isad", false);
            startActivity(report);
            // The slide transition is applied after startActivity so it covers the new screen's
            // entry.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void deleteClick(View v) {
        popupMenu.dismiss();
        if (adapter != null && selectedFeed != null) {
            UserMainFeed temp = selectedFeed;
            // The item is matched by reference (==), not equals, and only the first match is
            // removed. If the feed is no longer in the adapter, nothing is removed and no delete
            // call is made.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (temp == adapter.getItem(i)) {
                    boolean needRefresh = adapter.removeItem(i);
                    CommentUtil.deleteComment(selectedFeed.getComment_id());
                    // When removeItem returns true and the list is now empty, firstLoad is reset
                    // and page 1 is reloaded.
                    if (needRefresh && adapter.getItemCount() == 0) {
                        firstLoad = true;
                        loadPage(1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The popup's upper bound is the list's y position on screen plus the status bar height. For
     * example, a 24 px status bar with the list at y 300 gives top = 324.
     */
    private UserMainRecyclerAdapter.FeedClickListener itemClickListener = new UserMainRecyclerAdapter.FeedClickListener() {

        @Override
        public void onFeedClick(View v, UserMainFeed feed) {
            if (recyclerView != null && v != null
                    && getActivity() != null && popupMenu != null) {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                //弹出区域的上边界：列表在屏幕上的位置加状态栏高度
                int statusbarHeight = DisplayUtil.getStatusBarHeight(getActivity());
                int top = statusbarHeight + location[1];
                popupMenu.show(v, top, feed.getGuid());
                selectedFeed = feed;
            }
        }
    };


    /**
     * The adapter and menu listeners are cleared and this anonymous listener is set to null, so
     * those objects no longer point back at the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.setClickListener(null);
        }
        if (popupMenu != null) {
            popupMenu.setListener(null);
        }
        itemClickListener = null;
    }
}
