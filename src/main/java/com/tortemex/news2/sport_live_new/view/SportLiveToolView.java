package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Bottom toolbar of a sport live page (back, write comment, share, data); it holds the buttons
 * its layout gives it and knows the match it belongs to.
 */
public class SportLiveToolView extends LinearLayout {

    private String documentId;

    public SportLiveToolView(Context context) {
        super(context);
        init();
    }

    public SportLiveToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SportLiveToolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** The match (document) the toolbar's actions refer to; kept as the toolbar's tag. */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
        setTag(documentId);
    }
}
