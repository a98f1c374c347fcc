/*
 * Lets a user forward a news item, theme item or shared page to their own feed, either at once by
 * a background request or through an editor screen where they add text. start picks the path from
 * the static fromOuterLaunch flag, and both paths first turn the Serializable item into a
 * ForwardData through buildForwardData. The instant path, forward, is also used when the editor's
 * text is blank. It posts a form to the forward address and keeps a three-minute limit per item in
 * the static limitMap, which is saved as JSON in limit_data.txt. The editor path checks real-name
 * status, sends the text through CommentsManager, and returns RESULT_OK or RESULT_CANCELED to the
 * caller through finish.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FreshNewsBean;
import com.tortemex.news2.bean.FreshNewsFeedData;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.ThemeDataListItemData;
import com.tortemex.news2.bean.ThemesBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengBottomToolbar;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ConfigLoader;
import unnamed.CommentPostCallback;
import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.DialogUtil;
import com.google.gson.Gson;
import unnamed.LocationHelper;
import unnamed.UserAccountStore;
import unnamed.RealNameGuide;
import unnamed.RequestCallback;
import unnamed.ShareDialog;
import com.google.gson.reflect.TypeToken;
import unnamed.AppConfig;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class ForwardActivity extends FunctionActivity {

    /**
     * With fromOuterLaunch false, the item is forwarded at once with no screen, and parentGuid and
     * requestCode play no part. Otherwise the editor opens for a result under requestCode,
     * carrying the item, parent guid and ref as extras that initExtras reads back under the same
     * keys.
     */
    public static void start(Activity source, String parentGuid, Serializable feedData, int requestCode, String ref) {
        if (!fromOuterLaunch) {
            forward(source, buildForwardData(feedData, ref));
        } else {
            Intent intent = new Intent(source, ForwardActivity.class);
            intent.putExtra("comment_data_key", feedData);
            intent.putExtra("comment_user_guid", parentGuid);
            intent.putExtra("ifeng.page.attribute.ref", ref);
            source.startActivityForResult(intent, requestCode);
        }
    }

    public static ShareBean shareBean = null;
    /**
     * This is static, process-wide state. Whatever value it holds when start runs decides between
     * the direct forward and opening the editor.
     */
    public static boolean fromOuterLaunch = false;

    private GalleryListRecyclingImageView thumbView;
    private TextView newsTitleView;
    private EditText editText;
    private View backView;
    private View sendView;
    private TextView titleView;

    private String uid;
    private String nickname;
    private String token;

    private String parentGuid;
    private ForwardData forwardData;

    CommentsManager commentsManager;

    /**
     * Set on any text change and never cleared, so typing and then deleting everything still
     * counts as edited, and confirmExit then asks before closing.
     */
    private boolean edited = false;
    /**
     * Reported by finish through setResult; it stays RESULT_CANCELED unless a comment send
     * succeeds.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    /**
     * Created on the thread that builds the activity, so the delayed finish after a successful
     * send runs on that thread.
     */
    private Handler handler = new Handler();

    private String ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Account values are read once at creation; the nickname becomes the screen title in
        // initViews.
        uid = UserAccountStore.getInstance().getString("uid");
        nickname = UserAccountStore.getInstance().getString("nickname");
        token = UserAccountStore.getInstance().getString("token");
        // initExtras, run from super.onCreate, fills forwardData before initViews and the page
        // statistic, which both dereference it. It is non-null only when the extra is present.
        setContentView(R.layout.forward_activity_layout);
        initViews();
        // This field instance is the one buildForwardParams uses for the skey value.
        commentsManager = new CommentsManager();
        // The page statistic id joins the prefix with the quoted id, so quote id 123 gives
        // freshts_123; forward builds its action statistic id the same way.
        new PageStatistic.Builder().addID("freshts_" + forwardData.getQuoteId()).addRef(ref).builder().runStatistics();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        Serializable feedData = getIntent().getSerializableExtra("comment_data_key");
        ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
        parentGuid = getIntent().getStringExtra("comment_user_guid");
        // ref is read before buildForwardData is called, because a theme item's channel theme is
        // looked up by it.
        forwardData = buildForwardData(feedData, ref);
    }

    private void initViews() {
        backView = findViewById(R.id.left_txt);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        titleView = (TextView) findViewById(R.id.second_text);
        titleView.setText(nickname);

        sendView = findViewById(R.id.right_txt);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text falls back to the instant forward, which sends
                // empty contents and skips the real-name check. The screen then closes without
                // waiting for the request, and resultCode stays RESULT_CANCELED.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ForwardActivity.forward(ForwardActivity.this, forwardData);
                    ForwardActivity.this.finish();
                } else {
                    // Non-blank text needs a real-name check first: onPassed posts it as a
                    // comment, and onFailed hands the message to handleVerifyError.
                    UserCreditManager.checkRealName(new UserCreditManager.RealNameCallback() {
                        @Override
                        public void onFailed(String message) {
                            handleVerifyError(message);
                        }

                        @Override
                        public void onPassed() {
                            submitForward();
                        }
                    });
                }
            }
        });

        editText = (EditText) findViewById(R.id.forward_edit_txt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        thumbView = (GalleryListRecyclingImageView) findViewById(R.id.refresh_news_img);
        // forwardData must be non-null here, as its thumbnail and title fill the preview of the
        // forwarded item.
        thumbView.setImageUrl(forwardData.getDocThumbnail());

        newsTitleView = (TextView) findViewById(R.id.fresh_news_title);
        newsTitleView.setText(forwardData.getDocName());

        // The soft keyboard is requested 300 ms later with SHOW_FORCED, after the views are set
        // up, so the editor opens ready for typing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300L);
    }

    /**
     * Only three exact server messages are handled; any other message, including null, does
     * nothing. The first opens login, passing the item's sub id or an empty string when it has
     * none; the second opens the real-name guide; the third shows a warning toast.
     */
    private void handleVerifyError(String message) {
        if (TextUtils.equals(message, "token已经过期")) {
            IfengBottomToolbar.gotoLogin(this, TextUtils.isEmpty(forwardData.getSubId()) ? "" : forwardData.getSubId());
        } else if (TextUtils.equals(message, "用户没有实名认证")) {
            RealNameGuide.show(this);
        } else if (TextUtils.equals(message, "实名认证信息获取失败")) {
            ToastHelper.getInstance(this).show(R.drawable.prompt_warn, getString(R.string.verified_failed));
        }
    }

    /**
     * Posts the typed text through a new local CommentsManager; the field instance is only used
     * inside buildForwardParams. The callbacks set resultCode, which finish reports later. Success
     * closes the screen after 2000 ms, while failure and rejection leave it open.
     */
    private void submitForward() {
        CommentsManager commentsManager = new CommentsManager();
        final HashMap<String, Object> params = buildForwardParams();
        commentsManager.sendComment(params, new CommentPostCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onFail() {
                Toast.makeText(context, "转发失败", Toast.LENGTH_SHORT).show();
                resultCode = Activity.RESULT_CANCELED;
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
                resultCode = Activity.RESULT_OK;
                // resultCode is set to RESULT_OK before finish runs through the handler 2000 ms
                // later, so the caller receives RESULT_OK.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ForwardActivity.this.finish();
                    }
                }, 2000L);
            }

            @Override
            public void onRejected() {
                // A rejection only shows a toast and leaves resultCode as it was.
                Toast.makeText(context, "转发失败,暂不支持转发", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the comment form. Several values go out under two keys: quoteId as comment_id and
     * docId, the extension type as doc_type and type, and its url as doc_link and linkUrl.
     * getExtension() is read directly, so ForwardData must carry an Extension on this path.
     */
    private HashMap<String, Object> buildForwardParams() {
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("isSync", "1");
        map.put("parent_guid", parentGuid);
        map.put("comment_id", forwardData.getQuoteId());
        // Coordinates come from DeviceInfo here, while forward takes them from the saved location.
        map.put("lon", DeviceInfo.getLongitude());
        map.put("lat", DeviceInfo.getLatitude());
        map.put("location", CommentsManager.getLocation());
        map.put("device_type", "" + Build.MODEL);
        map.put("isTrends", "1");
        map.put("userimg", UserAccountStore.getInstance().getString("thumbnails"));

        map.put("sub_id", forwardData.getSubId());
        map.put("sub_name", forwardData.getSubName());
        map.put("sub_type", forwardData.getSubType());
        map.put("doc_type", forwardData.getExtension().getType());
        map.put("doc_link", forwardData.getExtension().getUrl());
        map.put("doc_thumbnail", forwardData.getDocThumbnail());

        // theme is sent only when getThemesJson returns text, that is, when the item has at least
        // one theme.
        if (!TextUtils.isEmpty(forwardData.getThemesJson())) {
            map.put("theme", forwardData.getThemesJson());
        }

        map.put("titleStr", forwardData.getDocName());
        map.put("docUrl", forwardData.getCommentsUrl());
        // content is the raw, untrimmed text, even though the send click tested the trimmed text
        // for emptiness.
        map.put("content", editText.getText().toString());

        map.put("linkUrl", forwardData.getExtension().getUrl());
        map.put("type", forwardData.getExtension().getType());
        map.put("docId", forwardData.getQuoteId());
        // CommentsManager derives skey from the item title and the comments url.
        map.put("skey", commentsManager.getSkey(forwardData.getDocName(), forwardData.getCommentsUrl()));

        return map;
    }

    /**
     * Any exit through the back view or the back key first cancels the result and hides the
     * keyboard. Without edits the screen closes at once. With edits a dialog asks first: only its
     * first listener closes the screen, and null is passed for the second.
     */
    private void confirmExit() {
        resultCode = Activity.RESULT_CANCELED;
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (!edited) {
            finish();
        } else {
            DialogUtil.showUpdateDialog(this, "确认退出？", "", "确认", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ForwardActivity.this.finish();
                }
            }, null);
        }
    }

    /**
     * The back key goes through the same confirmation as the back view.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Every close passes through here, including the delayed one after a successful send.
     * setResult must run before super.finish for the caller to receive resultCode.
     */
    @Override
    public void finish() {
        setResult(resultCode);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.finish();
    }


    public static void shareCallback(Context context, ShareBean nodeShareBean, ShareDialog.ForwardListener listener){

    }

    //-----------------------------------------------转发相关
    private static Map<String, Long> limitMap;

    /**
     * Instant forward with no user text. Null data is ignored, and an item forwarded successfully
     * less than three minutes ago is refused with a toast. The share action statistic is recorded
     * before the request, whatever the request's outcome.
     */
    private static void forward(final Context context, final ForwardData data) {

        if (data == null) {
            return;
        }

        if (isRecentlyForwarded(context, data.getQuoteId())) {
            Toast.makeText(context, "转发过于频繁", Toast.LENGTH_SHORT).show();
            return;
        }

        new ActionStatistic.Builder().addId("freshts_" + data.getQuoteId())
                .addSrc(data.getSubId()).addType(StatisticUtil.StatisticRecordAction.share_newth)
                .builder().runStatistics();

        // uid and token from the account store fill the format slots of FORWARD_URL, in that
        // order.
        String forwardUrl = UrlBuilder.build(String.format(AppConfig.FORWARD_URL,
                UserAccountStore.getInstance().getString("uid"),
                UserAccountStore.getInstance().getString("token")));
        IfengLocation location = LocationHelper.getInstance().getSavedLocation();
        // Without a saved location, a new IfengLocation is used, so lon, lat, ip_from and the
        // address fallback take whatever values a fresh instance holds.
        if (location == null) {
            location = new IfengLocation();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("quote_id", data.getQuoteId());
        map.put("contents", "");
        map.put("doc_name", data.getDocName());
        map.put("doc_thumbnail", data.getDocThumbnail());
        // An item with no Extension is sent with an empty link and the type doc.
        map.put("doc_link", data.getExtension() == null ? "" : data.getExtension().getUrl());
        map.put("sub_id", data.getSubId());
        map.put("sub_name", data.getSubName());
        map.put("sub_type", data.getSubType());
        map.put("type", data.getExtension() == null ? "doc" : data.getExtension().getType());
        map.put("device_type", DeviceInfo.getDeviceType());
        map.put("lon", String.valueOf(location.getLongitude()));
        map.put("lat", String.valueOf(location.getLatitude()));
        map.put("ip_from", location.getCity());

        if (!TextUtils.isEmpty(data.getThemesJson())) {
            map.put("theme", data.getThemesJson());
        }

        // The saved location name wins; the location address is used only when that name is empty.
        String locationString = LocationHelper.getSavedLocationName();
        map.put("location", TextUtils.isEmpty(locationString) ? location.getAddress() : locationString);

        RequestCallback<FreshNewsBean> requestListener = new RequestCallback<FreshNewsBean>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, FreshNewsBean> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, FreshNewsBean> request) {
                Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
                // Only a successful forward starts the three-minute limit for this quote id, so a
                // failure leaves the item free to retry at once. limitMap is already loaded here,
                // because isRecentlyForwarded ran earlier in forward. A copy is handed to the
                // writer thread, so it serializes a snapshot rather than the live map.
                limitMap.put(data.getQuoteId(), System.currentTimeMillis());
                saveLimitData(context, new HashMap<String, Long>(limitMap));
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, FreshNewsBean> request) {
                Toast.makeText(context, "转发失败", Toast.LENGTH_SHORT).show();
            }
        };

        // The request goes out as a POST with map as its parameters, and its result is parsed into
        // a FreshNewsBean.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                forwardUrl, requestListener, FreshNewsBean.class, ApiUrls.freshNewsParser(),
                true, 257).setPost(true).setParams(map));
    }

    /**
     * Loads limitMap from disk on first use. An entry younger than 180000 ms blocks the forward.
     * Stored at 1,000,000 and checked at 1,100,000, the gap is 100,000, so true is returned.
     * Checked at 1,200,000, the gap is 200,000, so the stale entry is dropped from memory and
     * false is returned. The file keeps that entry until the next successful forward rewrites it.
     */
    private static boolean isRecentlyForwarded(Context context, String quoteId) {
        if (limitMap == null) {
            loadLimitData(context);
        }
        if (limitMap.containsKey(quoteId)) {// 转发过于频繁
            if ((System.currentTimeMillis() - limitMap.get(quoteId)) < 180 * 1000L) {
                return true;
            } else {
                limitMap.remove(quoteId);
            }
        }
        return false;
    }

    /**
     * Reads the JSON map of quote id to last-forward time. Empty text or any parse error leaves an
     * empty map, so limitMap is never null after this call. The TypeToken supplies the generic
     * HashMap<String, Long> type that Gson cannot get from the class alone because of type
     * erasure.
     */
    private static void loadLimitData(Context context) {
        String data = ConfigLoader.readFileText(context, "limit_data.txt");
        if (!TextUtils.isEmpty(data)) {
            try {
                Gson serializer = new Gson();
                TypeToken<HashMap<String, Long>> typeRef = new TypeToken<HashMap<String, Long>>() {
                };
                limitMap = (Map<String, Long>) serializer.fromJson(data, typeRef.getType());
            } catch (Exception e) {
                limitMap = null;
            }
        }

        if (limitMap == null) {
            limitMap = new HashMap<String, Long>();
        }
    }

    /**
     * Writes the whole map as JSON on a new thread, replacing the file contents in private mode.
     * Errors are only printed, and the stream is closed in finally whether or not the write
     * worked.
     */
    private static void saveLimitData(final Context context, final Map<String, Long> limit) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outStream = null;
                try {
                    outStream = context.openFileOutput("limit_data.txt", Context.MODE_PRIVATE);
                    outStream.write(new Gson().toJson(limit).getBytes());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Returns null for a null item. Otherwise the item's type decides where the fields come from:
     * feed items and theme items copy their own fields, and a ShareBean becomes a web link. Any
     * other Serializable yields a ForwardData with every field null.
     */
    private static ForwardData buildForwardData(Serializable listItemData, String ref) {
        ForwardData data = null;
        if (listItemData != null) {
            data = new ForwardData();

            // ch is the channel whose id equals ref. It is only used for theme items, and it stays
            // null when ref is null or matches no channel.
            Channel ch = null;
            if (ref != null) {
                for (Channel tmp : AppConfig.CHANNELS) {
                    if (ref.equals(tmp.getId())) {
                        ch = tmp;
                        break;
                    }
                }
            }

            if (listItemData instanceof FreshNewsFeedData) {
                FreshNewsFeedData freshData = (FreshNewsFeedData) listItemData;
                data.setQuoteId(freshData.getComment_id());
                data.setDocThumbnail(freshData.getDoc_thumbnail());
                data.setDocName(freshData.getDoc_name());
                data.setExtension(freshData.getLink());
                data.setSubId(freshData.getSub_id());
                data.setSubName(freshData.getSub_name());
                data.setSubType(freshData.getSub_type());
                data.setCommentsUrl(freshData.getComments_url());

                // Feed items keep their own themes; the channel found from ref is not used for
                // them.
                data.setThemes(freshData.getThemes());

            } else if (listItemData instanceof ThemeDataListItemData) {
                ThemeDataListItemData themeData = (ThemeDataListItemData) listItemData;
                data = new ForwardData();
                data.setQuoteId(themeData.getComment_id());
                data.setDocThumbnail(themeData.getDoc_thumbnail());
                data.setDocName(themeData.getDoc_name());
                data.setExtension(themeData.getLink());
                data.setSubId(themeData.getSub_id());
                data.setSubName(themeData.getSub_name());
                data.setSubType(themeData.getSub_type());
                data.setCommentsUrl(themeData.getComments_url());

                // A theme item gets a one-element theme list built from the matched channel, with
                // every # removed from the channel name, so #Sports# becomes Sports.
                if (ch != null) {
                    String channelName = ch.getName();
                    if (channelName != null) {
                        channelName = channelName.replace("#", "");
                    }
                    ThemesBean themesBean = new ThemesBean();
                    themesBean.setId(ch.getId());
                    themesBean.setName(channelName);
                    ArrayList<ThemesBean> list = new ArrayList<ThemesBean>();
                    list.add(themesBean);
                    data.setThemes(list);
                }
            } else if (listItemData instanceof ShareBean) {
                // A shared page (ShareUtil.startForward): its title, picture and address; the
                // address is the link a "web" item opens, and stands for the quoted id when the
                // page has none. A page has no source account: those fields go empty, as the
                // forward's form takes no null value.
                ShareBean shareBean = (ShareBean) listItemData;
                data.setQuoteId(shareBean.getDocumentId() != null ? shareBean.getDocumentId() : shareBean.getShareUrl());
                data.setDocThumbnail(shareBean.getThumbnail() != null ? shareBean.getThumbnail() : "");
                data.setDocName(shareBean.getTitle());
                data.setSubId("");
                data.setSubName("");
                data.setSubType("");
                data.setCommentsUrl(shareBean.getShareUrl());
                Extension link = new Extension();
                link.setType("web");
                link.setUrl(shareBean.getShareUrl());
                data.setExtension(link);
            }
        }
        return data;
    }

    /**
     * Flat holder for the fields that both forward paths send. Its private constructor means only
     * code inside ForwardActivity can create one, and here that is buildForwardData.
     */
    static class ForwardData {
        private String quoteId;
        private String docName;
        private String docThumbnail;
        private Extension extension;
        private String subId;
        private String subName;
        private String subType;
        private String commentsUrl;
        private ArrayList<ThemesBean> themes;

        private ForwardData() {
        }

        public void setThemes(ArrayList<ThemesBean> themes) {
            this.themes = themes;
        }

        public String getQuoteId() {
            return quoteId;
        }

        public void setQuoteId(String quoteId) {
            this.quoteId = quoteId;
        }

        public String getDocName() {
            return docName;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public String getDocThumbnail() {
            return docThumbnail;
        }

        public void setDocThumbnail(String docThumbnail) {
            this.docThumbnail = docThumbnail;
        }

        public Extension getExtension() {
            return extension;
        }

        public void setExtension(Extension extension) {
            this.extension = extension;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }

        public String getSubName() {
            return subName;
        }

        public void setSubName(String subName) {
            this.subName = subName;
        }

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getCommentsUrl() {
            return commentsUrl;
        }

        public void setCommentsUrl(String commentsUrl) {
            this.commentsUrl = commentsUrl;
        }

        /**
         * Serializes themes to a JSON array on each call. A null or empty list, or a serialization
         * error, gives null, and callers then leave out the theme parameter.
         */
        public String getThemesJson(){
            String themesJson = null;

            try {
                if (themes != null && themes.size() > 0) {
                    Gson jsonSerializer = new Gson();
                    themesJson = jsonSerializer.toJson(themes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return themesJson;
        }
    }
}
