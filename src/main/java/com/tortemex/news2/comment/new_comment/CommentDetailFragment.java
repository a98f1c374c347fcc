/*
 * Shows one comment (mainComment) as a bottom sheet, with its header on top and the server's
 * replies below, loaded page by page. onCreate reads the arguments that newInstance packed.
 * onCreateView builds the list, adds the comment header and the title/empty header, and requests
 * page 1; the scroll listener then requests later pages while canLoadMore is set. Row taps, header
 * taps and the CommentPopupMenu callbacks set selectedItem, selectedPosition and replyTarget,
 * which the copy, share, report, delete and reply actions read. openWriter passes replyTarget to
 * NormalCommentWriteFragment, whose ReplyListener callbacks append the new reply and clear
 * replyTarget.
 */
package com.tortemex.news2.comment.new_comment;

import unnamed.DisplayUtil;

import unnamed.DeviceUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AvatarHeadUtil;
import unnamed.RequestCallback;
import unnamed.ImageRequest;
import unnamed.ClipboardUtil;
import unnamed.CommentPopupMenu;
import unnamed.SupportAnimationHelper;
import unnamed.CommentEffectHelper;
import unnamed.CommentItem;
import unnamed.CommentReplyItem;
import unnamed.CommentTopItem;
import unnamed.CommentUtil;
import unnamed.CommentListUtils;
import unnamed.MessageHelper;
import unnamed.ImageUrlUtil;
import unnamed.ImageLoadUtil;
import unnamed.LoginPrompter;
import unnamed.UserAccountStore;
import unnamed.ShareHelper;
import unnamed.TimeFormatUtil;
import unnamed.UrlConstants;

/**
 * des: 评论详情页面
 */
@NBSInstrumented
public class CommentDetailFragment extends DialogFragment implements CommentPopupMenu.Listener, View.OnClickListener,
        NormalCommentWriteFragment.ReplyListener {
    /**
     * Created in onCreate with this fragment as listener, so its menu choices arrive in copyClick,
     * shareClick, reportClick, deleteClick and replyClick; every one of those dismisses it first.
     */
    CommentPopupMenu commentActionHelper;
    private CommentRecyclerAdapter adapter;
    /**
     * The list handed to the adapter in initViews; the row click listener checks tapped positions
     * against its size, and onLoadFail shows the empty view only while it has no entries.
     */
    private ArrayList<CommentItem> items = new ArrayList<>();
    private RelativeLayout rootLayout;
    private CommentSlidingLayout slidingLayout;
    private FrameLayout emptyLayout;
    private FrameLayout topTitleWrap;
    private CommentListView commentList;
    private DismissCallback dismissCallback;
    /**
     * False until a page arrives. A non-empty page or a failed request sets it true; an empty
     * page, or the start of a scroll-triggered request, sets it false.
     */
    private boolean canLoadMore = false;
    /**
     * Share of the screen height the sheet covers, from the arguments; below 1 it yields topOffset
     * in initViews and turns off the dim in onResume.
     */
    private float heightProportion = 1;
    private float topOffset = 0;
    /**
     * Next page for the scroll listener. The first request passes 1 directly, and each non-empty
     * page adds one, so after page 1 succeeds this is 2.
     */
    private int pageNumber = 1;
    private String commentUrl;
    private String refType;
    private String pageType;
    private String detailTag;
    private String fhtId = "";
    private String inputHint;
    private CommentParamBean paramBean;
    /**
     * The comment the page is about; onCreate, the header and most actions dereference it without
     * a check, so it must be set.
     */
    private CommentNewItemBean mainComment;
    /**
     * Comment the next reply answers; openWriter passes it on, and each of the three ReplyListener
     * callbacks resets it to null.
     */
    private CommentNewItemBean replyTarget;
    private Channel channel;
    /**
     * Row from the last item tap; null means the header's comment, which the header's menu button
     * sets explicitly before opening the menu.
     */
    private CommentItem selectedItem;
    private int selectedPosition;
    private CommentItem.OnItemClickListener itemClickListener = new CommentItem.OnItemClickListener() {
        @Override
        public void onItemClick(View view, View v, CommentItem data, int position) {
            // A tap at or past the end of the list does nothing; with 5 entries, position 5
            // returns here.
            if (position >= items.size()) {
                return;
            }
            CommentItem item = items.get(position);
            selectedItem = item;
            selectedPosition = position;
            // selectedItem and selectedPosition are already updated for any row type, but only
            // reply and top rows open the menu or the writer.
            if (item instanceof CommentReplyItem || item instanceof CommentTopItem) {
                replyTarget = (CommentNewItemBean) item.getData();
                // The share icon on a row opens the action menu for that row when it has an id; a
                // tap anywhere else on the row opens the writer to reply to it.
                if (v.getId() == R.id.comment_share_main) {
                    if (!TextUtils.isEmpty(replyTarget.getComment_id())) {
                        showActionMenu(view, replyTarget);
                    }
                } else {
                    openWriter();
                }
            }
        }

        @Override
        public void onSupportViewClick(View view) {
            SupportAnimationHelper.showSupportAnimation(getActivity(), view);
        }
    };
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int showItemCount = commentList.getFirstVisiblePosition() + commentList.getVisibleItemCount();
            // Paging starts once the visible range reaches within two items of the end. For
            // example, first visible 10 plus 8 visible gives 18, and with 20 items 18 >= 18 fires.
            // canLoadMore is cleared before the request so that repeated onScrolled calls cannot
            // start a second request for the same page; only onLoadSuccess or onLoadFail sets it again.
            if (showItemCount >= (commentList.getItemCount() - 2) && canLoadMore) {
                canLoadMore = false;
                commentList.setFooterState(0);
                loadComments(pageNumber);
            }
        }
    };

    /**
     * Same as the overload below with no input hint, so the bottom input keeps its layout text.
     */
    public static CommentDetailFragment newInstance(Channel channel, CommentParamBean bean, float heightProportion, @NonNull CommentNewItemBean mainComment, String fhtId) {
        return newInstance(channel, bean, heightProportion, mainComment, null, fhtId);
    }

    /**
     * Packs every argument under the keys onCreate reads back; mainComment is marked non-null
     * because the page cannot be built without it.
     */
    public static CommentDetailFragment newInstance(Channel channel, CommentParamBean bean, float heightProportion, @NonNull CommentNewItemBean mainComment, @Nullable String inputHint, String fhtId) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_comment_param_bean", bean);
        bundle.putParcelable("extra_channel", channel);
        bundle.putFloat("extra_height_proportion", heightProportion);
        bundle.putSerializable("extra_main_comment_bean", mainComment);
        bundle.putString("extra_input_hint", inputHint);
        bundle.putString("extra_comment_param_fhtId", fhtId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        // If the dialog window cannot be added when the fragment starts, the BadTokenException is
        // printed and not rethrown, so the fragment stays alive without a visible window.
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style must be set before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.CommentListFragment);
        if (getArguments() != null) {
            paramBean = (CommentParamBean) getArguments().getSerializable("extra_comment_param_bean");
            // A missing param bean is replaced by a default one, so the many later paramBean calls
            // never see null.
            if (paramBean == null) {
                paramBean = CommentParamBean.newCommentParamBean().build();
            }
            mainComment = (CommentNewItemBean) getArguments().getSerializable("extra_main_comment_bean");
            mainComment.setPageType(StatisticUtil.StatisticPageType.comment_detail.toString());
            commentUrl = paramBean.getCommentUrl();
            refType = paramBean.getmRefType();
            channel = getArguments().getParcelable("extra_channel");
            heightProportion = getArguments().getFloat("extra_height_proportion");
            inputHint = getArguments().getString("extra_input_hint");
            fhtId = getArguments().getString("extra_comment_param_fhtId", "");
            // fhtId goes on the main comment only when non-empty; replies from the server get it
            // unconditionally in onLoadSuccess.
            if (mainComment != null && !TextUtils.isEmpty(fhtId)) {
                mainComment.setFhtId(fhtId);
            }
        }
        commentActionHelper = new CommentPopupMenu(getActivity());
        commentActionHelper.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadComments, because the load callbacks use emptyLayout and
        // commentList, which initViews creates.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_contetn, container, true);
        initViews(view);
        // While page 1 is pending, canLoadMore is still false, so scrolling cannot start a second
        // request.
        loadComments(1);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets detailTag and pageType, which shareClick and the reply rows built in onLoadSuccess
        // read.
        sendPageStatistic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window is re-pinned to the bottom edge each time.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        // A partial-height sheet shows the page behind it without dimming it.
        if (heightProportion < 1) {
            lp.dimAmount = 0f;
        }
        // In a full-screen activity the dialog fills the screen; otherwise its height is screen
        // height minus status bar, for example 2340 − 80 = 2260 px.
        if (DeviceUtils2.isFullScreen(getActivity())) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils2.getScreenHeight(getContext()) - DisplayUtil.getStatusBarHeight(getActivity()));
        }
    }

    private void initViews(View view) {
        slidingLayout = (CommentSlidingLayout) view.findViewById(R.id.comment_detail_root);
        rootLayout = (RelativeLayout) view.findViewById(R.id.comment_detail_root_rlv);
        rootLayout.setOnClickListener(this);
        commentList = (CommentListView) view.findViewById(R.id.detail_list);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        if (heightProportion < 1) {
            // Example: screen 2000 px, proportion 0.7, status bar 60 px gives 2000 × 0.3 − 60 =
            // 540 px of top margin; a full-height sheet uses a fixed 43 dp instead.
            topOffset = DeviceUtils2.getScreenHeight(getContext()) * (1 - heightProportion) - DisplayUtil.getStatusBarHeight(getActivity());
            lp.topMargin = (int) topOffset;
        } else {
            lp.topMargin = DeviceUtils2.dpToPx(getContext(), 43.0F);
        }
        slidingLayout.setLayoutParams(lp);
        topListLayout = (LinearLayout) view.findViewById(R.id.comment_detail_lottie_top_list_lin);
        topListAnimation = (LottieAnimationView) view.findViewById(R.id.comment_detail_lottie_top_list);
        // Progress 1 puts the animation on its last frame as the resting state.
        topListAnimation.setProgress(1);
        topListLayout.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setRecycleChildrenOnDetach(true);
        commentList.setLayoutManager(layoutManager);
        // The sliding layout gets the list and the animation view; when it reports a slide
        // dismissal, the fragment closes and also notifies dismissCallback.
        slidingLayout.bindScrollViews(commentList, topListAnimation);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.SlidingListener() {
            @Override
            public void onSlideDismiss() {
                CommentDetailFragment.this.dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
            }
        });
        // With no item animator, rows added through addItem appear at once.
        commentList.setItemAnimator(null);
        commentList.addOnScrollListener(scrollListener);
        commentList.setFadingEdgeLength(0);
        // Rows cannot take focus, so focus never lands inside them.
        commentList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter = new CommentRecyclerAdapter(getActivity());
        adapter.setDocumentId(paramBean.getDocumentID());
        adapter.setItems(items);
        adapter.setOnItemClickListener(itemClickListener);
        commentList.setAdapter(adapter);
        // The comment header is added before the title view, so it sits above the title line;
        // addTitleView also creates emptyLayout, which the load callbacks need.
        addHeader(mainComment);
        addTitleView();
        view.findViewById(R.id.close).setOnClickListener(this);
        TextView inputView = (TextView) view.findViewById(R.id.bottom_writer_comment);
        if (!TextUtils.isEmpty(inputHint)) {
            inputView.setText(inputHint);
        }
        inputView.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        topTitleWrap = (FrameLayout) view.findViewById(R.id.top_title_wrap);
    }

    /**
     * Uses the host's own message display when it is a BaseFragmentActivity, otherwise a short
     * Toast; after detach, when the context is gone, nothing is shown.
     */
    private void showToast(String msg) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showMessage(msg);
        } else if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadComments(int page) {
        // The page number goes into the URL, and onLoadSuccess parses it back from the URL instead
        // of relying on pageNumber, which may have changed since.
        String url = String.format(UrlConstants.COMMENT_DETAIL_LIST_URL, CommentListUtils.buildCommentListUrl(commentUrl, page), mainComment.getComment_id(), page);
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<CommentsBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, CommentsBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, CommentsBean> request) {
                // A null result or a hidden fragment drops the response without touching
                // canLoadMore, which is false at that point, so paging stops until something else
                // re-enables it.
                if (request.getResult() == null || isHidden()) {
                    return;
                }
                // Page of this response; 1 marks the first page, which alone drives the empty view
                // and the first-child flag.
                int loadType = CommentListUtils.parsePageNumber(request.getUrl().toString());
                ArrayList<CommentNewItemBean> data = request.getResult().getComments();
                // An empty page ends paging with load state 2. If the param bean carries
                // newComments, an empty first page shows those instead of the empty view. Unlike server
                // replies, they get no fhtId.
                if (data == null || data.isEmpty()) {
                    if (loadType == 1 && paramBean.getNewComments() != null) {
                        for (CommentNewItemBean item : paramBean.getNewComments()) {
                            item.setPageType(pageType);
                            item.setxToken(paramBean.getXToken());
                            item.setStatisticId(paramBean.getStaID());
                            CommentReplyItem newChildItem = new CommentReplyItem(item);
                            adapter.addItem(newChildItem);
                        }
                    } else {
                        if (loadType == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    canLoadMore = false;
                    commentList.setFooterState(2);
                } else {
                    // A non-empty page hides the empty view if it is page 1, stamps each reply
                    // with page type, token, statistic id and fhtId, and appends it. Example: page
                    // 1 with 20 replies leaves pageNumber 2 and canLoadMore true, and the next
                    // scroll near the end loads page 2.
                    if (loadType == 1) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < data.size(); i++) {
                        CommentNewItemBean item = data.get(i);
                        // Only the first reply of page 1 is flagged as first child; later pages
                        // add none.
                        if (loadType == 1 && i == 0) {
                            item.setFirstChild(true);
                        }
                        item.setPageType(pageType);
                        item.setxToken(paramBean.getXToken());
                        item.setStatisticId(paramBean.getStaID());
                        item.setFhtId(fhtId);
                        CommentReplyItem newChildItem = new CommentReplyItem(item);
                        adapter.addItem(newChildItem);
                    }
                    canLoadMore = true;
                    pageNumber++;
                    commentList.setFooterState(3);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, CommentsBean> request) {
                // A failure shows the empty view only when nothing is listed; canLoadMore is set
                // true without changing pageNumber, so the next scroll near the end retries the
                // same page.
                if (items.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                canLoadMore = true;
                commentList.setFooterState(1);
            }
        }, CommentsBean.class, new ApiUrls.CommentsParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void copyClick(View view) {
        // A null selection copies the header comment and a reply row copies its own text; a top
        // row matches neither branch and copies nothing.
        commentActionHelper.dismiss();
        if (selectedItem == null) {
            ClipboardUtil.copyToClipboard(getContext(), mainComment.getComment_contents());
            LoginPrompter.getInstance(getContext()).showCopySuccess();
        }
        if (selectedItem instanceof CommentReplyItem) {
            ClipboardUtil.copyToClipboard(getContext(), ((CommentReplyItem) selectedItem).getData().getComment_contents());
            LoginPrompter.getInstance(getContext()).showCopySuccess();
        }
    }

    @Override
    public void shareClick(View view) {
        commentActionHelper.dismiss();
        // Sharing needs a login; otherwise only the no-function toast shows. The shared comment is
        // the header's when nothing is selected, else the selected row's data.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            CommentNewItemBean bean = selectedItem == null ? mainComment : (CommentNewItemBean) selectedItem.getData();
            if (bean == null) {
                showToast(getResources().getString(R.string.toast_no_funcition));
                return;
            }
            String commentId = bean.getComment_id();
            ShareHelper.shareComment(getActivity(), paramBean.getTitleStr(), bean, channel, detailTag, paramBean.getLinkUrl());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(commentId).builder().runStatistics();
        } else {
            showToast(getResources().getString(R.string.toast_no_funcition));
        }
    }

    @Override
    public void reportClick(View view) {
        commentActionHelper.dismiss();
        // Falls back to the main comment when no row is selected or the row's data is not a
        // CommentNewItemBean; unlike sharing, no login is checked here.
        CommentNewItemBean commentData = selectedItem != null && selectedItem.getData() instanceof CommentNewItemBean ? (CommentNewItemBean) selectedItem.getData() : mainComment;
        if (commentData == null) {
            return;
        }
        openReportPage(commentData);
    }

    @Override
    public void deleteClick(View view) {
        commentActionHelper.dismiss();
        // Only a reply row or the header comment is deleted; with a top row selected nothing is
        // removed, but the list is still refreshed below.
        if (selectedItem instanceof CommentReplyItem) {
            // selectedPosition and selectedItem come from the last item tap. The row is removed
            // locally first, then CommentUtil deletes the comment at the server and on the device.
            adapter.removeItem(selectedPosition);
            CommentUtil.deleteComment(((CommentReplyItem) selectedItem).getData().getComment_id());
        } else if (selectedItem == null) {
            // The header's menu: the page's own comment is deleted, so the page closes, and the list it was opened from
            // (which still shows that comment) with it.
            CommentUtil.deleteComment(mainComment.getComment_id());
            dismissAllowingStateLoss();
            if (dismissCallback != null) {
                dismissCallback.dismiss();
            }
        }
        // Full refresh after any removal, so positions of later rows are redrawn.
        adapter.notifyDataSetChanged();
    }

    private void openReportPage(CommentNewItemBean commentData) {
        Intent intent = new Intent(getContext(), MallDetailActivity.class);
        String url = UrlConstants.COMMENT_REPORT_URL;
        String title = "";
        String content = "";
        // UTF-8 is a charset every Java platform must support, so title and content are encoded
        // here; if encoding did fail they would stay empty strings.
        try {
            title = URLEncoder.encode(paramBean.getTitleStr(), "utf-8");
            content = URLEncoder.encode(commentData.getComment_contents(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The report URL format takes, in order, the document id, the encoded title, the comment
        // id and the encoded content.
        url = String.format(url, paramBean.getDocumentID(), title, commentData.getComment_id(), content);
        intent.putExtra("URL", url);
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Plain reply entry: same as tapping the writer without starting on the emoji panel.
     */
    public void openWriter() {
        openWriterWithEmoji(false);
    }

    public void openWriterWithEmoji(boolean fromEmojiButton) {
        // Without a login only the login prompt shows; the writer is not opened and replyTarget
        // keeps its value.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            LoginPrompter.getInstance(getActivity()).showLogin();
            return;
        }
        // paramBean itself is changed (reply target and write tag) before it is put into the
        // arguments, so those values stay on the fragment's bean afterwards too.
        NormalCommentWriteFragment fragment = new NormalCommentWriteFragment();
        Bundle args = new Bundle();
        // replyTarget is whatever the last item tap, header tap, header menu, bottom input tap or reply callback
        // left.
        paramBean.setNewReplyComment(replyTarget);
        paramBean.setWriteCommentTag(StatisticUtil.TagId.t57.toString());
        args.putSerializable("comment_param_bean", paramBean);
        args.putBoolean("to_emoji", fromEmojiButton);
        String staId = paramBean.getStaID();
        // Statistic id when present, document id otherwise.
        String ref = TextUtils.isEmpty(staId) ? paramBean.getDocumentID() : staId;
        args.putString("ifeng.page.attribute.ref", ref);
        fragment.setArguments(args);
        // This fragment receives the submit, fail and cancel callbacks, each of which clears
        // replyTarget.
        fragment.setReplyListener(this);
        fragment.show(getActivity().getSupportFragmentManager(), "comment");
    }

    private void appendReply(CommentNewItemBean replyBean) {
        // There is now at least one reply, so the empty view goes away whatever page state holds.
        emptyLayout.setVisibility(View.GONE);
        // mainComment's user id must be non-null here. A reply whose target user is the page
        // comment's author loses its reply user id and name before it is listed.
        if (mainComment.getUser_id().equals(replyBean.getReply_uid())) {
            replyBean.setReply_uid(null);
            replyBean.setReply_uname(null);
        }
        CommentReplyItem newItem = new CommentReplyItem(replyBean);
        // The new reply goes at the end of the list, after every page loaded so far.
        adapter.addItem(newItem);
    }

    private void sendPageStatistic() {
        // For example, comment id 123 gives the tag "codetail_123", which shareClick also passes
        // to the share helper.
        detailTag = "codetail_" + mainComment.getComment_id();
        String ref;
        // Inside a SlideActivity the ref is document id, underscore, slide position, for example
        // "doc_3"; otherwise it is the statistic id.
        if (getActivity() instanceof SlideActivity) {
            ref = paramBean.getDocumentID() + "_" + paramBean.getmSlidePosition();
        } else {
            ref = paramBean.getStaID();
        }
        pageType = StatisticUtil.StatisticPageType.comment_detail.toString();
        new PageStatistic.Builder().addID(detailTag).addRef(ref).addRefType(refType)
                .addType(StatisticUtil.StatisticPageType.comment_detail).addRecomToken(paramBean.getRecomToken())
                .addSimId(paramBean.getSimId()).addSrc(paramBean.getSrc())
                .addShowType(paramBean.getmRefShowType()).addTag(paramBean.getRefTag()).builder().runStatistics();
    }

    @Override
    public void onReplySubmitted(CommentNewItemBean newComment) {
        appendReply(newComment);
        LoginPrompter.getInstance(getContext()).showReplySuccess();
        replyTarget = null;
    }

    @Override
    public void onReplyFailed(int type, String msg) {
        replyTarget = null;
    }

    @Override
    public void onReplyCancelled() {
        replyTarget = null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Avatar or header row opens the profile of the page comment's author.
            case R.id.detail_header_view:
            case R.id.header_rlv:
                openUserMain(v, mainComment);
                break;
            // Tapping the header text, its reply button or the bottom input all reply to the
            // page's comment.
            case R.id.detail_comment_content:
            case R.id.comment_replay_main:
                replyTarget = mainComment;
                openWriter();
                break;
            case R.id.bottom_writer_comment:
                replyTarget = mainComment;
                openWriter();
                break;
            case R.id.comment_share_main:
                // The header's menu acts on the page's comment, not on the last tapped row.
                selectedItem = null;
                replyTarget = mainComment;
                showActionMenu(headerView, mainComment);
                break;
            // The close button and a tap on the root outside the sheet close it without calling
            // dismissCallback; the top-list row below closes it and does call it.
            case R.id.close:
            case R.id.comment_detail_root_rlv:
                dismissAllowingStateLoss();
                break;
            case R.id.comment_detail_lottie_top_list_lin:
                dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.dismiss();
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Kept as the anchor for the header's action menu in onClick.
     */
    private View headerView;
    private LottieAnimationView topListAnimation;
    private LinearLayout topListLayout;

    private void addHeader(CommentNewItemBean replyBean) {
        // Inflated with the list as layout parent but not attached; addHeaderView adds it at the
        // end of this method.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_header_view, commentList, false);
        CommentHeadView headView = headerView.findViewById(R.id.detail_header_view);
        RelativeLayout replyHead = headerView.findViewById(R.id.header_rlv);
        TextView rcreateTime = headerView.findViewById(R.id.comment_time_main);
        TextView rreplay = headerView.findViewById(R.id.comment_replay_main);
        ImageView rshare = headerView.findViewById(R.id.comment_share_main);
        ImageView rlevelView = headerView.findViewById(R.id.detail_level_of_special_effects_img);
        CollapsibleTextView rcontent = headerView.findViewById(R.id.detail_comment_content);
        GalleryListRecyclingImageView rheadView = headerView.findViewById(R.id.detail_commenter_head);
        GalleryListRecyclingImageView rpic = headerView.findViewById(R.id.detail_comment_image);
        bindTime(rcreateTime, replyBean.getCreate_time());
        bindAvatar(rheadView, replyBean.getFaceurl(), replyBean.getUser_id());
        headView.setData(replyBean);
        CommentEffectHelper.bindLevelEffect(rlevelView, replyBean);
        rcontent.setText(replyBean.getComment_contents());
        bindPicture(getActivity(), rpic, replyBean);
        // The talk-theme badge always reads mainComment, which is also what initViews passes as
        // replyBean.
        bindHoldTheme(getActivity(), headerView, mainComment);
        headView.setOnClickListener(this);
        replyHead.setOnClickListener(this);
        rcontent.setOnClickListener(this);
        rreplay.setOnClickListener(this);
        rshare.setOnClickListener(this);
        commentList.addHeaderView(headerView);
    }

    private void openUserMain(View view, CommentNewItemBean bean) {
        // Profile ref is "reply_" plus the comment's statistic id.
        String ref = "reply_" + bean.getStatisticId();
        UserMainActivity.startUserMain(view.getContext(), bean.getUser_id(), ref);
    }

    /**
     * 设置发布时间
     */
    private void bindTime(@androidx.annotation.NonNull TextView rcreateTime, String time) {
        // The time is an epoch value held as a string; an empty or non-numeric value hides the
        // label instead of showing a wrong time.
        if (TextUtils.isEmpty(time)) {
            rcreateTime.setVisibility(View.GONE);
        } else {
            try {
                rcreateTime.setVisibility(View.VISIBLE);
                rcreateTime.setText(TimeFormatUtil.formatRelative(Long.parseLong(time)));
            } catch (Exception e) {
                rcreateTime.setVisibility(View.GONE);
            }
        }
    }

    private void bindAvatar(GalleryListRecyclingImageView rheadView, String faceUrl, String userId) {
        // The load on the view is cleared first so a previous image cannot arrive late. An empty
        // URL or one MessageHelper treats as the default avatar gets a default head resource
        // chosen by user id.
        String url = ImageUrlUtil.thumbnailUrl(faceUrl);
        ImageLoadUtil.clear(rheadView);
        if (!TextUtils.isEmpty(url)) {
            if (MessageHelper.isDefaultAvatar(url)) {
                rheadView.setImageResource(AvatarHeadUtil.getDefaultHeadRes(userId));
            } else {
                rheadView.setImageUrl(url);
            }
        } else {
            rheadView.setImageResource(AvatarHeadUtil.getDefaultHeadRes(userId));
        }
    }

    private void bindPicture(Context context, GalleryListRecyclingImageView rpic, CommentNewItemBean replyBean) {
        // Only the first picture is shown; a missing list, null entry, empty URL or non-positive
        // width or height hides the image view.
        if (replyBean == null || replyBean.getPics() == null || replyBean.getPics().isEmpty()) {
            rpic.setVisibility(View.GONE);
            return;
        }
        CommentImgBean img = replyBean.getPics().get(0);
        if (img == null) {
            rpic.setVisibility(View.GONE);
            return;
        }
        String picUrl = img.getUrl();
        int width = img.getWidth();
        int height = img.getHeight();
        if (TextUtils.isEmpty(picUrl) || width <= 0 || height <= 0) {
            rpic.setVisibility(View.GONE);
        } else {
            // Note the argument order: height before width.
            CommentUtil.resizeImageView(context, rpic, height, width);
            rpic.setVisibility(View.VISIBLE);
            rpic.setImageUrl(picUrl);
            // The context is cast to Activity here, so bindPicture must be given an activity; the
            // lightbox opens with the single picture at position 0.
            rpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent(context,
                            DetailPopupLightbox.class);
                    intent.putExtra("imgUrls", new String[]{picUrl});
                    intent.putExtra("curerntPosition", 0);
                    intent.putExtra("need_show_guide", false);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void addTitleView() {
        // Inflated with no parent, so layout parameters come from the list when the header is
        // added.
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_title_line_view, null);
        emptyLayout = titleView.findViewById(R.id.comments_empty_layout);
        // A tap on the empty view opens the writer with whatever replyTarget holds, which is null
        // if no earlier tap set it.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openWriter();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        commentList.addHeaderView(titleView);
    }

    private void bindHoldTheme(Context context, View view, CommentNewItemBean newsDetailBean) {
        if (context == null || view == null || newsDetailBean == null) {
            return;
        }
        LinearLayout holdTheme = view.findViewById(R.id.talk_theme_view_wrap);
        TextView holdThemeView = view.findViewById(R.id.talk_theme_view);
        TextView holdThemeViewContent = view.findViewById(R.id.talk_theme_view_content);
        // getExt2 must return non-null. Position "1" or "2" picks the matching background and text
        // colour; any other non-empty position shows the wrap without restyling it or setting its
        // text.
        String hold_position = newsDetailBean.getExt2().getHold_position();
        String hold_content = newsDetailBean.getExt2().getHold_content();
        if (!TextUtils.isEmpty(hold_position) && !TextUtils.isEmpty(hold_content)) {
            holdTheme.setVisibility(View.VISIBLE);
            if ("1".equals(hold_position)) {
                holdThemeView.setBackgroundResource(R.drawable.talk_theme_view_1_bg);
                holdThemeViewContent.setBackgroundResource(R.drawable.talk_theme_view_1_content_bg);
                holdThemeViewContent.setTextColor(context.getResources().getColor(R.color.comment_talk_theme_view_1_bg));
                holdThemeViewContent.setText(hold_content);
            } else if ("2".equals(hold_position)) {
                holdThemeView.setBackgroundResource(R.drawable.talk_theme_view_2_bg);
                holdThemeViewContent.setBackgroundResource(R.drawable.talk_theme_view_2_content_bg);
                holdThemeViewContent.setTextColor(context.getResources().getColor(R.color.comment_talk_theme_view_2_bg));
                holdThemeViewContent.setText(hold_content);
            }
        } else {
            holdTheme.setVisibility(View.GONE);
        }
    }

    /**
     * 弹起举报和分享选项
     */
    private void showActionMenu(View anchor, CommentNewItemBean newItemBean) {
        // The menu opens only for a comment with an id; the anchor's width and the comment
        // author's id go to the popup.
        if (newItemBean == null || TextUtils.isEmpty(newItemBean.getComment_id())) {
            return;
        }
        commentActionHelper.show(anchor, anchor.getWidth(), newItemBean.getUser_id());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception thrown while showing is printed and dropped, so the caller never sees a
        // failure from show.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on slide dismissal, on deleting the header comment and on the top-list tap, but not
     * on the close button or root tap.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void replyClick(View view) {
        commentActionHelper.dismiss();
        // replyTarget is the comment the menu was opened on.
        openWriter();
    }

    /**
     * Lets the host react when the sheet closes through the paths that call it.
     */
    public interface DismissCallback {
        void dismiss();
    }
}
