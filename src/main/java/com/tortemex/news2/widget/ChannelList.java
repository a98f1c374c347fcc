/*
 * Paged list view with a header, used for channel content. Every constructor runs the same setup,
 * which removes the vertical fading edge and reduces the top padding by 2 px. setAdapter remembers
 * the adapter by its type before handing it to the parent, and bindPageLoader resets the trigger
 * mode after the parent binds. A static helper packs extras into a Bundle to open the video page,
 * and computeColumnWidths fills static widths shared by every instance.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListAdapter;

import com.tortemex.news2.R;

import unnamed.DensityUtil;
import unnamed.ListAdapter2;
import unnamed.PageLoader;
import unnamed.ViewTypeListAdapter;

public class ChannelList  extends PageListViewWithHeader {

    /**
     * Static, so one computeColumnWidths call sets these widths for all instances, and the last
     * call wins.
     */
    public static int picWidth;
    public static int leftWidth;
    public static int rightWidth;

    /**
     * Opens the video page (or video column, by the action) with the given extras: text as
     * strings, other serializable values as they are.
     */
    public static void startVideo(android.content.Context context, java.util.HashMap<String, Object> extras,
            com.tortemex.news2.bean.Channel channel, String action) {
        android.os.Bundle bundle = new android.os.Bundle();
        if (extras != null) {
            // String is tested first because it is also Serializable; null values, and values that
            // are neither type, are left out of the bundle.
            for (java.util.Map.Entry<String, Object> entry : extras.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(entry.getKey(), (String) value);
                } else if (value instanceof java.io.Serializable) {
                    bundle.putSerializable(entry.getKey(), (java.io.Serializable) value);
                }
            }
        }
        unnamed.ActivityLauncher.startVideoDetailWithBundle(context, bundle, channel, action, null);
    }

    public void computeColumnWidths(Context context, DisplayMetrics metrics) {
        // Each of these string resources must hold a plain integer, or parseInt throws
        // NumberFormatException.
        int leftSize = Integer.parseInt(getResources().getString(R.string.description_leftWidth));
        int rightSize = Integer.parseInt(getResources().getString(R.string.description_rightWidth));
        int picSize = Integer.parseInt(getResources().getString(R.string.description_picWidth));
        // Each size is combined with metrics.density through DensityUtil.roundProduct.
        leftWidth = DensityUtil.roundProduct(leftSize, metrics.density);
        rightWidth = DensityUtil.roundProduct(rightSize, metrics.density);
        picWidth = DensityUtil.roundProduct(picSize, metrics.density);
    }

    public ChannelList(Context context) {
        super(context);
        initList();
    }

    public ChannelList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initList();
    }

    public ChannelList(Context context, PageLoader<?> param,
                       int num, String catid, String path, String key) {
        super(context, param, num, catid, path, key);
        initList();
    }

    public ChannelList(Context context, PageLoader<?> request,
                       int pullFlag) {
        super(context, request, pullFlag);
        initList();

    }

    public ChannelList(Context context, PageLoader<?> request ) {
        super(context, request );
        initList();

    }

    private void initList() {
        setVerticalFadingEdgeEnabled(false);
        setPadding(getPaddingLeft(), getPaddingTop() - 2, getPaddingRight(),
                getPaddingBottom());
    }

    ListAdapter2 gridAdapter;
    ViewTypeListAdapter listAdapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter of both types is stored only as gridAdapter, and the field for the other type
        // keeps its earlier value.
        if (adapter instanceof ListAdapter2){
            gridAdapter = (ListAdapter2)adapter;
        }else if(adapter instanceof ViewTypeListAdapter){
            listAdapter = (ViewTypeListAdapter)adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void bindPageLoader(PageLoader loader) {
        super.bindPageLoader(loader);
        // Runs after the parent's binding so that trigger mode 0 replaces whatever the parent set.
        setTriggerMode(0);
    }
    @Deprecated
    public void setFooterHeight(int height) {
    }
    public View getFooter(){
        // Returns the footer view inherited from the parent list.
        return footer;
    }
}
