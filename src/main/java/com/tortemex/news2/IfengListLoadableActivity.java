package com.tortemex.news2;

import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.ListLoadableActivity;

import unnamed.ImageRequest;
import unnamed.NetworkUtils;
import unnamed.PromptToast;
import unnamed.RequestManager;

/**
 * Base of the screens that load a list page by page through the app's request pool.
 */
public abstract class IfengListLoadableActivity<T extends PageEntity> extends ListLoadableActivity<T> {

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
            PromptToast.getInstance(this).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        }
    }
}
