package com.weltetia.app.reader.pdf;

/**
 * The PDF library the app has: the ABI suffix of its file, the version installed, the version the
 * server offers, and whether a version mismatch was already reported.
 */
public class PdfConfig {
    private static PdfConfig instance;

    private String abiSuffix = "-v7a";
    private String version = "";
    private String remoteVersion = "";
    private boolean versionMarked = false;

    public static synchronized PdfConfig getInstance() {
        if (instance == null) {
            instance = new PdfConfig();
        }
        return instance;
    }

    public String getAbiSuffix() {
        return abiSuffix;
    }

    public void setAbiSuffix(String abiSuffix) {
        this.abiSuffix = abiSuffix;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    public String getRemoteVersion() {
        return remoteVersion;
    }

    public void setRemoteVersion(String remoteVersion) {
        this.remoteVersion = remoteVersion;
    }

    public boolean isVersionMarked() {
        return versionMarked;
    }

    public void setVersionMarked(boolean versionMarked) {
        this.versionMarked = versionMarked;
    }
}
