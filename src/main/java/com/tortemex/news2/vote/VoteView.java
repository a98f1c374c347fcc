package com.tortemex.news2.vote;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortemex.news2.photo_text_live.entity.PhotoTextVoteInfo;
import com.tortemex.news2.sport_live_new.entity.VoteBean;
import com.tortemex.news2.sport_live_new.entity.VoteItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直播里的投票：每个选项一行（A、B、C…），显示票数和占比。点一个选项即投票：
 * 先请求投票地址，再取结果地址的最新票数，交给回调保存后刷新显示。每个投票只能投一次。
 */
public class VoteView extends LinearLayout {

    private static OkHttpClient httpClient;

    private VoteBean voteBean;
    private VoteCallback voteCallback;
    private OnChoosedListener choosedListener;
    private PhotoTextVoteInfo voteInfo;
    private boolean voted;
    private final List<TextView> optionViews = new ArrayList<TextView>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VoteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public VoteView bind(VoteBean bean, VoteCallback callback) {
        if (bean != voteBean) {
            voted = false;
        }
        this.voteBean = bean;
        this.voteCallback = callback;
        this.choosedListener = null;
        return this;
    }

    public VoteView setData(VoteBean bean, OnChoosedListener listener) {
        if (bean != voteBean) {
            voted = false;
        }
        this.voteBean = bean;
        this.choosedListener = listener;
        this.voteCallback = null;
        return this;
    }

    /** The vote as the live page has it; an invalid (closed) vote takes no more votes. */
    public VoteView setVote(PhotoTextVoteInfo info) {
        this.voteInfo = info;
        return this;
    }

    /** Builds the option rows for the bound vote. */
    public VoteView build() {
        removeAllViews();
        optionViews.clear();
        List<VoteItem> items = voteBean != null && voteBean.getList() != null ? voteBean.getList() : new ArrayList<VoteItem>();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final VoteItem item = items.get(i);
            TextView option = new TextView(getContext());
            option.setPadding(padding, padding, padding, padding);
            option.setTextColor(Color.DKGRAY);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    vote(item);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = padding / 2;
            addView(option, params);
            optionViews.add(option);
        }
        refresh(false);
        return this;
    }

    /** Shows the current counts; animate lets the bars grow into place. */
    public void refresh(boolean animate) {
        List<VoteItem> items = voteBean != null && voteBean.getList() != null ? voteBean.getList() : new ArrayList<VoteItem>();
        if (items.size() != optionViews.size()) {
            build();
            return;
        }
        long total = 0;
        for (VoteItem item : items) {
            total += parseCount(item.getNum());
        }
        for (int i = 0; i < items.size(); i++) {
            long count = parseCount(items.get(i).getNum());
            int percent = total > 0 ? (int) (count * 100 / total) : 0;
            TextView option = optionViews.get(i);
            option.setText((char) ('A' + i) + "   " + count + "票  " + percent + "%");
            option.setBackgroundColor(voted ? 0xffffe5e5 : 0xfff2f2f2);
            option.setEnabled(isOpen());
            if (animate) {
                option.setAlpha(0f);
                option.animate().alpha(1f).setDuration(300).start();
            }
        }
    }

    private boolean isOpen() {
        boolean valid = voteInfo != null ? voteInfo.isValid() : voteBean == null || voteBean.isValid();
        return valid && !voted;
    }

    private static long parseCount(String num) {
        if (TextUtils.isEmpty(num)) {
            return 0;
        }
        try {
            return Long.parseLong(num.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void vote(final VoteItem item) {
        if (!isOpen()) {
            return;
        }
        voted = true;
        final String voteUrl = voteCallback != null ? voteCallback.getVoteUrl("", item.getId())
                : choosedListener != null ? choosedListener.getVoteUrl("", item.getId()) : null;
        final String resultUrl = voteCallback != null ? voteCallback.getResultUrl("", item.getId())
                : choosedListener != null ? choosedListener.getResultUrl("", item.getId()) : null;
        // Counted here at once; the server's counts replace it when they arrive.
        item.setNum(String.valueOf(parseCount(item.getNum()) + 1));
        refresh(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (get(voteUrl) == null && !TextUtils.isEmpty(voteUrl)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            voted = false;
                            item.setNum(String.valueOf(parseCount(item.getNum()) - 1));
                            refresh(true);
                        }
                    });
                    return;
                }
                String body = get(resultUrl);
                final VoteBean result = parse(body);
                if (result == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (voteCallback != null) {
                            voteCallback.onVoteResult(result);
                        } else if (choosedListener != null) {
                            choosedListener.onSaveData(result);
                        }
                        copyCounts(result);
                        refresh(true);
                    }
                });
            }
        }).start();
    }

    private void copyCounts(VoteBean result) {
        if (voteBean == null || voteBean.getList() == null || result.getList() == null) {
            return;
        }
        for (VoteItem mine : voteBean.getList()) {
            for (VoteItem theirs : result.getList()) {
                if (mine.getId() != null && mine.getId().equals(theirs.getId())) {
                    mine.setNum(theirs.getNum());
                    break;
                }
            }
        }
    }

    private static VoteBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, VoteBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private static String get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Response response = client().newCall(new Request.Builder().url(url).build()).execute();
            try {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface VoteCallback {
        String getVoteUrl(String id, String result);

        String getResultUrl(String id, String result);

        void onVoteResult(VoteBean result);
    }

    public interface OnChoosedListener {
        String getResultUrl(String liveId, String itemId);

        String getVoteUrl(String state, String result);

        void onSaveData(VoteBean result);
    }
}
