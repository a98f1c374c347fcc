/*
 * Shows one author's follow list and fans list as two FollowListFragment tabs, opened through
 * start with the author login id, a follow id and the referrer. The is_funs extra picks the first
 * tab, and the add-friend button appears only when the author is the logged-in user. When a result
 * with code 101 comes back, credit is synced and AppBadgeManager reloads. On success the fans
 * page, whose reference the pager adapter keeps, refreshes its list.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.R;
import com.tortemex.news2.fragment.FollowListFragment;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengViewPager;
import com.jaltavia.app.BaseFragmentActivity;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.UserAccountStore;

/**
 * @Description: 关注和粉丝的页面
 */
public class FollowAndFansActivity extends BaseFragmentActivity implements View.OnClickListener{
    private String followId;

    private SlidingTabLayout tabLayout;
    private IfengViewPager viewPager;
    private FollowPagerAdapter pagerAdapter;
    private ImageView backButton;
    private FollowListFragment followListFragment;
    /** The add-friend button: a word (its icon is missing art); the page only shows, hides and taps it. */
    private View addFriendButton;
    private int currentTab = 0;
    private boolean isFans;
    private String authorLoginId;
    private String refSource;
    /**
     * Opens the page on the follow tab by passing false for the fans flag.
     */
    public static void start(Activity from, String authorLoginId,String followId,String refSource) {
        start(from, authorLoginId,followId, refSource,false);
    }

    /**
     * Extras go under fixed keys that initExtras reads back, and the slide-in animation is set on
     * the calling activity.
     */
    public static void start(Activity from,String authorLoginId,String followId, String refSource, boolean isFuns) {
        Intent intent = new Intent(from, FollowAndFansActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", refSource);
        intent.putExtra("author_login_id", authorLoginId);
        intent.putExtra("follow_id", followId);
        intent.putExtra("is_funs",isFuns);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void initExtras() {
        authorLoginId = (String) getIntentExtra("author_login_id");
        followId = (String) getIntentExtra("follow_id");
        refSource = (String) getIntentExtra("ifeng.page.attribute.ref");
        // A missing is_funs extra falls back to false, so the follow tab (0) is the default and
        // true selects the fans tab (1).
        isFans = (Boolean)getIntentExtra("is_funs",false);
        // currentTab must hold this value before initViews passes it to setCurrentTab.
        currentTab = isFans?1:0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme( R.style.nightTheme );
        } else {
            setTheme( R.style.dayTheme );
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_fans_layout);
        initViews();
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back_follow_fans);
        addFriendButton = findViewById(R.id.img_right_add_frends);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs_follow_fans);
        viewPager = (IfengViewPager) findViewById(R.id.viewpager_follow_fans);
        pagerAdapter = new FollowPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(currentTab);
        // The logged-in uid gets the prefix user_ to match the authorLoginId form, so uid 42 is
        // compared as user_42. An empty authorLoginId keeps the button hidden.
        String userId = "user_" + UserAccountStore.getInstance().getString( "uid" );
        if(!TextUtils.isEmpty(authorLoginId) && authorLoginId.equals(userId)){
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setOnClickListener(this);
        }else{
            addFriendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // These are two separate checks, so one handler serves both the back view and the
        // add-friend button.
        if (v.getId() == R.id.img_back_follow_fans) {
            finish();
        }
        if(v==addFriendButton){
            AddFriendsActivity.launch(this,"");
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Credit and follow data reload only when both the request code and the result code equal
        // 101.
        if(requestCode == 101 && resultCode==101){
            UserCreditManager.syncCredit(hostActivity);
            AppBadgeManager.load(this, new AppBadgeManager.FollowCallback() {
                @Override
                public void loadComplete() {
                    // The fans fragment reference is set only when the adapter creates page 1, so
                    // it can be null here, and then the refresh is skipped.
                    if(followListFragment != null){
                        followListFragment.refreshAdapter();
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }
    class FollowPagerAdapter extends FragmentPagerAdapter {

        public FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the follow list and position 1 the fans list; both get the author
            // and follow ids.
            Fragment fragment = FollowListFragment.newInstance(position,authorLoginId,followId);
            if(position == 1){
                followListFragment = (FollowListFragment)fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String title= "";
            switch (position) {
                case 0:
                    title = "关注";
                    break;
                case 1:
                    title = "粉丝";
                    break;
            }
            return title;
        }
    }
}
