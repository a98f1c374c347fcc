/*
 * Hosts an FmFragment marked as the paid list under a top bar titled 付费精选. It reports the page
 * view with the referrer from the intent, and on exit it sets StatisticUtil flags that record
 * which page is being returned to.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;

public class FmPayHomeActivity extends AppBaseActivity{
    /**
     * Set in reportPageStatistic during onCreate and compared in finish with the fm page type.
     */
    private String refSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_pay_home_layout);
        IfengTop top = (IfengTop) findViewById(R.id.fm_pay_top);
        top.setTextContent("付费精选");
        reportPageStatistic();
        // On recreation the FragmentManager restores the fragment it already holds, so adding it
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            addListFragment();
        }
    }
    private void reportPageStatistic() {
        refSource = getIntent().getStringExtra("ifeng.page.attribute.ref");
        new PageStatistic.Builder()
                .addID(StatisticUtil.SpecialPageId.buysift.toString())
                .addRef(refSource)
                .addType(StatisticUtil.StatisticPageType.other)
                .builder()
                .runStatistics();
    }
    private void addListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new FmFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_pay_type_key",true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fm_pay_wrapper, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // finish runs first and sets either backToFmTab or backFromSubPage; backFromFmPay is then
        // set as well.
        finish();
        StatisticUtil.backFromFmPay = true;
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // A null refSource makes equals return false, so that case sets backFromSubPage.
        if (StatisticUtil.StatisticPageType.fm.toString().equals(refSource)) {
            StatisticUtil.backToFmTab = true;
        } else {
            StatisticUtil.backFromSubPage = true;
        }
        super.finish();
    }
}
