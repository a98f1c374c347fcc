/*
 * Callbacks a pull-to-refresh frame uses to ask whether refreshing may start and to begin it.
 */
package unnamed;

import android.view.View;

import com.tortemex.news2.widget.ptr.PtrFrameLayout;

public interface PtrRefreshHandler {
    void onRefreshBegin(final PtrFrameLayout frame);

    boolean checkCanRefresh(final PtrFrameLayout frame, final View content, final View header);
}
