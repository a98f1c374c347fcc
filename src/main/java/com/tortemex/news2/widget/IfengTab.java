/*
 * Horizontal tab strip built from XML: a string array resource gives one tab per entry, an
 * optional parallel drawable array gives the icons, and an optional text size overrides the item
 * layout's size. Tabs are inflated into the ifeng_tab container with equal weights and a divider
 * between neighbors, and each tab's view id is its index. A click colors the tapped tab as
 * selected, restores the previous tab and reports the index to the registered listener. selectTab
 * does the same coloring without a callback.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;

/**
 * 动态生成 tabs 选项的组件。支持自定义 tab 的数量、字体大小和图标。
 *
 */
@NBSInstrumented
public class IfengTab extends LinearLayout implements View.OnClickListener {

    private HeaderClickListener listener;
    private View rootView;
    private View selectedTab;
    private Context context;
    private float textSize;

    public IfengTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
        readAttributes(context, attrs);
    }

    private void inflateLayout(Context context) {
        rootView = inflate(context, R.layout.ifeng_tab_layout, this);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IfengChannelHeader);
        // -1 marks an attribute that was not set; without a text array no tabs are built.
        int imgsId = ta.getResourceId(R.styleable.IfengChannelHeader_ich_imgs, -1);
        int textId = ta.getResourceId(R.styleable.IfengChannelHeader_ich_texts, -1);
        // 0 keeps the text size defined by the item layout.
        textSize = ta.getFloat(R.styleable.IfengChannelHeader_ich_textSize, 0F);
        ta.recycle();
        buildTabs(imgsId, textId);

    }

    private void buildTabs(int imgsId, int textId) {
        if (textId != -1) {
            TypedArray ta = getResources().obtainTypedArray(textId);
            TypedArray imgs = null;
            if (imgsId != -1) {
                imgs = getResources().obtainTypedArray(imgsId);
            }
            int N = ta.length();
            LinearLayout ifeng_tab = (LinearLayout) rootView.findViewById(R.id.ifeng_tab);
            for (int i = 0; i < N; i++) {
                LinearLayout v = (LinearLayout) inflate(context, R.layout.ifeng_tab_item, null);
                ((TextView) v.findViewById(R.id.tab_text)).setText(ta.getString(i));
                if(textSize != 0F){
                    ((TextView) v.findViewById(R.id.tab_text)).setTextSize(textSize);
                }
                // Icons are read at the same index as the texts; without an icon array every icon
                // view is hidden rather than left empty.
                if(imgs != null){
                    ((ImageView) v.findViewById(R.id.tab_button)).setImageDrawable(imgs.getDrawable(i));
                }else{
                    ((ImageView) v.findViewById(R.id.tab_button)).setVisibility(GONE);
                }
                // Weight 1 on every tab makes the tabs share the container's free space equally.
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
                v.setOnClickListener(this);
                // The id doubles as the tab position read back in onClick.
                v.setId(i);
                ifeng_tab.addView(v);
                // Dividers go only between tabs, so 3 tabs yield the children tab, divider, tab,
                // divider, tab.
                if(i < N-1){
                    ifeng_tab.addView(getDivider());
                }
            }
            if(imgs != null){
                imgs.recycle();
            }
            ta.recycle();
        }
    }

    private View getDivider(){
        LinearLayout lay = (LinearLayout) inflate(context, R.layout.channel_header_divider, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Centers the divider vertically in the strip.
        params.gravity = Gravity.CENTER_VERTICAL;
        lay.setLayoutParams(params);
        return lay;
    }


    public void setOnHeaderClickListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    public void selectTab(int position) {
        // When AppConfig.isNightMode is true, the night color resources are used.
        final int colorId=AppConfig.isNightMode?R.color.channel_list_title_night_color:R.color.channel_list_title_color;
        final int selColorId=AppConfig.isNightMode?R.color.main_red_night:R.color.red;
        // The previous tab returns to the normal color before the new one is looked up.
        if (selectedTab != null)
            ((TextView) selectedTab.findViewById(R.id.tab_text)).setTextColor(getResources().getColor(colorId));

        // Tabs sit at even child indexes because dividers fill the odd ones: with 3 tabs, position
        // 2 maps to child 4.
        selectedTab = ((LinearLayout) rootView.findViewById(R.id.ifeng_tab)).getChildAt(position * 2);

        TextView tabView = ((TextView) selectedTab.findViewById(R.id.tab_text));
        tabView.setTextColor(getResources().getColor(selColorId));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The clicked view's id is its index, so it both selects the tab and is passed to the
        // listener as pos.
        selectTab(v.getId());
        if (listener != null)
            listener.onHeaderClick(v, v.getId());
        NBSActionInstrumentation.onClickEventExit();
    }

    public interface HeaderClickListener {
        void onHeaderClick(View v, int pos);
    }

}
