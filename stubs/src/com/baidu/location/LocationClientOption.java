// Stand-in for the Baidu location SDK (a device service that can't be had here): the options the app sets.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode;
    String coorType;
    boolean openGps;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    /**
     * Ignored; Baidu returns fixes in this coordinate type.
     */
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public void setIsNeedAddress(boolean need) { }
    public void setAddrType(String type) { }
    public void setOpenGps(boolean open) { this.openGps = open; }
    public void setIsNeedLocationDescribe(boolean need) { }
    public void setIsNeedLocationPoiList(boolean need) { }
    public void setIgnoreKillProcess(boolean ignore) { }
}
