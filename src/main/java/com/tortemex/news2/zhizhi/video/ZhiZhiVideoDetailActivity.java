package com.tortemex.news2.zhizhi.video;

import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;

/**
 * A video resource ("zzvideo") of a paid programme: ZhiZhiDetailActivity's page for the programme
 * "zz.detail.PROGRAM_ID" and the resource "zz.detail.RESOURCE_ID" ("ifeng.page.attribute.src",
 * "ifeng.page.attribute.ref" as there).
 */
public class ZhiZhiVideoDetailActivity extends ZhiZhiDetailActivity {
}
