package com.tortemex.news2.photo_text_live;

import com.tortemex.news2.advertise.MallDetailActivity;

/**
 * The photo-and-text live page ("text_live"): the live's web page of the extra "URL", or, opened by
 * the live's id "LR_ID" alone (an article's link, a push), of that id ("is_show_toolbar",
 * "extra.com.ifeng.news2.list_item_title" also carried), shown as MallDetailActivity shows a web page.
 */
public class PhotoTextNewActivity extends MallDetailActivity {

    @Override
    public void initExtras() {
        if (getIntent().getStringExtra("URL") == null) {
            getIntent().putExtra("URL", "https://live.newsportal.example/live.html?liveid=" + getIntent().getStringExtra("LR_ID"));
        }
        super.initExtras();
    }
}
