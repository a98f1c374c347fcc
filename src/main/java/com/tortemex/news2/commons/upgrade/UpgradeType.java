package com.tortemex.news2.commons.upgrade;

/**
 * The two kinds of upgrade an upgrade check can offer: Ground, the new version the user installs
 * (forced or prompted), and Atmosphere, one fetched quietly in the background.
 */
public enum UpgradeType {
    Ground,
    Atmosphere
}
