/*
 * Shows one channel's audio lists in three swipeable tabs, 热播, 推荐 and 最新. Each tab is an
 * FmListFragment built from the channel id taken from the intent and a list type. The pager
 * adapter and the tab strip share the titles array, and both tab listeners store the shown tab in
 * currentPosition.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.R;
import com.tortemex.news2.fragment.FmListFragment;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.IfengViewPager;

import unnamed.AppConfig;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class FmTabListActivity extends AppBaseActivity {
    private SlidingTabLayout tabLayout = null;
    private IfengViewPager viewPager;
    private String channelId ;
    private String channelTitle ;
    /**
     * titles and types match by index, so page 1 shows 推荐 and asks for type recommend. Both arrays
     * must keep the same length because getCount reads titles alone.
     */
    private String[] titles = {"热播","推荐","最新"};
    private String[] types = {"hot","recommend","new"};
    private IfengTop topBar;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView inflates the layout, so the views get the day or
        // night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_tab_list_activity_layout);
        // Must run before initViews, which sets channelTitle on the top bar and lets the adapter
        // build pages with channelId.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        channelId = getIntent().getStringExtra("channel_id");
        channelTitle = getIntent().getStringExtra("channel_title");
    }

    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.fm_list_acti_top);
        tabLayout = (SlidingTabLayout) findViewById(R.id.fm_list_acti_tab);
        viewPager = (IfengViewPager) findViewById(R.id.fm_list_acti_viewpager);

        tabLayout.setTabGravity(Gravity.CENTER);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current one attached.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.a(viewPager,titles);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentPosition = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setmSlideListener(new SlidingTabLayout.b() {
            @Override
            public void a(int position) {
                currentPosition = position;
            }
        });
        topBar.setTextContent(channelTitle);
    }

    /**
     * A state adapter can drop off-screen fragments and rebuild them through getItem, so each page
     * gets its inputs in an argument bundle.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Bundle extra = new Bundle();
            extra.putString("type",types[position]);
            // The channel id goes to the fragment under the key noteId.
            extra.putString("noteId",channelId);
            return Fragment.instantiate(FmTabListActivity.this, FmListFragment.class.getName(), extra);
        }
    }
}
