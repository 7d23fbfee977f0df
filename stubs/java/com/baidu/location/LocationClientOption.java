package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's LocationClientOption (no registry serves the SDK). The
 * stand-in uses the scan span (ms between reports; under 1000, one report only) and whether an
 * address is wanted; the rest is kept for the real device only.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;
    boolean isNeedAddress;

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }
}
