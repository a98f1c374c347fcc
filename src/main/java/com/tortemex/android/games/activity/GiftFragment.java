package com.tortemex.android.games.activity;

import android.text.TextUtils;

import unnamed.AppConfig;
import unnamed.GameDetailAdapter;
import unnamed.GiftListAdapter;

/**
 * The gifts of the games corner: the games that have gifts (read from the games center,
 * AppConfig.gameCenterUrl) with their gift codes, or the gifts of the one game of the argument
 * "GameDetail".
 */
public class GiftFragment extends GameFragment {

    @Override
    protected GameDetailAdapter createAdapter() {
        return new GiftListAdapter(getActivity(), this);
    }

    @Override
    protected String getListUrl() {
        if (TextUtils.isEmpty(AppConfig.gameCenterUrl)) {
            return null;
        }
        return AppConfig.gameCenterUrl + (AppConfig.gameCenterUrl.contains("?") ? "&" : "?") + "type=gift";
    }
}
