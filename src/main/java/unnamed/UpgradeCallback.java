/*
 * Receives the outcome of an upgrade check: the parsed result with its manager, or the failure.
 */
package unnamed;

import com.tortemex.news2.commons.upgrade.UpgradeResult;

public interface UpgradeCallback {
    public void onSuccess(UpgradeResult upgradeResult, UpgradeManager manager);

    public void onError(UpgradeManager manager, Exception e);
}
