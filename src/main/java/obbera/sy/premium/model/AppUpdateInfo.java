/*
 * Immutable Serializable holder for update details: a version number, a URL for that version and
 * the current version. All three strings are fixed in the constructor and read back through
 * getters only.
 */
package obbera.sy.premium.model;

import java.io.Serializable;

public class AppUpdateInfo implements Serializable {
    private final String versionNumber;
    private final String versionUrl;
    private final String currentVersion;

    /**
     * The second argument is stored as versionUrl; all three are strings, so argument order alone
     * decides which field gets which value.
     */
    public AppUpdateInfo(String versionNumber, String url, String currentVersion) {
        this.versionNumber = versionNumber;
        this.versionUrl = url;
        this.currentVersion = currentVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
