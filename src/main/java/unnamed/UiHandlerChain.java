/*
 * Forwards each pull-to-refresh UI callback to the handler held in this node, then to each node
 * linked through next, skipping nodes without a handler. Each callback walks from this node with a
 * do-while, so the head node is always visited even when next is null. onUiRefreshPrepare walks
 * the chain only when the head node itself holds a handler. In that method, an empty head means no
 * node receives the prepare call.
 */
package unnamed;

import com.tortemex.news2.widget.ptr.PtrFrameLayout;

/**
 * A {@link PtrUiHandler} chain; every handler in the chain receives each callback.
 */
public class UiHandlerChain implements PtrUiHandler {

    private UiHandlerChain next;
    private PtrUiHandler handler;

    private UiHandlerChain() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUiHandler getHandler() {
        return handler;
    }

    public static UiHandlerChain create() {
        return new UiHandlerChain();
    }

    @Override
    public void onUiReset(PtrFrameLayout frame) {
        // The local next shadows the field. It starts at this node and follows next.next until it
        // reaches null.
        UiHandlerChain next = UiHandlerChain.this;
        do {
            PtrUiHandler handler = next.getHandler();
            if (null != handler) {
                handler.onUiReset(frame);
            }
            next = next.next;
        } while (null != next);
    }

    @Override
    public void onUiRefreshPrepare(PtrFrameLayout frame) {
        UiHandlerChain next = UiHandlerChain.this;
        // Unlike the other callbacks, this one first checks the head's handler; with an empty head
        // the whole walk is skipped.
        if (hasHandler()) {
            do {
                PtrUiHandler handler = next.getHandler();
                if (null != handler) {
                    handler.onUiRefreshPrepare(frame);
                }
                next = next.next;
            } while (null != next);
        }
    }

    @Override
    public void onUiRefreshBegin(PtrFrameLayout frame) {
        UiHandlerChain next = UiHandlerChain.this;
        do {
            PtrUiHandler handler = next.getHandler();
            if (null != handler) {
                handler.onUiRefreshBegin(frame);
            }
            next = next.next;
        } while (null != next);
    }

    @Override
    public void onUiRefreshComplete(PtrFrameLayout frame) {
        UiHandlerChain next = UiHandlerChain.this;
        do {
            PtrUiHandler handler = next.getHandler();
            if (null != handler) {
                handler.onUiRefreshComplete(frame);
            }
            next = next.next;
        } while (null != next);
    }

    @Override
    public void onUiPositionChanged(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullState state) {
        UiHandlerChain next = UiHandlerChain.this;
        do {
            PtrUiHandler handler = next.getHandler();
            if (null != handler) {
                // The same PullState object goes to each handler in chain order, so a later
                // handler sees any change an earlier one made to it.
                handler.onUiPositionChanged(frame, isUnderTouch, status, state);
            }
            next = next.next;
        } while (null != next);
    }
}
