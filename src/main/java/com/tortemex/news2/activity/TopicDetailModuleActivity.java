package com.tortemex.news2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.TopicDetailUnits;
import com.tortemex.news2.bean.TopicSubject;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.CommentPostCallback;
import com.tortemex.news2.util.CommentsManager;
import unnamed.DeepLinkRouter;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.TopicSubjectUtils;
import unnamed.UrlBuilder;

/**
 * A topic ("topic2"): the topic of the extra "id" (a url, or an id for the configuration's "topic_api"), its
 * subjects one under another, each with its items; an item opens as its link says. Also carried:
 * "ORIGIN", "extra.com.ifeng.news.showtype", "extra.item.simid", "extra.com.ifeng.news.position".
 */
public class TopicDetailModuleActivity extends AppBaseActivity {

    /** The url the topic is read from. */
    public String topicUrl;
    private String commentsUrl;
    private TextView titleView;
    private TextView stateView;
    private LinearLayout container;
    private CommentsManager commentsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_module);
        titleView = (TextView) findViewById(R.id.topic_module_title);
        stateView = (TextView) findViewById(R.id.topic_module_state);
        container = (LinearLayout) findViewById(R.id.topic_module_container);
        commentsManager = new CommentsManager();
        String id = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(id) || (!id.startsWith("http") && TextUtils.isEmpty(AppConfig.adCapLimit))) {
            finish();
            return;
        }
        if (id.startsWith("http")) {
            topicUrl = id;
        } else {
            topicUrl = AppConfig.adCapLimit.contains("%s") ? String.format(AppConfig.adCapLimit, id) : AppConfig.adCapLimit + id;
        }
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopic();
            }
        });
        loadTopic();
    }

    private void loadTopic() {
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.screens_loading);
        ImageRequest request = new ImageRequest(UrlBuilder.build(this, topicUrl), new RequestCallback<TopicDetailUnits>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, TopicDetailUnits> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, TopicDetailUnits> request) {
                TopicDetailUnits units = request.getResult();
                if (isFinishing()) {
                    return;
                }
                if (units == null || units.getBody() == null || units.getBody().getSubjects() == null) {
                    stateView.setText(R.string.screens_retry);
                    return;
                }
                stateView.setVisibility(View.GONE);
                titleView.setText(units.getBody().getTitle());
                commentsUrl = units.getBody().getCommentsUrl();
                showSubjects(units.getBody().getSubjects());
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, TopicDetailUnits> request) {
                if (!isFinishing()) {
                    stateView.setText(R.string.screens_retry);
                }
            }
        }, TopicDetailUnits.class, ApiUrls.topicDetailParser(), 258);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showSubjects(ArrayList<TopicSubject> subjects) {
        container.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (TopicSubject subject : subjects) {
            if (subject == null || !TopicSubjectUtils.isValidSubject(subject)) {
                continue;
            }
            if (!TextUtils.isEmpty(subject.getNavTitle())) {
                TextView header = new TextView(this);
                header.setText(subject.getNavTitle());
                header.setTextSize(16);
                header.setPadding(padding, padding, padding, padding / 2);
                container.addView(header);
            }
            if (subject.getPodItems() == null) {
                continue;
            }
            addItemRows(this, container, subject.getPodItems(), padding);
        }
    }

    /** A row for each titled item; a tap opens the item as its link says. */
    static void addItemRows(final Activity activity, LinearLayout container, List<ChannelItemBean> items, int padding) {
        for (final ChannelItemBean item : items) {
            if (item == null || TextUtils.isEmpty(item.getTitle())) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setText(item.getTitle());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getLink() != null) {
                        DeepLinkRouter.startExtension(activity, item.getLink(), 1024);
                    }
                }
            });
            container.addView(row);
        }
    }

    /** Supports ("ups") a comment of the topic once. */
    public void supportComment(final Comment comment, View target) {
        if (comment == null || comment.isUped() || TextUtils.isEmpty(commentsUrl)) {
            if (comment != null) {
                comment.setClicked(false);
            }
            return;
        }
        commentsManager.supportComment(commentsUrl, comment.getComment_id(), new CommentPostCallback() {
            public void onStart() {
            }

            public void onProgress() {
            }

            public void onCancel() {
                comment.setClicked(false);
            }

            public void onRejected() {
                comment.setClicked(false);
            }

            public void onFail() {
                comment.setClicked(false);
            }

            public void onSuccess() {
                int count = 0;
                try {
                    count = Integer.parseInt(comment.getUptimes());
                } catch (Exception e) {
                    // an unreadable count starts from 0
                }
                comment.setUptimes(String.valueOf(count + 1));
                comment.setUped(true);
                comment.setClicked(false);
            }
        });
    }
}
