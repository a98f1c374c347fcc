/*
 * Hosts the search results: a row of four tabs above a container holding one result list. The
 * selected tab index becomes the search type of a new SearchClassificationFragment, which replaces
 * the previous one each time the keyword or tab changes. Each switch builds a page id from the tab
 * and keyword and passes it to the child as its channel id and to SearchActivity. The keyword is
 * stored in preferences under "search_word", and the previous page id is forwarded as the new
 * page's referrer.
 */
package com.tortemex.news2.search;

import unnamed.DeviceUtils2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.tablayout.ChannelTabLayout;
import com.jaltavia.app.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemInfo;
import unnamed.AppPrefs;

public class SearchResultFragment extends BaseFragment {
    private ChannelTabLayout tabLayout;
    /**
     * The array's order is the tab index and search type: 0 general list, 1 video, 2 slide, 3
     * subscription.
     */
    private static String[] tabTitles = {"综合", "视频", "图集", "用户"};
    private int selectedTab = 0;
    private String keyword;
    /**
     * Holds the page id of the list currently shown; it is empty until the first showFragment
     * call.
     */
    private String searchRef;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initTabs();
    }

    private void initViews(View view) {
        this.tabLayout = (ChannelTabLayout) view.findViewById(R.id.slidingTabLayout);
        this.tabLayout.setOnItemSelectedListener(new ChannelTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Picking the tab that is already selected does not rebuild the list; reselect is
                // ignored as well.
                if (SearchResultFragment.this.selectedTab != index) {
                    SearchResultFragment.this.selectedTab = index;
                    SearchResultFragment searchResultFragment = SearchResultFragment.this;
                    searchResultFragment.showFragment(searchResultFragment.keyword);
                }
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
    }

    private void initTabs() {
        List tabs = new ArrayList();
        String[] strArr = tabTitles;
        for (String str : strArr) {
            tabs.add(ItemInfo.builder().setTitle(str).build());
        }
        if (!tabs.isEmpty()) {
            String[] strArr2 = tabTitles;
            // With fewer than five tabs, the screen width is split evenly. For example, 1080 px
            // over 4 tabs gives 270 px each.
            if (strArr2.length < 5) {
                this.tabLayout.setTabWidthPx(DeviceUtils2.getScreenWidth(getContext()) / tabTitles.length);
            }
            this.tabLayout.setTabs(tabs);
            this.tabLayout.setCurrentItem(0);
            // Loads the first tab for whatever keyword is set; setKeyword may have run before the
            // view was created.
            showFragment(this.keyword);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // A new keyword reloads the list at once, keeping the tab that is currently selected.
        showFragment(keyword);
    }

    private void showFragment(String word) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SearchClassificationFragment fragment = new SearchClassificationFragment();
        // The first list gets this fragment's arguments unchanged. Later ones reuse the same
        // bundle, with the ref set to the previous page id and the tag cleared.
        if (TextUtils.isEmpty(this.searchRef)) {
            fragment.setArguments(getArguments());
        } else {
            // The previous result page becomes the referrer of the new one
            Bundle args = getArguments();
            if (args != null) {
                args.putString("ifeng.page.attribute.ref", this.searchRef);
                args.putString("ifeng.page.attribute.tag", null);
            }
            fragment.setArguments(getArguments());
        }
        // Recomputed only after the arguments are written, so the ref above holds the page that is
        // being replaced.
        this.searchRef = buildPageId(this.selectedTab, word);
        fragment.setParams(this.selectedTab, this.searchRef, word);
        AppPrefs.putString(getActivity(), "search_word", word);
        ((SearchActivity) getActivity()).setPageId(this.searchRef);
        // The commit allowing state loss lets a switch go through even after the activity state
        // has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_search_result_container, fragment).commitAllowingStateLoss();
    }

    private String buildPageId(int position, String word) {
        if (position == 0) {
            // Each page id is a per-tab prefix, then "_", then the UTF-8-encoded word. For
            // example, tab 1 yields the srhtab_v prefix plus "_" plus the encoded word, and any
            // index outside 0 to 3 yields "".
            return StatisticUtil.SpecialPageId.srh.toString() + "_" + StatisticUtil.encodeUtf8(word);
        } else if (position != 1) {
            if (position != 2) {
                return position != 3 ? "" : StatisticUtil.SpecialPageId.srhtab_sub.toString() + "_" + StatisticUtil.encodeUtf8(word);
            }
            return StatisticUtil.SpecialPageId.srhtab_pic.toString() + "_" + StatisticUtil.encodeUtf8(word);
        } else {
            return StatisticUtil.SpecialPageId.srhtab_v.toString() + "_" + StatisticUtil.encodeUtf8(word);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets recompute the tab width on a configuration change, and they re-populate the
        // tabs so the new width applies.
        if (DeviceUtils2.isTablet()) {
            String[] strArr = tabTitles;
            if (strArr.length < 5) {
                this.tabLayout.setTabWidthPx(DeviceUtils2.getScreenWidth(getContext()) / tabTitles.length);
                this.tabLayout.populateTabs();
            }
        }
    }
}
