package com.tortemex.news2.activity;

import com.tortemex.news2.advertise.MallDetailActivity;

/**
 * The schedule of coming live shows: the web page of the extra "URL", shown as
 * MallDetailActivity shows a web page ("ifeng.page.attribute.ref" also carried).
 */
public class LivingTrailerActivity extends MallDetailActivity {
}
