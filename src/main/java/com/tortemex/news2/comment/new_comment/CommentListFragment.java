/*
 * Shows an article's comments in a bottom dialog that loads pages from a comment URL and lets the
 * user reply, copy, share, report, delete and open reply threads. A response whose URL counts as
 * hot-sorted fills the list and then chains a request for page 1 of the latest list. Later latest
 * pages are fetched by a scroll listener while `loadingMore` is set. Page 1 of the latest list
 * also merges the comments carried in the param bean, placing replies under their parents. `items`
 * is the same list the adapter renders, so loaders, inserts and deletes edit it in place.
 * `currentItem`/`currentPosition` and `pendingReply` carry the last clicked row into the
 * popup-menu callbacks, the writer and the detail view.
 */
package com.tortemex.news2.comment.new_comment;

import unnamed.DisplayUtil;

import unnamed.DeviceUtils2;

import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.CommentRecyclerAdapter;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.RequestCallback;
import unnamed.ImageRequest;
import unnamed.ChildCommentItem;
import unnamed.CommentPopupMenu;
import unnamed.SupportAnimationHelper;
import unnamed.CommentItem;
import unnamed.CommentReplyItem;
import unnamed.CommentSection;
import unnamed.CommentTopItem;
import unnamed.CommentUtil;
import unnamed.CommentListUtils;
import unnamed.LoginPrompter;
import unnamed.UserAccountStore;
import unnamed.MoreCommentItem;
import unnamed.ShareHelper;
import unnamed.ToastUtil;
import unnamed.UrlConstants;

/**
 * Listens for three things: popup-menu actions on a comment, clicks on its own views, and results
 * from the comment writer it opens.
 */
@NBSInstrumented
public class CommentListFragment extends DialogFragment implements CommentPopupMenu.Listener, View.OnClickListener,
        NormalCommentWriteFragment.OnCommentSendListener {

    /**
     * Base URL from the param bean; every page URL, first, hot fallback and paged latest, is built
     * from it by CommentListUtils.
     */
    private String commentUrl;
    /**
     * A single popup menu, created in onCreate and reused for every row; its callbacks act on
     * whatever currentItem holds at that moment.
     */
    CommentPopupMenu actionMenu;
    private CommentParamBean commentParam;
    private RelativeLayout rootLayout;
    private CommentSlidingLayout slidingLayout;
    private CommentListView commentListView;
    private LottieAnimationView lottieTopView;
    private LinearLayout topListLayout;
    private Channel channel;
    private TextView halfCommentTitle;
    private LinearLayout emptyLayout;
    private FrameLayout topTitleWrap;
    private String pageType;
    private String statisticId;
    private String refId;
    private String refType;
    /**
     * Set only by updateHotTitle once a hot-sorted page returns comments; while true,
     * updateHotTitle ignores calls and the title follows scrolling; deleteClick resets it when the
     * list becomes empty.
     */
    private boolean hotListShown;
    private CommentRecyclerAdapter adapter;
    /**
     * The very list handed to the adapter with setItems, so direct edits here must be followed by
     * a notify call on the adapter.
     */
    private ArrayList<CommentItem> items = new ArrayList<>();
    /**
     * Gate for the scroll listener: true means another latest page may be requested; it is cleared
     * before each request so repeated scroll events cannot fire duplicates.
     */
    private boolean loadingMore = false;
    /**
     * Next latest-list page to request; starts at 1 and grows by one after each page that returned
     * comments.
     */
    private int pageNum = 1;
    /**
     * Fraction of the screen height the sheet occupies; below 1 the sheet gets a computed top
     * margin and its own dim handling.
     */
    private float heightProportion = 1;
    private float topOffset = 0;
    private String fhtId = "";
    /**
     * Index where new top-level comments are inserted: just after the section row built with 12,
     * or 0 when there is none; it moves down as rows are inserted above it.
     */
    private int hotStartIndex = 0;
    /**
     * Comment being replied to; it is copied into the param bean when the writer opens, and
     * cleared on send, failure or cancel.
     */
    private CommentNewItemBean pendingReply;
    private CommentItem currentItem;
    /**
     * Adapter position of the last clicked row; onCommentSent and openDetail read it.
     */
    private int currentPosition;
    /**
     * Parent comment id mapped to child replies inserted locally; created lazily and passed to the
     * detail view as its new comments.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> childCommentMap;
    private DismissListener dismissListener;

    /**
     * Packs all inputs into the arguments bundle under the keys onCreate reads back, so they
     * survive fragment re-creation.
     */
    public static CommentListFragment newInstance(Channel channel, CommentParamBean commentParamBean, float heightProportion, String
            fhtId) {
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_comment_param_bean", commentParamBean);
        bundle.putParcelable("extra_channel", channel);
        bundle.putFloat("extra_height_proportion", heightProportion);
        bundle.putString("extra_comment_param_fhtId", fhtId);
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    /**
     * A WindowManager.BadTokenException from showing the dialog window is logged instead of
     * crashing the host.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog; window gravity and size are set later in onResume.
        setStyle(STYLE_NO_FRAME, R.style.CommentListFragment);
        if (getArguments() != null) {
            commentParam = (CommentParamBean) getArguments().getSerializable("extra_comment_param_bean");
            // An absent bean is replaced by an empty built one, so the getters below have an
            // object to read.
            if (commentParam == null) {
                commentParam = CommentParamBean.newCommentParamBean().build();
            }
            commentUrl = commentParam.getCommentUrl();
            refType = commentParam.getmRefType();
            channel = getArguments().getParcelable("extra_channel");
            heightProportion = getArguments().getFloat("extra_height_proportion");
            fhtId = getArguments().getString("extra_comment_param_fhtId", "");
        }
        // The menu exists before any view, so it is ready by the time a row can be clicked.
        actionMenu = new CommentPopupMenu(getActivity());
        actionMenu.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_fragment_content, container, true);
        // Views and the adapter must exist before the first request, because its callbacks write
        // straight into them.
        initViews(view);
        // On a fresh fragment items is empty, so 0 is passed along as the page argument.
        loadComments(CommentListUtils.buildFirstPageCommentUrl(commentUrl), items.size());
        // When the caller asks for keyboard focus, the writer opens at once on top of the list.
        if (commentParam.ismIsAdjustKeyboard()) {
            openComment();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Besides sending the page event, this fills pageType, statisticId and refId, which
        // comment rows and sharing read later.
        sendPageStatistic();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the window is pinned to the bottom and sized again each time
        // the dialog comes back.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        if (heightProportion < 1) {
            lp.dimAmount = 0;// 设置透明背景
        }
        // Full-screen hosts get a full-height window; otherwise the status bar is subtracted, e.g.
        // 2000 px screen − 60 px bar = 1940 px window.
        if (DeviceUtils2.isFullScreen(getActivity())) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            int phoneHeight = DeviceUtils2.getScreenHeight(getContext());
            int statusBarHeight = DisplayUtil.getStatusBarHeight(getActivity());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, phoneHeight - statusBarHeight);
        }
    }

    private void initViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.comment_fragment_root_rlv);
        rootLayout.setOnClickListener(this);
        slidingLayout = (CommentSlidingLayout) view.findViewById(R.id.comment_list_root);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        if (heightProportion < 1) {
            // Pushes the sheet down so only the requested share shows, e.g. 2000 px screen,
            // proportion 0.6, 60 px status bar: 2000 × 0.4 − 60 = 740 px top margin; a full-height
            // sheet uses a fixed 43 dp margin instead.
            topOffset = DeviceUtils2.getScreenHeight(getContext()) * (1 - heightProportion) - DisplayUtil.getStatusBarHeight(getActivity());
            layoutParams.topMargin = (int) topOffset;
        } else {
            layoutParams.topMargin = DeviceUtils2.dpToPx(getContext(), 43.0f);
        }
        slidingLayout.setLayoutParams(layoutParams);
        commentListView = (CommentListView) view.findViewById(R.id.detail_list);
        topListLayout = (LinearLayout) view.findViewById(R.id.comment_lottie_top_list_lin);
        lottieTopView = (LottieAnimationView) view.findViewById(R.id.comment_lottie_top_list);
        // Starts the top animation at its final frame.
        lottieTopView.setProgress(1);
        topListLayout.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        commentListView.setLayoutManager(linearLayoutManager);
        // The sliding layout is given the list and the top view it drags between; its
        // slide-dismiss callback closes the dialog even if state was already saved.
        slidingLayout.bindScrollViews(commentListView, lottieTopView);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.SlidingListener() {
            @Override
            public void onSlideDismiss() {
                CommentListFragment.this.dismissAllowingStateLoss();
            }
        });
        // With no item animator, the many inserts and notifyDataSetChanged calls redraw at once
        // without item animations.
        commentListView.setItemAnimator(null);
        commentListView.addOnScrollListener(scrollListener);
        commentListView.setFadingEdgeLength(0);
        // Rows' children cannot take focus.
        commentListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adapter = new CommentRecyclerAdapter(getActivity());
        adapter.setDocumentId(commentParam.getDocumentID());
        // Shares the list object itself, not a copy, with the adapter.
        adapter.setItems(items);
        adapter.setOnItemClickListener(itemClickListener);
        commentListView.setAdapter(adapter);
        view.findViewById(R.id.comment_list_report).setOnClickListener(this);
        view.findViewById(R.id.bottom_writer_comment).setOnClickListener(this);
        view.findViewById(R.id.half_comment_top).setVisibility(View.VISIBLE);
        halfCommentTitle = (TextView) view.findViewById(R.id.half_comment_top_title);
        emptyLayout = (LinearLayout) view.findViewById(R.id.comments_empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openComment();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        topTitleWrap = (FrameLayout) view.findViewById(R.id.top_title_wrap);
    }

    /**
     * Uses the host's own message display when it is a BaseFragmentActivity, otherwise a plain
     * toast.
     */
    private void showToast(String msg) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showMessage(msg);
        } else {
            ToastUtil.show(getActivity(), msg);
        }
    }

    /**
     * Requests one page and routes the result by its URL: hot-sorted, latest page 1, or a later
     * latest page. An empty URL means no request; `page` is forwarded to CommentUtil.addComments
     * as its page number.
     */
    private void loadComments(String commentUrl, final int page) {
        if (TextUtils.isEmpty(commentUrl)) return;
        final ImageRequest beanRequest = new ImageRequest<>(commentUrl, new RequestCallback<CommentsBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, CommentsBean> beanRequest) {

            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, CommentsBean> beanRequest) {
                String responseStr = beanRequest.getUrl().toString();
                if (TextUtils.isEmpty(responseStr)) return;
                if (CommentListUtils.isHotSort(responseStr)) {
                    loadComments(CommentListUtils.buildCommentListUrl(CommentListFragment.this.commentUrl, 1), items.size());
                    return;
                }
                int responseCode = CommentListUtils.parsePageNumber(beanRequest.getUrl().toString());
                if (responseCode == 1) {
                    if (!hotListShown) {
                        updateHotTitle(false, false);
                    }
                    loadingMore = true;
                    commentListView.setFooterState(1);
                }
            }

            @Override
            public void onLoadSuccess(final ImageRequest<?, ?, CommentsBean> beanRequest) {
                // Results are dropped when empty or when the fragment is hidden.
                if (beanRequest.getResult() != null && !isHidden()) {
                    String responseStr = beanRequest.getUrl().toString();
                    if (TextUtils.isEmpty(responseStr)) return;
                    // Local copy that can be bumped by the section row below without touching the
                    // pageNum field.
                    int pageNum = page;
                    ArrayList<CommentNewItemBean> normalComments = beanRequest.getResult().getComments();
                    boolean hasNormalComments = normalComments != null && !normalComments.isEmpty();
                    // Hot branch: the title turns hot only when comments came back. The rows are
                    // added with the hot flag and the list is scrolled to the top. Page 1 of the
                    // latest list is then requested, and pageNum stays unchanged.
                    if (CommentListUtils.isHotSort(responseStr)) {
                        // 热门评论加载完后，从第一页开始加载最新评论
                        updateHotTitle(true, hasNormalComments);
                        CommentUtil.addComments(adapter, normalComments, pageNum, commentParam.getStaID(), commentParam.getXToken(), pageType,
                                true, fhtId);
                        commentListView.scrollToPositionWithOffset(0, 0);
                        loadComments(CommentListUtils.buildCommentListUrl(CommentListFragment.this.commentUrl, 1), items.size());
                        return;
                    }
                    int responseCode = CommentListUtils.parsePageNumber(beanRequest.getUrl().toString());
                    // At the start of a non-empty latest list, a section row (built with 12) is
                    // appended if hot comments were shown; the local page number then moves past
                    // it. Otherwise the latest title is set.
                    if (responseCode == 1 && hasNormalComments) {
                        if (hotListShown) {
                            CommentSection hotSection = CommentUtil.createSection(items, 12, hasNormalComments);
                            if (hotSection != null) {
                                CommentTopItem topItem = new CommentTopItem(hotSection, getActivity());
                                adapter.addItem(topItem);
                                pageNum++;
                            }
                        } else {
                            updateHotTitle(false, hasNormalComments);
                        }
                    }
                    // A page with comments adds its rows and an ad item, then re-arms paging and
                    // advances pageNum for the next scroll-triggered request.
                    if (hasNormalComments) {
                        CommentUtil.addComments(adapter, normalComments, pageNum, commentParam.getStaID(), commentParam.getXToken(), pageType,
                                responseCode == 1, fhtId);
                        CommentUtil.addAdItem(adapter, commentParam.getmAdItem(), 3);
                        loadingMore = true;
                        commentListView.setFooterState(3);
                        CommentListFragment.this.pageNum++;
                    } else {
                        loadingMore = false;
                        if (responseCode == 1) {
                            commentListView.setFooterState(3);
                            updateHotTitle(false, hasNormalComments);
                        } else {
                            commentListView.setFooterState(2);
                        }
                    }
                    // New comments from the param bean are merged only after latest page 1
                    // succeeds, so they can be positioned relative to the section row.
                    if (responseCode == 1) {
                        insertNewComments();
                    }
                }
            }
        }, CommentsBean.class, new ApiUrls.CommentsParser(), 259);
        // The 259 passed above is forwarded to the request unchanged.
        IfengNewsApp.getHttpManager().addRequest(beanRequest);
    }


    @Override
    public void replyClick(View v) {
        // Each menu action closes the menu first, then works on currentItem, which the row click
        // listener set.
        actionMenu.dismiss();
        // The row's comment becomes the reply target, which openWriteComment copies into the param
        // bean.
        pendingReply = (CommentNewItemBean) currentItem.getData();
        openComment();
    }

    @Override
    public void copyClick(View v) {
        actionMenu.dismiss();
        CommentUtil.copyComment(getActivity(), currentItem);
    }

    @Override
    public void shareClick(View v) {
        actionMenu.dismiss();
        // Logged-out users, or a row without comment data, only get the "no function" toast.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            CommentNewItemBean commentNewItemBean = (CommentNewItemBean) currentItem.getData();
            if (commentNewItemBean == null) {
                showToast(getResources().getString(R.string.toast_no_funcition));
                return;
            }
            String commentId = commentNewItemBean.getComment_id();
            ShareHelper.shareComment(getActivity(), commentParam.getTitleStr(), commentNewItemBean, channel, statisticId, commentParam.getLinkUrl());
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(commentId).builder().runStatistics();
        } else {
            showToast(getResources().getString(R.string.toast_no_funcition));
        }
    }

    @Override
    public void reportClick(View v) {
        actionMenu.dismiss();
        CommentNewItemBean commentNewItemBean = null;
        if (currentItem.getData() instanceof CommentNewItemBean) {
            commentNewItemBean = (CommentNewItemBean) currentItem.getData();
        }
        if (commentNewItemBean == null) {
            return;
        }
        Intent intent = new Intent(getContext(), MallDetailActivity.class);
        String encodedTitle = "";
        String encodedContent = "";
        // UTF-8 is a charset every Java platform must support, so the catch does not run in
        // practice; the strings start empty either way.
        try {
            encodedTitle = URLEncoder.encode(commentParam.getTitleStr(), "utf-8");
            encodedContent = URLEncoder.encode(commentNewItemBean.getComment_contents(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Fills the report URL template in this order: document id, encoded title, comment id,
        // encoded content.
        String articleUrl = String.format(UrlConstants.COMMENT_REPORT_URL, commentParam.getDocumentID(), encodedTitle,
                commentNewItemBean.getComment_id(), encodedContent);
        intent.putExtra("URL", articleUrl);
        intent.putExtra("extra.com.ifeng.extra_url_isad", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void deleteClick(View v) {
        actionMenu.dismiss();
        // Removes the comment from the shared list directly, which is why the adapter is told
        // afterwards; an emptied list resets the hot state and shows the empty layout.
        CommentUtil.deleteComment(items, (CommentNewItemBean) currentItem.getData(), true);
        if (items.size() == 0) {
            hotListShown = false;
            halfCommentTitle.setText("最新评论");
            items.clear();
            emptyLayout.setVisibility(View.VISIBLE);
            commentListView.setFooterState(3);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns null when no child has been inserted yet, or none exists for this parent.
     */
    private ArrayList<CommentNewItemBean> getChildComments(String parentId) {
        if (childCommentMap == null) return null;
        return childCommentMap.get(parentId);
    }

    /**
     * 将参数中带入的新评论插入列表
     */
    private void insertNewComments() {
        // Nothing to merge when the bean carries no new comments.
        if (commentParam == null || commentParam.getNewComments() == null || commentParam.getNewComments().isEmpty()) {
            return;
        }
        ArrayList<CommentNewItemBean> newCommentItems = commentParam.getNewComments();
        emptyLayout.setVisibility(View.GONE);
        hotStartIndex = 0;
        // Finds the section row built with 12, marks it as having new comments and inserts just
        // after it. Example: row at index 5 → first new comment at 6, the next at 7. Without such
        // a row, new comments go to the top.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CommentTopItem && ((CommentTopItem) items.get(i)).getData().getType() == 12) {
                if (!newCommentItems.isEmpty()) {
                    ((CommentTopItem) items.get(i)).getData().setHasNewComment(true);
                }
                hotStartIndex = i + 1;
                break;
            }
        }
        boolean isFirstChild = false;
        for (int i = 0; i < newCommentItems.size(); i++) {
            CommentNewItemBean item = newCommentItems.get(i);
            // Replies go under their parent row; top-level comments are stamped with token,
            // statistic id and page type and inserted at hotStartIndex in order.
            if (!TextUtils.isEmpty(item.getParents_comment_id())) {
                insertChildComment(item);
            } else {
                item.setxToken(commentParam.getXToken());
                item.setStatisticId(commentParam.getStaID());
                item.setPageType(pageType);
                CommentReplyItem replyItem = new CommentReplyItem(item);
                adapter.insertItem(replyItem, hotStartIndex);
                hotStartIndex += 1;
                isFirstChild = true;
            }
        }
        // When any top-level comment was inserted, the first-child flag is cleared on the first
        // reply row, in list order, that still carries it.
        if (isFirstChild) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof CommentReplyItem) {
                    if (((CommentReplyItem) items.get(i)).getData().isFirstChild()) {
                        if (!newCommentItems.isEmpty()) {
                            ((CommentReplyItem) items.get(i)).getData().setFirstChild(false);
                        }
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void insertChildComment(CommentNewItemBean item) {
        // Scans every row, without stopping at the first match, for a comment whose id equals the
        // new reply's parent id; only parents with a children bean take the reply.
        for (int i = 0; i < items.size(); i++) {
            CommentItem commentItem = items.get(i);
            if (commentItem.getData() instanceof CommentNewItemBean) {
                CommentNewItemBean newItemBean = (CommentNewItemBean) commentItem.getData();
                if (TextUtils.equals(item.getParents_comment_id(), newItemBean.getComment_id())) {
                    CommentsBean commentsBean = newItemBean.getChildren();
                    if (commentsBean != null) {
                        ArrayList<CommentNewItemBean> childItems = commentsBean.getComments();
                        if (childItems == null) {
                            childItems = new ArrayList<>();
                        }
                        item.setxToken(commentParam.getXToken());
                        item.setStatisticId(commentParam.getStaID());
                        item.setPageType(pageType);
                        childItems.add(item);
                        ArrayList<CommentNewItemBean> comments = childItems;
                        // Renumbers all children: the first gets the first-child flag and the last
                        // gets the last-child flag.
                        for (int j = 0; j < comments.size(); j++) {
                            CommentNewItemBean itemBean = comments.get(j);
                            itemBean.setFirstChild(false);
                            itemBean.setLastChild(false);
                            itemBean.setHasMoreComment(true);
                            if (j == 0) {
                                itemBean.setFirstChild(true);
                            }
                            if (j == childItems.size() - 1) {
                                itemBean.setLastChild(true);
                                // The new row goes after the parent and its earlier children.
                                // Example: parent at 4 with 2 existing children → list of 3 →
                                // insert at 7. A MoreCommentItem already at that index keeps the
                                // has-more flag and is pushed down.
                                int moreIndex = i + childItems.size();
                                if (moreIndex < items.size() && items.get(moreIndex) instanceof MoreCommentItem) {
                                    itemBean.setHasMoreComment(true);
                                } else {
                                    itemBean.setHasMoreComment(false);
                                }
                                ChildCommentItem childCommentItem = new ChildCommentItem(item);
                                adapter.insertItem(childCommentItem, moreIndex);
                                // The reply is also recorded per parent id, so openDetail can pass
                                // it to the thread view.
                                if (childCommentMap == null) {
                                    childCommentMap = new HashMap<>();
                                }
                                String parentCommentId = newItemBean.getComment_id();
                                ArrayList<CommentNewItemBean> childComments = getChildComments(newItemBean.getComment_id());
                                if (childComments == null) {
                                    childComments = new ArrayList<>();
                                    childComments.add(item);
                                    childCommentMap.put(parentCommentId, childComments);
                                } else {
                                    childComments.add(item);
                                }
                                // Counts a row inserted at or above the insert point so later
                                // top-level inserts stay in step with the shifted list.
                                if (moreIndex <= hotStartIndex) {
                                    hotStartIndex += 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCommentSent(CommentNewItemBean item) {
        // The map is created here too, because insertSentComment receives it and may store into
        // it.
        if (childCommentMap == null) {
            childCommentMap = new HashMap<>();
        }
        boolean success = CommentUtil.insertSentComment(adapter, currentPosition, pendingReply, item, childCommentMap, fhtId);
        if (success || hotListShown) {
            // 只要在热门评论时，用户评论一条，不从新评论开始刷
        } else {
            // Fallback when the helper did not place the comment and no hot list is shown: it
            // becomes the new first row, and the old first reply row loses its first-child flag.
            item.setFirstChild(true);
            CommentReplyItem replyItem = new CommentReplyItem(item);
            List<CommentItem> allItems = adapter.getItems();
            if (allItems.size() > 0) {
                CommentItem firstItem = allItems.get(0);
                if (firstItem instanceof CommentReplyItem) {
                    ((CommentReplyItem) firstItem).getData().setFirstChild(false);
                    adapter.notifyItemChanged(0);// 之前的第一条不再是首条
                }
            }
            // Stops scroll paging after a local top insert.
            loadingMore = false;
            adapter.insertItem(replyItem, 0);
            emptyLayout.setVisibility(View.GONE);
        }
        // Runs on every successful send, then the reply target is dropped so the next writer opens
        // as a new comment.
        LoginPrompter.getInstance(getContext()).showCommentSent();
        pendingReply = null;
    }

    @Override
    public void onCommentFailed(int type, String info) {
        // Clearing the target keeps a failed or cancelled reply from carrying into the next write.
        pendingReply = null;
    }

    @Override
    public void onCommentCancelled() {
        pendingReply = null;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Tapping the dim root or the top area closes the dialog; the report button rebinds
        // itself; the bottom bar opens the writer.
        switch (v.getId()) {
            case R.id.comment_fragment_root_rlv:
                dismissAllowingStateLoss();
                break;
            case R.id.comment_lottie_top_list_lin:
                dismissAllowingStateLoss();
                break;
            case R.id.comment_list_report:
                bindReportClick((TextView) v);
                break;
            case R.id.bottom_writer_comment:
                openComment();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void bindReportClick(TextView reportView) {
        // Replaces this view's listener with one that opens the report page, so later taps go
        // straight to it instead of through onClick.
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getContext(), MallDetailActivity.class);
                intent.putExtra("URL", UrlConstants.REPORT_URL);
                intent.putExtra("extra.com.ifeng.extra_url_isad", false);
                getContext().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 当前这次点击也要打开举报页
        reportView.performClick();
    }

    private CommentItem.OnItemClickListener itemClickListener = new CommentItem.OnItemClickListener() {
        @Override
        public void onItemClick(View holder, View clickView, CommentItem item, int position) {
            // Stale positions beyond the list are ignored.
            if (position >= items.size()) return;
            CommentItem itemNow = items.get(position);
            // Stored before branching because menu callbacks, onCommentSent and openDetail all
            // read these two fields.
            currentItem = itemNow;
            currentPosition = position;
            // On a reply row, the share area opens the action menu when the comment has an id; any
            // other click replies to it.
            if (itemNow instanceof CommentReplyItem) {
                CommentNewItemBean commentNewItemBean = (CommentNewItemBean) currentItem.getData();
                if (clickView.getId() == R.id.comment_share_main) {
                    if (commentNewItemBean != null && !TextUtils.isEmpty(commentNewItemBean.getComment_id())) {
                        showActionMenu(holder, commentNewItemBean);
                    }
                } else {
                    pendingReply = commentNewItemBean;
                    openComment();
                }
            } else if (itemNow instanceof ChildCommentItem) {
                // A child row opens the thread of its parent comment.
                CommentNewItemBean parentsCommentItem = (CommentNewItemBean) itemNow.getData();
                openDetail(parentsCommentItem.getParents_comment_id());
            } else if (itemNow instanceof CommentTopItem) {
                // The section row opens the writer for a new top-level comment.
                openComment();
            } else if (itemNow instanceof MoreCommentItem) {
                MoreCommentItem moreCommentItem = (MoreCommentItem) itemNow;
                // A "more" row opens the thread of the parent comment it belongs to.
                openDetail(moreCommentItem.getData().getParentCommentId());
            }
        }

        @Override
        public void onSupportViewClick(View clickView) {
            SupportAnimationHelper.showSupportAnimation(getActivity(), clickView);
        }
    };

    public void openComment() {
        openWriteComment(false);
    }

    public void openWriteComment(boolean toEmoji) {
        // Logged-out users get the login prompt and no writer.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            LoginPrompter.getInstance(getActivity()).showLogin();
            return;
        }
        NormalCommentWriteFragment writeComment = new NormalCommentWriteFragment();
        Bundle bundle = new Bundle();
        // The current reply target, possibly null, is written into the shared param bean before it
        // is serialized, so a null clears an earlier target.
        commentParam.setNewReplyComment(pendingReply);
        bundle.putSerializable("comment_param_bean", commentParam);
        bundle.putBoolean("to_emoji", toEmoji);
        String staId = commentParam.getStaID();
        // The reference attribute falls back to the document id when no statistic id is set.
        bundle.putString("ifeng.page.attribute.ref", TextUtils.isEmpty(staId) ? commentParam.getDocumentID() : staId);
        writeComment.setArguments(bundle);
        writeComment.setOnCommentSendListener(this);
        writeComment.show(getActivity().getSupportFragmentManager(), "comment");
    }

    private void updateHotTitle(boolean isHotComment, boolean hasNormalComments) {
        // Once hot comments are shown, the title is managed only by updateTitleByScroll.
        if (hotListShown) return;
        // (true, true) sets the hot title; (true, false) changes nothing; (false, any) sets the
        // latest title, and also shows the empty layout when there are no comments.
        if (isHotComment && hasNormalComments) {
            hotListShown = true;
            halfCommentTitle.setText("热门评论");
        } else if (!isHotComment) {
            halfCommentTitle.setText("最新评论");
            if (!hasNormalComments) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told before the superclass finishes dismissing.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void openDetail(String parentsId) {
        // An empty parent id opens nothing.
        if (TextUtils.isEmpty(parentsId)) {
            return;
        }
        // Walks up from the clicked row to the nearest reply row with the parent's id; if none is
        // found, nothing opens.
        for (int i = currentPosition; i >= 0; i--) {
            if (items.get(i) instanceof CommentReplyItem) {
                CommentNewItemBean commentNewItemBean = ((CommentReplyItem) items.get(i)).getData();
                if (commentNewItemBean != null && parentsId.equals(commentNewItemBean.getComment_id())) {
                    // A copy of the param bean, so giving it the locally inserted children as new
                    // comments leaves this list's bean unchanged.
                    CommentParamBean childParams = new CommentParamBean.Builder(commentParam).build();
                    ArrayList<CommentNewItemBean> childComments = getChildComments(commentNewItemBean.getComment_id());
                    childParams.setNewComments(childComments);
                    CommentDetailFragment commentDetailFragment = CommentDetailFragment.newInstance(channel, childParams, heightProportion,
                            commentNewItemBean, fhtId);
                    // Closing the detail view through its callback closes this list as well.
                    commentDetailFragment.setDismissCallback(new CommentDetailFragment.DismissCallback() {
                        @Override
                        public void dismiss() {
                            dismissDialog();
                        }
                    });
                    commentDetailFragment.show(getActivity().getSupportFragmentManager(), "comment");
                    break;
                }
            }
        }
    }

    private void dismissDialog() {
        this.dismissAllowingStateLoss();
    }

    private void showActionMenu(View view, CommentNewItemBean commentNewItemBean) {
        // Comments without an id get no menu.
        if (commentNewItemBean == null || TextUtils.isEmpty(commentNewItemBean.getComment_id())) {
            return;
        }
        // The menu is anchored to the row and given its width and the comment author's user id.
        actionMenu.show(view, view.getWidth(), commentNewItemBean.getUser_id());
    }

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing, such as a commit after the host saved its state, is logged
        // instead of thrown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires when the visible rows reach within 2 of the end, e.g. first visible 10 + 8
            // visible = 18 ≥ 20 − 2. loadingMore is cleared before the request so the next scroll
            // events do not repeat it.
            if ((commentListView.getFirstVisiblePosition() + commentListView.getVisibleItemCount() >= commentListView.getItemCount() - 2) && loadingMore) {
                loadingMore = false;
                commentListView.setFooterState(0);
                loadComments(CommentListUtils.buildCommentListUrl(commentUrl, pageNum), items.size());
            }
            // The title is rechecked on every scroll event.
            updateTitleByScroll();
        }
    };

    private void sendPageStatistic() {
        // The statistic id falls back to the document id when the bean has none.
        statisticId = commentParam.getStaID();
        if (TextUtils.isEmpty(statisticId)) {
            statisticId = commentParam.getDocumentID();
        }
        // In the slide activity the reference also carries the slide position, joined by an
        // underscore.
        if (getActivity() instanceof SlideActivity) {
            refId = commentParam.getDocumentID() + "_" + commentParam.getmSlidePosition();
        } else {
            refId = statisticId;
        }
        // Short-video and slide hosts report the plain comment page type; every other host reports
        // the inner comment type.
        if (getActivity() instanceof ShortVideoDetailActivity || getActivity() instanceof SlideActivity) {
            pageType = StatisticUtil.StatisticPageType.comment.toString();
        } else {
            pageType = StatisticUtil.StatisticPageType.comment_inner.toString();
        }
        PageStatistic.newPageStatistic().addID(statisticId).addRef(refId).addRefType(refType).addTypeStr(pageType).addRecomToken(commentParam
                .getRecomToken()).addSimId(commentParam.getSimId()).addSrc(commentParam.getSrc()).addShowType(commentParam.getmRefShowType())
                .addTag(commentParam.getRefTag()).builder().runStatistics();
    }

    private void updateTitleByScroll() {
        // Only runs after hot comments were shown, since the list has a hot part only then.
        if (!hotListShown) return;
        int position = commentListView.getFirstVisiblePosition();
        boolean show = false;
        // If the section row built with 12 lies above the first visible row, the user has scrolled
        // into the latest part. Example: section row at 12, first visible 15 → latest title;
        // otherwise the hot title.
        for (int i = 0; i < position; i++) {
            if (items.get(i) instanceof CommentTopItem && ((CommentTopItem) items.get(i)).getData().getType() == 12) {
                halfCommentTitle.setText("最新评论");
                show = true;
                break;
            }
        }
        if (!show) {
            halfCommentTitle.setText("热门评论");
        }
    }
}
