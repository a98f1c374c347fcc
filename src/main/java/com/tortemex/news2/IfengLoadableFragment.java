/*
 * Base fragment for loads on top of LoadableFragment: it supplies the app-wide request manager,
 * shows a toast on failed loads when offline, and reports a pending back navigation on resume. The
 * loading view handed to the base loader is the loadableView field, which subclasses assign.
 */
package com.tortemex.news2;

import android.os.Bundle;

import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.jaltavia.loader.LoadableFragment;

import java.io.Serializable;

import unnamed.ImageRequest;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.PromptToast;
import unnamed.RequestManager;

public abstract class IfengLoadableFragment<T extends Serializable> extends LoadableFragment<T>
{
    protected LoadableViewWrapper loadableView;
    protected int retryCount=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the flag is cleared after recording; the back page fields keep their values.
        if(StatisticUtil.needRecordBack)
        {
            StatisticUtil.recordActionWithContext(getActivity(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + StatisticUtil.backPageId + "$ref=back$type=" + StatisticUtil.backPageType);
            StatisticUtil.needRecordBack = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public LoadableView getLoadCallback() {
        // Null until a subclass assigns loadableView.
        return loadableView;
    }

    /**
     * 传递统一的请求池,由IfengNewsApp.getHttpManager()提供
     * @return RequestManager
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
            PromptToast.getInstance(getActivity()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
    }

}
