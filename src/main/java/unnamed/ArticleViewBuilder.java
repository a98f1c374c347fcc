package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tortemex.news2.bean.DocUnit;

/**
 * The article body shown as the header of the detail page: the document item's web view, under the
 * names the detail page calls (its page info is the item's detail state).
 */
public class ArticleViewBuilder extends DocDetailItem {

    public ArticleViewBuilder(DocUnit item, Activity activity, Handler handler, DocDetailState pageInfo) {
        super(item, activity, handler, pageInfo);
    }

    public int getLayoutId() {
        return getResource();
    }

    public void bindView(Context context, View view, int position) {
        renderConvertView(context, view, position, null);
    }

    /** Loads the document into the web view again (after sign-in or a finished flash). */
    public void refresh() {
        loadDocument();
    }

    public void onPause() {
        pauseMedia();
    }

    public void onFinish() {
        destroyWebView();
    }

    /** Lets the web view stop its video once the article has scrolled out of sight. */
    public void onScroll() {
        scrollToTop();
    }
}
