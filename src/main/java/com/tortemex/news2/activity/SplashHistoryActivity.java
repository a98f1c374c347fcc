package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.SplashHistoryBean;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;

/**
 * The start videos shown before (settings, "back video"): the list of the configuration's
 * "splash_history_url"; a row plays its video again.
 */
public class SplashHistoryActivity extends AppBaseActivity {

    private TextView stateView;
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_module);
        ((TextView) findViewById(R.id.topic_module_title)).setText(R.string.splash_history_title);
        stateView = (TextView) findViewById(R.id.topic_module_state);
        container = (LinearLayout) findViewById(R.id.topic_module_container);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        loadHistory();
    }

    private void loadHistory() {
        if (TextUtils.isEmpty(AppConfig.launchCount)) {
            stateView.setText(R.string.screens_retry);
            return;
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.screens_loading);
        ImageRequest request = new ImageRequest(UrlBuilder.build(this, AppConfig.launchCount), new RequestCallback<SplashHistoryBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, SplashHistoryBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, SplashHistoryBean> request) {
                if (isFinishing()) {
                    return;
                }
                SplashHistoryBean bean = request.getResult();
                if (bean == null || bean.getData() == null) {
                    stateView.setText(R.string.screens_retry);
                    return;
                }
                stateView.setVisibility(View.GONE);
                showItems(bean.getData());
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, SplashHistoryBean> request) {
                if (!isFinishing()) {
                    stateView.setText(R.string.screens_retry);
                }
            }
        }, SplashHistoryBean.class, ApiUrls.splashHistoryParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showItems(List<SplashHistoryBean.Item> items) {
        container.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final SplashHistoryBean.Item item : items) {
            if (item == null || TextUtils.isEmpty(item.getVideoUrl())) {
                continue;
            }
            TextView row = new TextView(this);
            row.setText(item.getTitle());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayVideoActivity.start(SplashHistoryActivity.this, item.getVideoUrl());
                }
            });
            container.addView(row);
        }
    }
}
