package com.tortemex.news2.activity;

/**
 * The hot spot list ("hotspotlist"): the same page as AggregateContentActivity, under the name its callers open.
 */
public class AggregationActivity extends AggregateContentActivity {
}
