package com.tortemex.news2.zhizhi;

import android.os.Bundle;

import com.tortemex.news2.activity.FMDownLoadActivity;

/**
 * Batch download of a paid album's audios: FMDownLoadActivity's list for the album of the extra
 * "albumId".
 */
public class ZhiZhiBatchCacheActivity extends FMDownLoadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("program_id") == null) {
            getIntent().putExtra("program_id", getIntent().getStringExtra("albumId"));
        }
        super.onCreate(savedInstanceState);
    }
}
