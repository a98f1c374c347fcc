package com.tortemex.news2.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * The keep-alive job the main screen schedules (job id 1, about a minute after start): it brings
 * the monitor service up again.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LocalJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("keepalive", "LocalJobService#onStartJob");
        try {
            startService(new Intent(this, IfengMonitorService.class));
        } catch (Exception e) {
            // a background start may be refused
            Log.d("keepalive", "start monitor failed: " + e.getMessage());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
