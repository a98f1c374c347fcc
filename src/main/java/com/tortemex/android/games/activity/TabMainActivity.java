package com.tortemex.android.games.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

/**
 * The games corner: the recommended games (PopularizeFragment) and the gifts (GiftFragment) as
 * two tabs.
 */
public class TabMainActivity extends AppBaseActivity {

    private static final String TAG_POPULARIZE = "popularize";
    private static final String TAG_GIFT = "gift";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_tab_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.games_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId == R.id.games_tab_gift ? TAG_GIFT : TAG_POPULARIZE);
            }
        });
        if (savedInstanceState == null) {
            showTab(TAG_POPULARIZE);
        }
    }

    private void showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (String other : new String[]{TAG_POPULARIZE, TAG_GIFT}) {
            Fragment fragment = fm.findFragmentByTag(other);
            if (fragment != null && !other.equals(tag)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(this,
                    TAG_GIFT.equals(tag) ? GiftFragment.class.getName() : PopularizeFragment.class.getName());
            transaction.add(R.id.games_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }
}
