package com.tortemex.android.games.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

/**
 * The games of one category ("more" of a section): GameFragment for the extra "GamesCategory".
 */
public class GameActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_fragment_page);
        String category = getIntent().getStringExtra("GamesCategory");
        ((TextView) findViewById(R.id.screens_page_title)).setText(category);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("GamesCategory", category);
            Fragment fragment = Fragment.instantiate(this, GameFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screens_page_content, fragment).commit();
        }
    }
}
