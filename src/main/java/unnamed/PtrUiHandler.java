/*
 * Callbacks through which a pull-to-refresh frame reports header position changes, with touch
 * flag, status and pull state, and each refresh UI stage.
 */
package unnamed;

import com.tortemex.news2.widget.ptr.PtrFrameLayout;

public interface PtrUiHandler {

    // isUnderTouch:是否被拖动;status:当前状态
    void onUiPositionChanged(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullState pullState);

    void onUiRefreshPrepare(final PtrFrameLayout frame);

    void onUiRefreshBegin(final PtrFrameLayout frame);

    void onUiRefreshComplete(final PtrFrameLayout frame);

    void onUiReset(final PtrFrameLayout frame);

}
