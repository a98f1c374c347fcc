package com.tortemex.news2.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

/**
 * The search page: SearchPageFragment (hot words and history) until a word is searched, then
 * SearchResultFragment for it. Extras passed on to the pages: "ifeng.page.attribute.ref",
 * "ifeng.page.attribute.tag".
 */
public class SearchActivity extends AppBaseActivity {

    private static final String TAG_PAGE = "search_page";
    private static final String TAG_RESULT = "search_result";

    private EditText input;
    private String pageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        input = (EditText) findViewById(R.id.search_activity_input);
        findViewById(R.id.search_activity_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(input.getText().toString().trim(), null);
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(input.getText().toString().trim(), null);
                    return true;
                }
                return false;
            }
        });
        if (savedInstanceState == null) {
            Fragment page = Fragment.instantiate(this, SearchPageFragment.class.getName(), pageArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.search_activity_content, page, TAG_PAGE).commit();
        }
    }

    private Bundle pageArguments() {
        Bundle args = new Bundle();
        args.putString("ifeng.page.attribute.ref", getIntent().getStringExtra("ifeng.page.attribute.ref"));
        args.putString("ifeng.page.attribute.tag", getIntent().getStringExtra("ifeng.page.attribute.tag"));
        return args;
    }

    /** The id of the page now shown, set by the search pages for the statistics. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Shows the results of the word; recommend is the recommendation the word came from. */
    public void startSearch(String keyword, String recommend) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!keyword.equals(input.getText().toString())) {
            input.setText(keyword);
            input.setSelection(keyword.length());
        }
        Fragment current = getSupportFragmentManager().findFragmentByTag(TAG_RESULT);
        if (current instanceof SearchResultFragment) {
            ((SearchResultFragment) current).setKeyword(keyword);
            return;
        }
        Bundle args = pageArguments();
        if (!TextUtils.isEmpty(recommend)) {
            args.putString("ifeng.page.attribute.tag", recommend);
        }
        SearchResultFragment result = (SearchResultFragment) Fragment.instantiate(this, SearchResultFragment.class.getName(), args);
        result.setKeyword(keyword);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_activity_content, result, TAG_RESULT)
                .addToBackStack(null)
                .commit();
    }
}
