/*
 * Draws a list divider row by inflating a layout with two divider images, a history tag and an
 * hours label, and styling them. When built from XML it reads a boolean isHistoryDivider attribute
 * from its own namespace and shows either the history tag or the first divider. The code-only
 * constructor skips that choice and keeps the layout's visibility.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;

public class DividerLine extends RelativeLayout {

    private ImageView divider;
    private ImageView divider2;
    /**
     * Attributes are looked up under this namespace, so layout XML must declare isHistoryDivider
     * with the same URI.
     */
    private final String namespaceUri = "https://api.3g.tortemex.com/textview";
    private View historyTag;
    private TextView hoursText;


    public DividerLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    public DividerLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public DividerLine(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * attrs is dereferenced without a check, so the XML constructors need a non-null set. An
     * absent attribute reads as false, which shows the divider and hides the history tag.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        initViews(context);
        boolean isHistoryDivider = attrs.getAttributeBooleanValue(namespaceUri, "isHistoryDivider", false);
        if (isHistoryDivider) {
            historyTag.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        } else {
            historyTag.setVisibility(GONE);
            divider.setVisibility(VISIBLE);
        }
    }

    /**
     * Only the first divider changes; divider2 keeps the drawable set in initViews.
     */
    public void setBottomDivider(boolean fromTopic) {
        if (fromTopic) {
            divider.setBackgroundResource(R.drawable.topic_lianghui_divider);
        } else {
            divider.setBackgroundResource(R.drawable.channel_divider);
        }
    }

    /**
     * Inflating with this as root attaches the children here. Both dividers start with
     * channel_divider, which setBottomDivider may later replace on the first one.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_list_divider, this);
        divider = (ImageView) view.findViewById(R.id.divider);
        historyTag = view.findViewById(R.id.hisstory_tag);
        hoursText = (TextView) view.findViewById(R.id.hoursBefore);
        divider2 = (ImageView) view.findViewById(R.id.divider2);
        hoursText.setBackgroundResource(R.drawable.channellist_selector);
        hoursText.setTextColor(0xff004276);
        divider.setBackgroundResource(R.drawable.channel_divider);
        divider2.setBackgroundResource(R.drawable.channel_divider);
    }
}
