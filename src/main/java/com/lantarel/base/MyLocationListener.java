/*
 * Receives Baidu location fixes and logs each one as "latitude,longitude", for example
 * "31.2,121.5".
 */
package com.lantarel.base;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lantarel.util.LoggerUtils;

/**
 * 定位回调: logs each fix.
 */
public class MyLocationListener implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
        LoggerUtils.getLog(MyLocationListener.class).error(location.getLatitude() + "," + location.getLongitude());
    }
}
