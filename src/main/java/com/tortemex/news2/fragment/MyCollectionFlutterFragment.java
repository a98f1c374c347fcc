/*
 * Shows the user's saved items in a Flutter view named "user_collection" and links it to native
 * code through the method channel "method_channel_user_collection". Flutter calls handleMethodCall
 * to read night mode and font scale, fetch pages of collections, delete entries, open an item,
 * open the login page and report clicks; replies go back through MethodChannel.Result. Native code
 * also pushes events to Flutter: a sync-success broadcast sends event_reload, and each onResume
 * sends the login status and event_resume. After the user returns from an opened item, onResume
 * also sends the ids deleted while they were away. CollectionManager's isReturn flag and
 * deleted-id set are shared state: opening an item sets the flag and clears the ids, onResume
 * consumes both, and onDestroy resets the flag.
 */
package com.tortemex.news2.fragment;

import unnamed.DeepLinkRouter;

import unnamed.AppConfig;

import unnamed.DisplayUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.CollectionBean;
import com.tortemex.news2.bean.CollectionUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragmentActivity;

import io.flutter.facade.Flutter;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.util.Set;

import unnamed.CollectionManager;
import unnamed.CollectionManager;
import unnamed.KeyEventHandler;
import unnamed.FontScaleUtil;
import unnamed.ImmersiveUtil;
import unnamed.UserAccountStore;
import unnamed.Logger;
import com.google.gson.Gson;

@NBSInstrumented
public class MyCollectionFlutterFragment extends Fragment implements KeyEventHandler
{
    /**
     * Serves as the log tag and as the back stack entry name that onKey pops up to, inclusive.
     */
    public static final String TAG = "MyCollectionFlutterFragment";

    private String referrer;
    /**
     * Created with no looper argument, so it runs posted tasks on the looper of the thread that
     * builds the fragment; every push to Flutter goes through it rather than calling the channel
     * directly.
     */
    private Handler handler = new Handler();
    private View statusBarPlaceView;
    private MethodChannel methodChannel;

    /**
     * Registered in onCreateView for the collection sync-success action and unregistered in
     * onDestroy; each broadcast makes Flutter reload its list.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The channel call is deferred to the handler's looper instead of running inside
            // onReceive.
            handler.post(this::sendReloadEvent);
            Logger.info(TAG, "send reload");
        }

        private void sendReloadEvent()
        {
            methodChannel.invokeMethod("event_reload", null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        // Only BaseFragmentActivity hosts get the listener. Under any other host, onKey
        // is never called from here.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).addDispatchKeyEventListener(this);
        }
    }

    /**
     * Records one page view with id sc, the referrer taken from the fragment arguments and type
     * other; it runs on each onCreateView.
     */
    private void reportPageStatistic() {
        PageStatistic.newPageStatistic()
                .addID(StatisticUtil.StatisticPageType.sc.toString())
                .addRef(this.referrer)
                .addType(StatisticUtil.StatisticPageType.other)
                .start();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View flutterContainer = inflater.inflate(R.layout.flutter_view_user_collection, container, false);

        statusBarPlaceView = flutterContainer.findViewById(R.id.view_status_bar_place_bg);
        // Must follow the findViewById above, because adjustStatusBarPlace dereferences
        // statusBarPlaceView.
        adjustStatusBarPlace();

        FlutterView flutterView = Flutter.createView(getActivity(), getLifecycle(), "user_collection");

        LinearLayout linearLayout = flutterContainer.findViewById(R.id.ll_flutter_view_user_collection_container);
        // The container stays invisible until Flutter reports its first drawn frame, so an empty
        // view is never shown before content.
        linearLayout.setVisibility(View.INVISIBLE);
        flutterView.addFirstFrameListener(() -> showLayout(linearLayout));
        linearLayout.addView(flutterView);

        IntentFilter filter = new IntentFilter("com.tortemex.news2.collect.ACTION_COLLECT_SYN_SUCCESS");
        // Registration is done on the host activity each time the view is created.
        getActivity().registerReceiver(reloadReceiver, filter);

        Bundle bundle = getArguments();
        // The fragment needs arguments here; a null bundle would throw on getString before the
        // channel is created.
        referrer = bundle.getString("ifeng.page.attribute.ref");
        reportPageStatistic();

        // The collection manager is set up before the Flutter side asks for collections.
        CollectionManager.init(getActivity());

        String methodChannelName = "method_channel_user_collection";
        // The channel is bound to this view's Flutter engine. The reload receiver and the posted
        // resume pushes all use this field, so they need it to be set first.
        methodChannel = new MethodChannel(flutterView, methodChannelName);
        methodChannel.setMethodCallHandler(this::handleMethodCall);

        return flutterContainer;
    }

    /**
     * Static so that the first-frame lambda captures only the layout.
     */
    private static void showLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on the method name sent from Flutter; each handled name ends in break, and any
     * other name is answered with notImplemented.
     */
    private void handleMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "get_page_night_mode": {
                // 白天夜间
                result.success(AppConfig.isNightMode);
                break;
            }
            case "user_collection_back_page": {
                // 后退一页
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            }
            case "user_collection_get_font_scale": {
                // 文章字号
                String appFontScaleName = FontScaleUtil.getFontScaleName(getContext());
                result.success(appFontScaleName);
                break;
            }
            case "get_user_collection": {
                // 获取收藏内容
                Logger.debug(TAG, "get_user_collection");

                // pageNum must be present and an Integer; a missing value unboxes null and throws.
                int pageNum = (int) methodCall.argument("pageNum");
                String tab = methodCall.argument("type");
                // A null or empty type becomes "" before it is passed on.
                tab = TextUtils.isEmpty(tab) ? "" : tab;

                fetchCollections(pageNum, tab, new CollectionManager.LoadCallback() {
                    @Override
                    public void onSuccess(CollectionUnit data) {
                        if (data != null) {
                            // The whole CollectionUnit is sent as a JSON string, so Flutter
                            // decodes text rather than receiving a map.
                            String itemListJson = new Gson().toJson(data);
                            Logger.debug(TAG, "itemListJson:" + itemListJson);
                            result.success(itemListJson);
                        }
                    }

                    @Override
                    public void onFailure(CollectionUnit collectionUnit) {
                        if (UserAccountStore.getInstance().isLoggedIn()) {
                            // 未登录时出错不弹出 "网络异常，请检查网络设置"
                            result.error("100", "网络异常，请检查网络设置", null);
                        }
                    }
                });
                break;
            }
            case "user_collection_open_page": {
                // 打开对应的文章页面
                CollectionManager.getInstance().isReturn = true;
                CollectionManager.getInstance().clearDeletedIds();
                Logger.debug(TAG, "user_collection_open_page");

                String args = methodCall.argument("json_data");
                Logger.debug(TAG, "flutter arg:" + args);
                // json_data is parsed with Gson into a CollectionBean, and DeepLinkRouter then
                // opens the matching page.
                CollectionBean collectionBean = new Gson().fromJson(args, CollectionBean.class);
                DeepLinkRouter.openCollection(getActivity(), collectionBean);
                break;
            }
            case "delete_user_collection": {
                // 删除收藏中的某些信息
                ActionStatistic.newActionStatistic().addType("store_del").start();

                String ids = methodCall.argument("ids");
                String docIds = methodCall.argument("docIds");
                // When docIds is null or empty, no deletion is requested at all.
                if (!TextUtils.isEmpty(docIds)) {
                    CollectionManager.getInstance().deleteCollections(docIds, ids, new CollectionManager.DeleteCallback() {
                        @Override
                        public void onSuccess(DeleteCollectionResultBean collectionBean) {
                            // Success and failure both reply through success with the serialized
                            // bean, so Flutter has to tell the outcome from the bean's content.
                            String json = new Gson().toJson(collectionBean);
                            result.success(json);
                        }

                        @Override
                        public void onFailure(DeleteCollectionResultBean collectionBean) {
                            String json = new Gson().toJson(collectionBean);
                            result.success(json);
                        }
                    });
                }
                break;
            }
            case "delete_all_user_collection": {
                // 删除全部收藏
                ActionStatistic.newActionStatistic().addType("store_delall").start();

                CollectionManager.getInstance().deleteAllCollections(new CollectionManager.DeleteCallback() {
                    @Override
                    public void onSuccess(DeleteCollectionResultBean collectionBean) {
                        String json = new Gson().toJson(collectionBean);
                        result.success(json);
                    }

                    @Override
                    public void onFailure(DeleteCollectionResultBean collectionBean) {
                        if (UserAccountStore.getInstance().isLoggedIn()) {
                            // 未登录时出错不弹出 "网络异常，请检查网络设置"
                            String code = collectionBean.status == 0 ? "0" : "100";
                            String errorMessage = collectionBean.status == 0 ? "您的操作过于频繁，请稍后重试" : "网络异常，请检查网络设置";
                            result.error(code, errorMessage, null);
                        }
                    }
                });
                break;
            }
            case "user_collection_click_edit_statistic": {
                // 点击编辑
                boolean isEdit = methodCall.argument("isEdit");
                if (isEdit) {
                    ActionStatistic.newActionStatistic().addType("store_edit").start();
                }
                break;
            }
            case "user_collection_click_type_statistic": {
                // 点击分类
                String type = methodCall.argument("type");
                reportStoreClick(type);
                break;
            }
            case "user_collection_open_login_page": {
                // 打开登录页
                openLoginPage(101);
                // The login activity is started with request code 101.
                break;
            }
            default: {
                result.notImplemented();
            }
        }
    }

    /**
     * 点击收藏的分类统计
     */
    private void reportStoreClick(String type) {
        // type must not be null, because a switch on a null string throws. Types outside the cases
        // leave storeType null, so nothing is recorded. For example, "topic2" gives mystore_zt,
        // while "audio" records nothing.
        String storeType = null;
        switch (type) {

            case "gregnewslist"://24小时要闻
                storeType = "mystore_24xs";
                break;
            case "hotspotlist"://热点聚焦
                storeType = "mystore_rdjj";
                break;
            case "web"://直播
                storeType = "mystore_zb";
                break;
            case "slide"://图集
                storeType = "mystore_tj";
                break;
            case "videoPage"://视频
                storeType = "mystore_sp";
                break;
            case "doc"://文章
                storeType = "mystore_wz";
                break;
            case "topic":
            case "topic2":
            case "topic3"://专题
                storeType = "mystore_zt";
                break;
        }

        if (!TextUtils.isEmpty(storeType)) {
            ActionStatistic.newActionStatistic().addType(storeType).start();
        }
    }

    private void openLoginPage(int requestCode) {
        // The ref extra is set to sc so the login page records this page as its referrer.
        Intent loginIntent = new Intent(getActivity(), AccountLoginActivity.class);
        loginIntent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.sc.toString());
        loginIntent.setClass(getActivity(), AccountLoginActivity.class);
        startActivityForResult(loginIntent, requestCode);

        // The slide-in transition is applied right after the activity starts.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Three pushes are queued on the handler in order: login status, then event_resume, then
     * (after a return) the deleted-id list, so Flutter receives the state before the list.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // 登录状态推送
        handler.post(this::sendLoginStatus);
        // event resume
        handler.post(this::sendResumeEvent);

        // 是否返回
        boolean isReturn = CollectionManager.getInstance().isReturn;
        // Everything below runs only when the user is coming back from an item opened through
        // user_collection_open_page.
        if (!isReturn) return;
        PageStatistic.newPageStatistic()
                .addID(StatisticUtil.StatisticPageType.sc.toString())
                .addRef(StatisticUtil.StatisticPageType.back.toString())
                .addType(StatisticUtil.StatisticPageType.other)
                .start();
        // Reset so that a later resume that did not open an item neither reports a back view nor
        // pushes ids again.
        CollectionManager.getInstance().isReturn = false;

        // 删除的收藏列表推送
        Set<String> deleteList = CollectionManager.getInstance().getDeletedIds();
        if (deleteList != null && deleteList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (String id : deleteList) {
                ids.append(id).append(",");
            }
            // Drops the trailing comma. For example, ids {a, b} build "a,b," and become "a,b". The
            // id order follows the set's own iteration order.
            String idList = ids.toString().substring(0, ids.toString().length() - 1);
            Logger.info(TAG, idList);
            handler.post(() -> sendDeleteList(idList));

            // 发送给flutter后清空
            CollectionManager.getInstance().clearDeletedIds();
        }


    }

    private void sendLoginStatus() {
        // Login state here comes from isLoggedIn, while fetchCollections decides by whether the
        // uid string is empty.
        String loginStatus = UserAccountStore.getInstance().isLoggedIn() ? "user_collection_login" : "user_collection_unlogin";
        methodChannel.invokeMethod("set_user_login_status", loginStatus);
    }

    private void sendResumeEvent() {
        methodChannel.invokeMethod("event_resume", null);
    }

    private void sendDeleteList(String args) {
        methodChannel.invokeMethod("set_user_delete_list_collection", args);
    }

    /**
     * When a placeholder is needed, its height is set to the status bar height; otherwise it is
     * GONE and takes no space.
     */
    private void adjustStatusBarPlace() {
        if (needsStatusBarPlace()) {
            statusBarPlaceView.setVisibility(View.VISIBLE);
            int height = DisplayUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusBarPlaceView.getLayoutParams();
            layoutParams.height = height;
            statusBarPlaceView.setLayoutParams(layoutParams);
        } else {
            statusBarPlaceView.setVisibility(View.GONE);
        }
    }


    /**
     * IfengTabMainActivity hosts answer from their translucency setting, other hosts from
     * ImmersiveUtil, and a detached fragment returns false.
     */
    public boolean needsStatusBarPlace() {
        if (getActivity() instanceof IfengTabMainActivity) {
            return ((IfengTabMainActivity) getActivity()).isStatusBarTranslucent();
        } else if (getActivity() != null) {
            return ImmersiveUtil.isImmersive(getActivity());
        } else {
            return false;
        }
    }

    private void fetchCollections(int pageNum, String type, CollectionManager.LoadCallback callback) {
        // An empty or null uid loads local collections for that uid and ignores pageNum; a
        // non-empty uid loads the requested page remotely.
        if (TextUtils.isEmpty(UserAccountStore.getInstance().getString("uid"))) {
            // 未登录
            CollectionManager.getInstance().loadLocalCollections(type, UserAccountStore.getInstance().getString("uid"), callback);
        } else {
            // 已经登录
            CollectionManager.getInstance().loadCollections(pageNum, type, false, callback);
        }
    }

    @Override
    public boolean onKey(KeyEvent event) {
        // Any action other than ACTION_UP counts, so the pop happens when back is pressed;
        // returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            FragmentManager fragmentManager = getFragmentManager();

            // Pops every entry above the one named TAG and that entry itself.
            fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {

        // 确认从Activity销毁当前页面, 将是否返回设置为false
        CollectionManager.getInstance().isReturn = false;

        FragmentActivity activity = getActivity();

        // The receiver is unregistered and the listener removed under any host. Under
        // IfengTabMainActivity the tab's current fragment is then marked visible again.
        getActivity().unregisterReceiver(reloadReceiver);
        if (activity instanceof IfengTabMainActivity) {
            IfengTabMainActivity tabMainActivity = (IfengTabMainActivity) activity;
            tabMainActivity.removeDispatchKeyEventListener(this);
            tabMainActivity.getCurrentFragment().setUserVisibleHint(true);
        } else if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).removeDispatchKeyEventListener(this);
        }

        // The superclass is called after the receiver and listener cleanup, while getActivity
        // still returns the host.
        super.onDestroy();
    }

}
