/*
 * Hosts the subscription fragment in one container, stores the entry time in seconds, and reports
 * page statistics when the activity is created and when it is returned to.
 */
package com.tortemex.news2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.MyRecSubscripFragment;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.AppPrefs;

public class MyRecSubscriptionActivity extends AppBaseActivity {

    private String pageId;
    private String refPage;

    /**
     * The ref string is stored as an extra and read back by initPageStatistic as the referring
     * page.
     */
    public static void launch(Context context, String ref) {
        Intent intent = new Intent(context, MyRecSubscriptionActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_rec_sub_act_layout);
		showSubscripFragment();
		// Milliseconds are divided down to whole seconds, so 12,345 ms is stored as 12.
		long currentTimes = System.currentTimeMillis() / 1000;
        AppPrefs.putLastInMyTime(hostActivity, currentTimes);
        initPageStatistic();
	}
	
	@Override
	protected void onResume() {
        // The shared current-page fields are set on every resume, before the back check reads
        // them.
        StatisticUtil.currentPageId = pageId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        // A return through back is recorded once with ref=back; both back flags are then cleared
        // so the next resume is not counted again.
        if (StatisticUtil.isBack) {
            if (!TextUtils.isEmpty(StatisticUtil.currentPageId) && !TextUtils.isEmpty(StatisticUtil.currentPageType)) {
                StatisticUtil.recordActionWithContext(MyRecSubscriptionActivity.this, StatisticUtil.StatisticRecordAction.page, "id=" + StatisticUtil.currentPageId + "$ref=back" + "$type=" + StatisticUtil.currentPageType);
            }
            StatisticUtil.isBack = false;
            StatisticUtil.isBackPending = false;
        }
		super.onResume();
	}

	private void showSubscripFragment() {
		FragmentManager fm = getSupportFragmentManager();
		MyRecSubscripFragment fragment = new MyRecSubscripFragment();
		FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.my_sub_frag, fragment);
        transaction.commit();
	}
	
	@Override
    public void onBackPressed() {
        // The flag is set after finish so other screens can tell the user came back from this one;
        // the custom transition replaces the default exit animation.
        this.finish();
        StatisticUtil.isSubscriptionBack = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void initPageStatistic(){
        pageId = StatisticUtil.StatisticPageType.msub.toString();
        refPage = getIntent().getStringExtra("ifeng.page.attribute.ref");

        new PageStatistic.Builder()
                .addID(pageId)
                .addRef(refPage)
                .addType(StatisticUtil.StatisticPageType.sub)
                .builder()
                .runStatistics();

    }
}
