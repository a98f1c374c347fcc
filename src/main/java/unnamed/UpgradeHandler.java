/*
 * Turns fetched update content plus local and remote versions into an UpgradeResult, or fails with
 * HandlerException.
 */
package unnamed;

import com.tortemex.news2.commons.upgrade.HandlerException;
import com.tortemex.news2.commons.upgrade.UpgradeResult;

public interface UpgradeHandler {
    UpgradeResult handleUpgrade(String content, AppVersion appVersion, AppVersion remoteVersion, boolean force) throws HandlerException;
}
