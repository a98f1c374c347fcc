package com.tortemex.news2.fragment;

/**
 * The episodes of an FM album sold only as a whole and not bought yet, listed as
 * FmDefaultAlbumFragment lists them; FmAlbumActivity offers the purchase.
 */
public class FmBatchAlbumFragment extends FmDefaultAlbumFragment {
}
