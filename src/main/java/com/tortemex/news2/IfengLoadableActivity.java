/*
 * Base activity for screens that load data, adding app-wide lifecycle bookkeeping to
 * LoadableActivity. When the app goes to the background it stores the time and records an end
 * event; when it comes back it checks whether a restart is needed and records an app start. The
 * static flag IfengNewsApp.isNetworkReady is set on going to the background and read and cleared
 * on return, so it marks a return from the background. Resumes also report a pending back
 * navigation, and failed loads show a toast when offline.
 */
package com.tortemex.news2;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.util.RestartManager;
import com.tortemex.news2.util.StatisticUtil;
import com.jaltavia.loader.LoadableActivity;

import java.io.Serializable;

import unnamed.ImageRequest;
import unnamed.NetworkUtils;
import unnamed.PromptToast;
import unnamed.RequestManager;

/**
 * 基础的加载窗口容器Activity
 */
public abstract class IfengLoadableActivity<T extends Serializable> extends LoadableActivity<T>
{
    protected PromptToast toastHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        toastHelper = PromptToast.getInstance(context);
    }

    @Override
    protected void onAppForeground() {
        super.onAppForeground();

        // Only when no restart is triggered does the app record a start, re-enable itself and
        // reset lastPageType to 1; lastPageType is read before that reset, so the start is tagged
        // with the previous page type.
        if(!RestartManager.checkRestart(this, IfengNewsApp.lastCheckTime, RestartManager.FROM_FOREGROUND))
        {
            if (IfengNewsApp.isNetworkReady) {
                StatisticUtil.recordAppStart(AppBaseActivity.lastPageType, "");
            }
            IfengNewsApp.getInstance().setEnabled(true);
            AppBaseActivity.lastPageType = 1;
        }
        IfengNewsApp.isFirstRun = true;

        if (IfengNewsApp.isNetworkReady) {
            // commit writes synchronously; the entry time is stored once per return from the
            // background, because the flag is cleared right after.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("entryTime", System.currentTimeMillis()).commit();
            IfengNewsApp.isNetworkReady = false;
        }

        StatisticUtil.cancelDelayedEnd();
    }

    @Override
    protected void onAppBackground() {
        super.onAppBackground();

        // Saved so that the restart checks in onAppForeground and onResume can compare against the
        // moment the app left the foreground.
        IfengNewsApp.lastCheckTime = System.currentTimeMillis();

        if (!isNavigatingInside()) {
            StatisticUtil.recordEndByHome();
        }
        IfengNewsApp.isNetworkReady = true;
    }

    @Override
    protected void onResume() {

        // The restart check runs before the base class resumes.
        RestartManager.checkRestart(this, IfengNewsApp.lastCheckTime, RestartManager.FROM_RESUME);

        super.onResume();

        // Only the flag is cleared after recording; backPageId and backPageType keep their values.
        if(StatisticUtil.needRecordBack)
        {
            StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.page,
                    "id=" + StatisticUtil.backPageId + "$ref=back$type=" + StatisticUtil.backPageType);
            StatisticUtil.needRecordBack = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 传递统一的请求池,由IfengNewsApp.getHttpManager()提供
     */
    public RequestManager getRequestManager() {
        return IfengNewsApp.getHttpManager();
    }

    /**
     * 加载失败时，无网络则给出提示toast.
     */
    @Override
    public void onLoadFail(ImageRequest<?, ?, T> request) {
        super.onLoadFail(request);
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(this).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
	@Override
	public void onLoadFinish(ImageRequest<?, ?, T> request)
	{
		super.onLoadFinish(request);
	}

}
