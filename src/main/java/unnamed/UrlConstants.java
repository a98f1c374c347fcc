package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

/**
 * Addresses of the search, comment and report pages, and the video ad the splash screen hands on
 * to the first channel.
 */
public class UrlConstants {

    private static final String SEARCH_HOST = "https://so.example";
    private static final String REPORT_HOST = "https://share.news.example";

    /**
     * Comments answering one comment: base comment URL, comment id, page.
     */
    public static final String COMMENT_DETAIL_LIST_URL = "%s&pid=%s&p=%s";

    /**
     * Report page for one comment: document id, title, comment id, comment text.
     */
    public static final String COMMENT_REPORT_URL = REPORT_HOST + "/report?docid=%s&title=%s&commentid=%s&content=%s";

    public static final String REPORT_URL = REPORT_HOST + "/report";

    /**
     * Report page for one short video: account id, title, user id.
     */
    public static final String REPORT_URL_FORMAT = REPORT_HOST + "/report?cateid=%s&title=%s&uid=%s";

    public static final String SEARCH_KEY_WORDS_URL = SEARCH_HOST + "/hotwords?";

    /**
     * Search by keyword; the page is appended.
     */
    public static final String SEARCH_URL = SEARCH_HOST + "/search?q=%s";

    /**
     * Search by keyword within one type; page and type are appended.
     */
    public static final String SEARCH_TYPE_URL = SEARCH_HOST + "/search/type?q=%s";

    /**
     * Accounts matching a keyword: keyword, page, page size.
     */
    public static final String SEARCH_SUBSCRIPTION_URL = SEARCH_HOST + "/search/subscription?q=%s&page=%d&pagesize=%d";

    public static final String SEARCH_WORDS_URL = SEARCH_HOST + "/words";

    public static boolean hasSplashVideoAd = false;
    public static ChannelItemBean splashVideoAdItem;
}
