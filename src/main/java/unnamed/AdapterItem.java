/*
 * Base for list row models: it holds one data object and an optional UI Handler. Layout id, view
 * type, enabled state and rendering are left to subclasses, which an adapter such as ItemAdapter
 * calls for each position.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class AdapterItem<T> implements AdapterItem2 {
    public boolean isAutoExposure = true;
    protected T data;
    protected Handler mUIHandler;
    /**
     * Null until the adapter calls setConvertViewClickListener, so subclasses must null-check it
     * when a click arrives.
     */
    protected ConvertViewClickListener mConvertViewClickListener;

    public AdapterItem(T data) {
        this.data = data;
    }

    public AdapterItem(T data, Handler handler) {
        this.data = data;
        this.mUIHandler = handler;
    }

    public Handler getHandler() {
        return mUIHandler;
    }

    public T getData() {
        return this.data;
    }

    public abstract int getResource();

    public abstract int getItemViewType();

    @Override
    public int getAdapterType() {
        // Delegates to getItemViewType so that both type queries always agree.
        return getItemViewType();
    }

    public abstract boolean isEnabled();

    public abstract void renderConvertView(Context context, View convertView, int position,
                                           String referPage);

    public int getModuleID() {
        return 0;
    }

    /**
     * 设置列表View的click事件
     *
     * @param convertViewClickListener 点击监听
     */
    public void setConvertViewClickListener(ConvertViewClickListener convertViewClickListener) {
        mConvertViewClickListener = convertViewClickListener;
    }

    /**
     * 手动曝光
     */
    public void sendExposureManually(int position, String referPage) {
        //为true说明item曝光是自动的，否则为手动
        isAutoExposure = true;
    }

    public interface ConvertViewClickListener {

        void onSupportViewClick(View view);

        void onViewClick(View view, int position);

    }
}
