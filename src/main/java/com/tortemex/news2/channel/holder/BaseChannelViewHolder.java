package com.tortemex.news2.channel.holder;

import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.bean.statistics.ExposureReportBean;

/**
 * Base holder of the channel lists: looks up its views once through bindViews when it is made,
 * and hears from the adapter when its row is attached, detached or recycled.
 */
public class BaseChannelViewHolder extends RecyclerView.ViewHolder {

    /** What the row's last exposure reported, kept with the row. */
    protected ExposureReportBean exposureReportBean;

    public BaseChannelViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    /** Looks up the row's child views; subclasses keep them in fields. */
    protected void bindViews(View itemView) {
    }

    public void setExposureReportBean(ExposureReportBean exposureReportBean) {
        this.exposureReportBean = exposureReportBean;
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }

    /** Releases what the last bind left on the row before the holder is reused. */
    public void recycle() {
    }
}
