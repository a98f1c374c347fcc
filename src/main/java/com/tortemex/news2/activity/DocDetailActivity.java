package com.tortemex.news2.activity;

import com.tortemex.news2.doc_detail.DetailJsInterface;

import unnamed.EventActionListener;

/**
 * The article page opened for "doc" links, pushes and windows. It is DetailActivity's page (the
 * document is loaded from "extra.com.ifeng.news2.id" / "id" and shown there); this class adds the
 * state the article's javascript interface reads and writes.
 */
public class DocDetailActivity extends DetailActivity {

    /** Holds the javascript interface of the shown article, whose page receives event images. */
    static class PageController {
        private DetailJsInterface pageView;

        public DetailJsInterface getPageView() {
            return pageView;
        }

        public void setPageView(DetailJsInterface pageView) {
            this.pageView = pageView;
        }
    }

    PageController pageController = new PageController();

    private boolean hasTap;
    private int adCenterHeight;
    private int adCenterPosition;
    private boolean adCenterExposure;
    private int authorTitleHeight;

    /** Shows the event image an event response names at the end of the article. */
    final EventActionListener eventActionListener = new EventActionListener() {
        @Override
        public void showBanner(String urlType, String urlTypeParam, String comment, int position) {
            if (pageController != null && pageController.getPageView() != null) {
                pageController.getPageView().showEventImg(urlType, urlTypeParam, comment, position);
            }
        }
    };

    public boolean isOfflinePage() {
        return isOfflineMode;
    }

    public boolean isHasTap() {
        return hasTap;
    }

    public void setHasTap(boolean hasTap) {
        this.hasTap = hasTap;
    }

    public void setAdCenterHeight(int adCenterHeight) {
        this.adCenterHeight = adCenterHeight;
    }

    public void setAdCenterPosition(int adCenterPosition) {
        this.adCenterPosition = adCenterPosition;
    }

    public void setAdCenterExposure(boolean adCenterExposure) {
        this.adCenterExposure = adCenterExposure;
    }

    public void setAuthorTitleHeight(int authorTitleHeight) {
        this.authorTitleHeight = authorTitleHeight;
    }
}
