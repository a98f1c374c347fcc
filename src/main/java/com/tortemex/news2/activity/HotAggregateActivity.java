package com.tortemex.news2.activity;

/**
 * The hot topic page ("hotspot"): the same page as AggregateContentActivity, under the name its callers open.
 */
public class HotAggregateActivity extends AggregateContentActivity {
}
