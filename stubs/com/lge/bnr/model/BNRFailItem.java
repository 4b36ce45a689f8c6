// Stand-in for the LG backup framework's com.lge.bnr.model.BNRFailItem (result of one backup or restore).
package com.lge.bnr.model;

public class BNRFailItem {
    private int failCode;
    private String packageNm;
    private String packageVersion;
    private int packageVersionCode;

    public void setFailCode(int failCode) {
        this.failCode = failCode;
    }

    public int getFailCode() {
        return failCode;
    }

    public void setPackageNm(String packageNm) {
        this.packageNm = packageNm;
    }

    public String getPackageNm() {
        return packageNm;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersionCode(int packageVersionCode) {
        this.packageVersionCode = packageVersionCode;
    }

    public int getPackageVersionCode() {
        return packageVersionCode;
    }
}
