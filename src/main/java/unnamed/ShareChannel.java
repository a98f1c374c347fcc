/*
 * Contract for one share platform: its name, the ShareInfo it sends, the ShareTask listener,
 * availability, sending and result handling.
 */
package unnamed;

public interface ShareChannel {
    String getName();

    ShareInfo getParams();

    void setParams(ShareInfo info);

    void share(ShareTask param);

    void shareTo(ShareTask param, boolean succeed);

    void setListener(ShareTask param);

    ShareTask getListener();

    Boolean isAvailable();

    void dispatchResult(ShareTask sParam);
}
