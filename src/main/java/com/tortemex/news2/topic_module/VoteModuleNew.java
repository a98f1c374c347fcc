/*
 * Topic vote module that shows a two-option vote view and sends the chosen option through a vote
 * presenter. An item click sets a voting flag and submits the vote id and item id. The presenter
 * then calls back with success, failure or no network, and each of these clears the flag. On
 * success the module shows the results, remembers the top-voted item and stores a flag for the
 * response. The view's action then shares that item, so sharing only does something after a
 * successful vote.
 */
package com.tortemex.news2.topic_module;

import android.content.Context;
import android.util.AttributeSet;

import com.tortemex.news2.R;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteItemInfo;

import unnamed.FlagStore;
import unnamed.PromptToast;
import unnamed.ToastHelper;
import unnamed.VotePresenter;
import unnamed.VoteShareUtil;
import unnamed.VoteView2;

/**
 * <pre>
 *     desc   : 投票视图
 * </pre>
 */
public class VoteModuleNew extends BaseModule implements VotePresenter.VoteListener, VoteView2.ItemClickListener, VoteView2.ActionListener {
    private VoteView2 voteButton;
    private VotePresenter voteRequest;
    /**
     * Blocks overlapping submissions: it is set on click and cleared by each presenter callback.
     */
    private boolean voting = false;
    private Data voteData;
    /**
     * Stays null until a vote succeeds, and onAction returns early while it is null.
     */
    private VoteItemInfo selectedItem;
    private ToastHelper toaster;
    private PromptToast tipDialog;

    public VoteModuleNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupLayout(Context context) {
        super.setupLayout(context);
        toaster = new ToastHelper(context);

        voteRequest = new VotePresenter(context);
        voteRequest.setListener(this);

        // The view is created with two items and the sports video button drawable as their
        // background.
        int count = 2;
        int bgId = R.drawable.topic_sports_video_but;
        voteButton = VoteView2.create(context, count, bgId);
        voteButton.setOnItemClickListener(this);
        voteButton.setActionListener(this);
        voteButton.setClickable(true);
        addView(voteButton.getView());
    }

    @Override
    public void onNetworkUnavailable() {
        voting = false;
        // The prompt toast instance is fetched once and then reused for later network errors.
        if (tipDialog == null) {
            tipDialog = PromptToast.getInstance(context);
        }
        tipDialog.showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
    }

    @Override
    public void onVoteSuccess(String response) {
        voting = false;
        toaster.show("投票成功");
        voteButton.showResult(true);

        // The item kept for sharing is the top item from the vote data, which need not be the item
        // the user clicked.
        selectedItem = VoteShareUtil.topVoteItem(voteData.getIteminfo());
        FlagStore.mark(context, response, 2);
    }

    @Override
    public void onFailure() {
        voting = false;
        toaster.show("投票未成功，请重试");
    }

    @Override
    public void onItemClick(int position, VoteItemInfo selectedItem) {
        // Clicks that arrive while a submission is in flight are dropped.
        if (voting) {
            return;
        }
        voting = true;
        voteRequest.setVoteId(selectedItem.getVoteid())
                .setItemId(selectedItem.getId())
                .submit();
    }

    @Override
    public void onAction() {
        if (selectedItem == null) {
            return;
        }
        // The share source is 4 for an overdue vote and 3 otherwise.
        int source = voteData.isOverDue() ? 4 : 3;
        VoteShareUtil.share(context, voteData.getTopic(), selectedItem, topicSubject.getShareThumbnail(), source);
    }
}
