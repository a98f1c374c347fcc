package com.tortemex.news2.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.usercenter.bean.SnsBindState;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.UserSessionUtils;
import unnamed.RequestCallback;
import unnamed.UrlBuilder;

/**
 * The third-party accounts bound to the user's account (the configuration's "sns_bind_state"):
 * tapping a bound one unbinds it ("handler_account_unbind"), tapping another opens the login page
 * to bind it. Extra: "ifeng.page.attribute.ref".
 */
public class SnsBindActivity extends AppBaseActivity {

    private TextView stateView;
    private LinearLayout container;

    public static void start(Context context, String ref) {
        Intent intent = new Intent(context, SnsBindActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_module);
        ((TextView) findViewById(R.id.topic_module_title)).setText(R.string.sns_bind_title);
        stateView = (TextView) findViewById(R.id.topic_module_state);
        container = (LinearLayout) findViewById(R.id.topic_module_container);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadState();
    }

    private void loadState() {
        if (TextUtils.isEmpty(AppConfig.adRequestId)) {
            stateView.setText(R.string.screens_retry);
            return;
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.screens_loading);
        ImageRequest request = new ImageRequest(UserSessionUtils.appendLoginParams(UrlBuilder.build(AppConfig.adRequestId)),
                new RequestCallback<SnsBindState>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, SnsBindState> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, SnsBindState> request) {
                        if (isFinishing()) {
                            return;
                        }
                        SnsBindState state = request.getResult();
                        if (state == null || state.getData() == null) {
                            stateView.setText(R.string.screens_retry);
                            return;
                        }
                        stateView.setVisibility(View.GONE);
                        showAccounts(state.getData());
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, SnsBindState> request) {
                        if (!isFinishing()) {
                            stateView.setText(R.string.screens_retry);
                        }
                    }
                }, SnsBindState.class, ApiUrls.snsBindStateParser(), 259);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showAccounts(List<SnsBindState.Account> accounts) {
        container.removeAllViews();
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (final SnsBindState.Account account : accounts) {
            if (account == null) {
                continue;
            }
            TextView row = new TextView(this);
            row.setPadding(padding, padding, padding, padding);
            row.setText(account.getName() + "    "
                    + getString(account.isBind() ? R.string.share_bind_bound : R.string.share_bind_unbound));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (account.isBind()) {
                        unbind(account.getType());
                    } else {
                        Intent intent = new Intent(SnsBindActivity.this, AccountLoginActivity.class);
                        intent.putExtra("state", "binding");
                        intent.putExtra("platform", account.getType());
                        startActivity(intent);
                    }
                }
            });
            container.addView(row);
        }
    }

    private void unbind(String type) {
        if (TextUtils.isEmpty(AppConfig.adNonce)) {
            return;
        }
        String url = AppConfig.adNonce + (AppConfig.adNonce.contains("?") ? "&" : "?") + "type=" + type;
        ImageRequest request = new ImageRequest(UserSessionUtils.appendLoginParams(UrlBuilder.build(url)),
                new RequestCallback<String>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        if (!isFinishing()) {
                            loadState();
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                    }
                }, String.class, ApiUrls.stringParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }
}
