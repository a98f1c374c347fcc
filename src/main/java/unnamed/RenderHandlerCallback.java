/*
 * Two callbacks for a render handler: one starts and updates it, the other resets and updates it.
 */
package unnamed;

public interface RenderHandlerCallback {
    void startAndUpdateRenderHandler();
    void resetAndUpdateRenderHandler();
}
