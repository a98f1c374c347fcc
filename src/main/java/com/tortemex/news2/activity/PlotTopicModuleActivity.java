package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.plot_module.bean.PlotTopicUnit;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;

/**
 * A story page ("plot"): the story read from the url of the extra "id", its items in order; an
 * item opens as its link says. Also carried: "ORIGIN".
 */
public class PlotTopicModuleActivity extends AppBaseActivity {

    private TextView titleView;
    private TextView stateView;
    private LinearLayout container;
    private String plotUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_module);
        titleView = (TextView) findViewById(R.id.topic_module_title);
        stateView = (TextView) findViewById(R.id.topic_module_state);
        container = (LinearLayout) findViewById(R.id.topic_module_container);
        plotUrl = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(plotUrl)) {
            finish();
            return;
        }
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPlot();
            }
        });
        loadPlot();
    }

    private void loadPlot() {
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.screens_loading);
        ImageRequest request = new ImageRequest(UrlBuilder.build(this, plotUrl), new RequestCallback<PlotTopicUnit>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, PlotTopicUnit> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, PlotTopicUnit> request) {
                PlotTopicUnit unit = request.getResult();
                if (isFinishing()) {
                    return;
                }
                if (unit == null || unit.getBody() == null || unit.getBody().getItems() == null) {
                    stateView.setText(R.string.screens_retry);
                    return;
                }
                stateView.setVisibility(View.GONE);
                titleView.setText(unit.getBody().getTitle());
                showItems(unit.getBody().getItems());
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, PlotTopicUnit> request) {
                if (!isFinishing()) {
                    stateView.setText(R.string.screens_retry);
                }
            }
        }, PlotTopicUnit.class, ApiUrls.plotTopicParser(), 258);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showItems(List<ChannelItemBean> items) {
        container.removeAllViews();
        TopicDetailModuleActivity.addItemRows(this, container, items,
                (int) (12 * getResources().getDisplayMetrics().density));
    }
}
