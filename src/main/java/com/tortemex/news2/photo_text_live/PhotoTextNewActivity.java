package com.tortemex.news2.photo_text_live;

import com.tortemex.news2.advertise.MallDetailActivity;

/**
 * The photo-and-text live page ("text_live"): the live's web page of the extra "URL"
 * ("is_show_toolbar", "LR_ID", "extra.com.ifeng.news2.list_item_title" also carried), shown as
 * MallDetailActivity shows a web page.
 */
public class PhotoTextNewActivity extends MallDetailActivity {
}
