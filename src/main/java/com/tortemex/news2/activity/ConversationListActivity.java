/*
 * Hosts message pages in a pager with a sliding tab strip and switches tabs based on intent extras
 * and incoming messages. onCreate reads the starting tab and a new-message count from the intent,
 * adds the single page title and then builds the pager, so the adapter's count, taken from
 * pageTitles, is 1. A positive count then selects unreadTab, which is 0. onMessage reacts to user
 * message beans and list items delivered to this MessageReceiver.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.UserMsgListItem;
import com.tortemex.news2.fragment.UserSysMsgFragment;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.widget.IfengViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.MessageHelper;
import unnamed.MessageReceiver;
import unnamed.FlingListener2;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class ConversationListActivity extends AppBaseActivity implements MessageReceiver, FlingListener2 {

    private SlidingTabLayout tabLayout;
    private IfengViewPager viewPager;
    private MessagePagerAdapter pagerAdapter;
    private List<String> pageTitles = new ArrayList<>();
    private int initialTab = 0;
    private int newMsgCount = 0;
    private int unreadTab = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.im_conversation_list_activity);
        // Both extras default to 0. msg_tab picks the tab shown first, and new_msg_count only
        // decides whether unreadTab is selected.
        initialTab = getIntent().getIntExtra("msg_tab", 0);
        newMsgCount = getIntent().getIntExtra("new_msg_count", 0);

        // Titles must be added before initViews, because the adapter's count and the tab labels
        // come from this list.
        pageTitles.add("系统通知");
        initViews();
        if (newMsgCount > 0) {
            selectTab(unreadTab, true);
        }
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.home_video_navigator);
        tabLayout.setTabGravity(Gravity.CENTER_VERTICAL);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectTab(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager = (IfengViewPager) findViewById(R.id.home_video_viewpager);
        pagerAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // setViewPager runs first so the tab strip has its tabs before the starting tab is set.
        tabLayout.setCurrentTab(initialTab);
    }

    public void selectTab(int position, boolean animate) {
        tabLayout.setCurrentTab(position, animate);
    }

    @Override
    public void onAction(int type) {
        // Type 2 from the fling listener closes the screen.
        if (type == 2) {
            finish();
        }
    }

    class MessagePagerAdapter extends FragmentStatePagerAdapter {
        Fragment currentFragment;

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position yields a new UserSysMsgFragment. The switch only applies when more
            // than one title exists, and even then it returns the same kind of fragment.
            if (getCount() > 1) {
                switch (position) {
                    case 0:
                        return Fragment.instantiate(IfengNewsApp.getInstance(), UserSysMsgFragment.class.getName(), null);
                }
            }
            return Fragment.instantiate(IfengNewsApp.getInstance(), UserSysMsgFragment.class.getName(), null);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Holds the fragment the pager currently shows and is updated each time the pager sets
            // its primary item.
            currentFragment = (Fragment) object;
        }
    }

    @Override
    public void onMessage(Object message) {
        if (message != null) {
            if (message instanceof UserMessageBean) {
                // A UserMessageBean with a positive count selects tab 1 when that tab exists. A
                // UserMsgListItem is handed to MessageHelper and then unreadTab is selected. Null
                // and other types are ignored.
                if (((UserMessageBean) message).getData().getCount() > 0 && pageTitles.size() > 1) {
                    selectTab(1, true);
                }
            } else if (message instanceof UserMsgListItem) {
                MessageHelper.addLiveMessage((UserMsgListItem) message);
                selectTab(unreadTab, true);
            }
        }
    }
}
