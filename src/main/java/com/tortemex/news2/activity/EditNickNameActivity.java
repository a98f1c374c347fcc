/*
 * Lets the signed-in user change their nickname. onCreate reads the token, nickname, uid and
 * thumbnail values from UserAccountStore and shows the current nickname; the right top-bar button
 * sends the new name, while back closes the screen. On a successful reply the new name and an
 * is_edit flag are written back to the store, a second request built by NickNameUrlBuilder sends
 * the change on, a toast shows the server message and the activity closes.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserAccountCallbackUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ImageRequest;
import unnamed.NetworkRequester;
import unnamed.NickNameUrlBuilder;
import unnamed.UserAccountStore;
import unnamed.RequestCallback;
import unnamed.ToastHelper;

public class EditNickNameActivity extends FunctionActivity implements View.OnClickListener {

    private ImageView rightButton;
    private ImageView backButton;
    private TextView beforeNickNameTitleView;
    private TextView beforeNickNameView;
    private EditText newNickNameInput;
    private String token;
    private String nickName;
    private String guid;
    private String thumbnails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_name);
        loadUserData();
        initViews();
    }

    private void loadUserData() {
        // All four values come from the same store by key; the token later decides whether
        // submitting does anything at all.
        token = UserAccountStore.getInstance(hostActivity.getApplicationContext()).getString("token");
        nickName = UserAccountStore.getInstance(hostActivity.getApplicationContext()).getString("nickname");
        guid = UserAccountStore.getInstance(hostActivity.getApplicationContext()).getString("uid");
        thumbnails = UserAccountStore.getInstance(hostActivity.getApplicationContext()).getString("thumbnails");
        if (AppLogger2.devMode) {
            AppLogger2.debug(this, "getDatas:mNickName=" + nickName + " mGuid=" + guid);
        }
    }

    private void initViews() {
        rightButton = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.right);
        backButton = (ImageView) findViewById(R.id.top_bar).findViewById(R.id.back);
        beforeNickNameView = (TextView) findViewById(R.id.before_nick_name);
        newNickNameInput = (EditText) findViewById(R.id.new_nick_name);
        beforeNickNameTitleView = (TextView) findViewById(R.id.before_nick_name_title);
        // The title text switches when there is no stored nickname, so a first name is labeled
        // differently from a change.
        if (TextUtils.isEmpty(nickName)) {
            beforeNickNameTitleView.setText(R.string.no_before_nick_name_title);
        } else {
            beforeNickNameTitleView.setText(R.string.before_nick_name_title);
        }
        beforeNickNameView.setText(nickName);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                // Uses the token read in onCreate; a later change in the store is not seen here.
                updateNickName(token);
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    private void updateNickName(final String token) {
        // An empty token makes the button do nothing, with no message.
        if (!TextUtils.isEmpty(token)) {
            final String newNickName = newNickNameInput.getText().toString();
            // Empty input only shows the warning toast and sends nothing.
            if (TextUtils.isEmpty(newNickName)) {
                ToastHelper.getInstance(this).show(R.drawable.prompt_warn, "\u6635\u79f0\u4e0d\u53ef\u4ee5\u4e3a\u7a7a\uff01");
            } else {
                if (AppLogger2.devMode) {
                    AppLogger2.debug(this, "updateNickName");
                }
                try {
                    // The new name is URL-encoded as UTF-8 before going into the format string,
                    // which takes the token first and the name second; Java always supports UTF-8,
                    // so the catch below only satisfies the checked exception.
                    NetworkRequester.getInstance(this).request(
                            0,
                            String.format(AppConfig.UPDATE_NICKNAME_URL, token, URLEncoder.encode(newNickName, "UTF-8")),
                            new NetworkRequester.Callback() {
                                @Override
                                public void onResult(Object result) {
                                    //Do nothing
                                }

                                @Override
                                public void onError(Object result) {
                                    // Do nothing
                                }

                                @Override
                                public void onSuccess(String message) {
                                    // The store is updated only after the server reports success,
                                    // so a failed request leaves the old nickname in place.
                                    UserAccountStore.getInstance(hostActivity.getApplicationContext()).putString("nickname", newNickName);
                                    UserAccountStore.getInstance(hostActivity.getApplicationContext()).putBoolean("is_edit", true);
                                    //同步百姓留言数据
                                    requestNickNameChange(guid, newNickName, thumbnails, token);
                                    //修改成功
                                    ToastHelper.getInstance(EditNickNameActivity.this)
                                            .show(R.drawable.prompt_success, message);
                                    // Closes through onBackPressed, so the exit uses the same
                                    // slide animation as the back button.
                                    onBackPressed();
                                    if (AppLogger2.devMode) {
                                        AppLogger2.debug(this, "updateNickName#onSuccess:mNickName=" + newNickName + " mGuid=" + guid);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // Do nothing
                                }

                                // Failures show the server's message and keep the screen open with
                                // the typed name.
                                @Override
                                public void onFailure(String message) {
                                    //修改失败
                                    ToastHelper.getInstance(EditNickNameActivity.this)
                                            .show(R.drawable.prompt_warn, message);
                                }
                            },
                            UserAccountCallbackUnit.class);
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
            }
        }
    }

    private void requestNickNameChange(String guid, String nickName, String thumbnails, String token) {
        // All three callbacks are empty, so the outcome of this request never affects the UI or
        // the store; it is also marked non-cacheable.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                NickNameUrlBuilder.build(guid, nickName, thumbnails, token),
                new RequestCallback<String>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                    }
                },
                String.class,
                257).setCacheable(false)
        );
    }

    @Override
    public void onBackPressed() {
        // Overridden so both the back key and the back button finish with the left-to-right slide
        // animation instead of the default.
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
