package com.tortemex.android.games.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.tortemex.android.games.bean.GameDetail;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

/**
 * One game: the game of the extra "GameDetail" with its download and its gifts, as GiftFragment
 * shows a game.
 */
public class GameDetailActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        GameDetail detail = getIntent().getParcelableExtra("GameDetail");
        if (detail == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.screens_page_title)).setText(detail.name);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("GameDetail", detail);
            Fragment fragment = Fragment.instantiate(this, GiftFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }
}
