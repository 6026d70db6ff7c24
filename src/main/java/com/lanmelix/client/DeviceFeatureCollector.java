/*
 * Collects a one-time snapshot of device, hardware, storage, network, telephony and media-library
 * properties into one JSON object whose keys are short codes. A caller builds the collector with a
 * Context and calls collectFeatures, which runs each private probe in a fixed order and puts each
 * result under its own key. Each probe reads the platform directly and catches most of its own
 * failures, falling back to "", 0, "N/A" or an empty JSON object or array. So a missing permission
 * or absent service usually leaves one gap instead of aborting the snapshot. The Context passed to
 * the constructor is the only state the probes share.
 */
package com.lanmelix.client;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the platform at call time and caches nothing, so two calls to collectFeatures can return
 * different values, for example for battery, uptime, scan results and the timestamp.
 */
public class DeviceFeatureCollector {

    /**
     * Column order matters: getContactsHash reads by position (0 name, 1 number, 2 photo id, 3
     * contact id), so reordering this array changes which value lands in which slot of the hashed
     * text.
     */
    private final static String[] contactProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
    };

    /**
     * getMusicHash looks these columns up by name, so their order here does not matter. Every
     * column it reads must be listed, though, because getColumnIndex returns -1 for an absent
     * column and the read then throws, which turns the whole hash into "".
     */
    private final static String[] audioProjection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED
    };

    /**
     * getPhotosHash reads these columns by name. Stored latitude and longitude are among them, so
     * a change to a photo's location changes the photo hash.
     */
    private final static String[] imageProjection = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
    };

    /**
     * collectFeatures returns early when this is null, so the private probes below only ever run
     * with a non-null Context, even those that do not check it themselves.
     */
    private Context context;

    public DeviceFeatureCollector(Context context) {
        this.context = context;
    }

    /**
     * Reads only the first line of /proc/meminfo, which is the MemTotal line, and takes its second
     * whitespace-separated field, the size in kB. For example, "MemTotal:   3844720 kB" gives
     * 3844720. An IOException leaves 0.
     */
    private long getTotalMemory() {
        String path = "/proc/meminfo";
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // The \\s+ pattern collapses the run of padding spaces, so fields[1] is the number
            // whatever its width.
            String[] fields = reader.readLine().split("\\s+");
            totalMemory = Long.valueOf(fields[1]).intValue();
            reader.close();
        } catch (IOException e) {
        }

        return totalMemory;
    }

    /**
     * Total size of primary external storage in KiB. Returns 0 when the storage is not mounted or
     * when any step throws.
     */
    private long getExternalStorageTotal() {
        long[] sdCardInfo = new long[2];
        long sdcardSize = 0;
        try {
            String state = android.os.Environment.getExternalStorageState();

            if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
                File pathFile = android.os.Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());

                // 获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();

                // 获取SDCard上每个block的SIZE
                long nBlocSize = statfs.getBlockSize();

                // 获取可供程序使用的Block的数量
                long nAvailaBlock = statfs.getAvailableBlocks();

                // 计算SDCard 总容量大小(字节)
                sdCardInfo[0] = nTotalBlocks * nBlocSize;

                // 计算 SDCard 可用大小(字节)
                sdCardInfo[1] = nAvailaBlock * nBlocSize;

                // Divides bytes by 1024. For example, 1,000,000 blocks of 4096 bytes are
                // 4,096,000,000 bytes, which gives 4,000,000.
                sdcardSize = sdCardInfo[0] / 1024;
            }
        } catch (Exception e) {
        }

        return sdcardSize;
    }

    /**
     * Uses the same block arithmetic for the partition holding the system root directory,
     * returning KiB. There is no try here, so an exception from StatFs reaches collectFeatures and
     * aborts it.
     */
    private long getSystemStorageTotal() {
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        return blockCount * blockSize / 1024;
    }

    /**
     * Puts the default zone's short name without daylight saving under "d" and its ID under "i".
     * For example, a zone with ID "Europe/Paris" gives i "Europe/Paris" and d a short name such as
     * "CET".
     */
    private JSONObject getTimeZoneInfo() throws JSONException {
        TimeZone timeZone = TimeZone.getDefault();
        String displayName;
        String id;

        JSONObject timeZoneInfo = new JSONObject();
        displayName = timeZone.getDisplayName(false, TimeZone.SHORT);
        timeZoneInfo.put("d", displayName);

        id = timeZone.getID();
        timeZoneInfo.put("i", id);

        return timeZoneInfo;
    }

    /**
     * Returns 0 when there is no context or the brightness setting is absent, so 0 cannot be told
     * apart from a stored brightness of 0.
     */
    private int getScreenBrightness() {
        int value = 0;

        if (this.context == null) return 0;

        ContentResolver contentResolver = this.context.getContentResolver();

        try {
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }

        return value;
    }

    /**
     * Estimates the wall-clock time of boot by subtracting elapsedRealtime, which counts deep
     * sleep, from the current wall time. For example, a wall time of 5,000,000 ms and 3,600,000 ms
     * since boot give 1,400,000. A later change to the wall clock shifts the result.
     */
    private long getBootTimeMillis() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * uptimeMillis stops during deep sleep, so the "at" value is at most the time span implied by
     * "st" and can be much smaller on a device that has slept.
     */
    private long getUptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * Builds a fingerprint from the first five phone rows in the provider's default order. Each
     * row's number, name, contact id and photo id go into a fixed text pattern, and the rows are
     * joined and digested once with Md5Util.md5. Returns "" when there is no context or no cursor;
     * any exception is logged and also gives "".
     */
    private String getContactsHash() {
        try {
            Cursor contactCursor;
            String hashString = "";
            String name, phoneNumner;
            Long contactID, photoID;

            if (this.context == null) {
                return hashString;
            }

            contactCursor = this.context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            contactProjection, null, null, null);

            if (contactCursor == null) {
                return hashString;
            }

            int contactCount = 0;
            while (contactCursor.moveToNext()) {

                // After five rows the loop stops, and the close below still runs. A contact added
                // later changes the hash only if it falls within those first five rows.
                if (contactCount >= 5) {
                    break;
                }

                // Reads by position, so these indexes must match the order of contactProjection.
                phoneNumner = contactCursor.getString(1);
                name = contactCursor.getString(0);
                contactID = contactCursor.getLong(3);
                photoID = contactCursor.getLong(2);
                hashString += "phone(number:" + phoneNumner + ",name:" +
                        name + ",contactID:" + contactID + ",photoID:" + photoID + ")";

                contactCount += 1;
            }
            contactCursor.close();

            // One digest over the concatenated text, so a change to any field of the five rows
            // changes the whole value.
            hashString = Md5Util.md5(hashString);
            return hashString;

        } catch (Exception e) {
            Logger.error("CONTACT HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * Uses the same scheme for audio. The sort order DATE_ADDED has no direction, so rows come in
     * ascending order and the five earliest-added tracks are hashed. Each field is followed by a
     * comma, and the records are joined with no other separator. Failures are logged and return
     * "".
     */
    private String getMusicHash() {
        try {
            String musicHashString = "";

            if (this.context == null) {
                return musicHashString;
            }

            Cursor audiosCursor = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    audioProjection, null, null, MediaStore.Audio.Media.DATE_ADDED);

            if (audiosCursor == null) {
                return musicHashString;
            }


            int musicCount = 0;
            StringBuilder sBuilder = new StringBuilder();
            while (audiosCursor.moveToNext()) {
                if (musicCount >= 5) {
                    audiosCursor.close();
                    break;
                }
                //查询媒体数据库时需要读取的列，其中包含记录的ID、媒体文件的路径、显示的专辑、艺术家、歌曲名、总播放时长，大小
                int indexDisplayName = audiosCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int indexAlbum = audiosCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int indexId = audiosCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int indexDuration = audiosCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int indexSize = audiosCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int indexArtist = audiosCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int indexData = audiosCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int indexDateAdd = audiosCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

                String musicDisplayName = audiosCursor.getString(indexDisplayName);
                String musicAlbum = audiosCursor.getString(indexAlbum);
                long musicId = audiosCursor.getLong(indexId);
                int musicDuration = audiosCursor.getInt(indexDuration);
                long musicSize = audiosCursor.getLong(indexSize);
                String musicArtist = audiosCursor.getString(indexArtist);
                String musicData = audiosCursor.getString(indexData);
                // DATE_ADDED is read as text, so the digest depends on the provider's string form
                // of that number.
                String musicDateAdd = audiosCursor.getString(indexDateAdd);

                sBuilder
                        .append(musicDisplayName + ",")
                        .append(musicAlbum + ",")
                        .append(musicId + ",")
                        .append(musicDuration + ",")
                        .append(musicSize + ",")
                        .append(musicArtist + ",")
                        .append(musicData + ",")
                        .append(musicDateAdd + ",");
                musicCount += 1;
            }
            audiosCursor.close();

            musicHashString = Md5Util.md5(sBuilder.toString());
            return musicHashString;

        } catch (Exception e) {
            Logger.error("MUSIC HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * Uses the same scheme for images, again the five earliest-added by DATE_ADDED. Each record is
     * eight comma-terminated fields plus a trailing '#'; for example,
     * "/sdcard/a.jpg,2048,0,640,480,1234,0.0,0.0,#". Failures are logged and return "".
     */
    private String getPhotosHash() {
        try {
            String photoHashString = "";

            if (this.context == null) {
                return photoHashString;
            }

            Cursor photosImages = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageProjection, null, null, MediaStore.Images.Media.DATE_ADDED);

            if (photosImages == null) {
                return photoHashString;
            }

            StringBuilder sBuilder = new StringBuilder();
            int count = 0;
            while (photosImages.moveToNext()) {
                if (count >= 5) {
                    break;
                }

                int indexData = photosImages.getColumnIndex(MediaStore.Images.Media.DATA);
                int indexSize = photosImages.getColumnIndex(MediaStore.Images.Media.SIZE);
                int indexOrientation = photosImages.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int indexWidth = photosImages.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int indexHeight = photosImages.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int indexDateAdd = photosImages.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                int indexLatitude = photosImages.getColumnIndex(MediaStore.Images.Media.LATITUDE);
                int indexLongitude = photosImages.getColumnIndex(MediaStore.Images.Media.LONGITUDE);

                String photoData = photosImages.getString(indexData);
                long photoSize = photosImages.getLong(indexSize);
                String photoOrientation = photosImages.getString(indexOrientation);
                long photoWidth = photosImages.getLong(indexWidth);
                long photoHeight = photosImages.getLong(indexHeight);
                String photoDateAdd = photosImages.getString(indexDateAdd);
                double photoLatitude = photosImages.getDouble(indexLatitude);
                double photoLongitude = photosImages.getDouble(indexLongitude);

                sBuilder.append(photoData + ",")
                        .append(photoSize + ",")
                        .append(photoOrientation + ",")
                        .append(photoWidth + ",")
                        .append(photoHeight + ",")
                        .append(photoDateAdd + ",")
                        .append(photoLatitude + ",")
                        .append(photoLongitude + ",")
                        .append("#");
                count += 1;
            }
            photosImages.close();

            photoHashString = Md5Util.md5(sBuilder.toString());
            return photoHashString;

        } catch (Exception e) {
            Logger.error("PHOTO HASH CATCH EXCEPTION");
            return "";
        }
    }

    /**
     * The check count > 5 only breaks once count reaches 6, so up to six sensors are included, in
     * the order the SensorManager lists them. An exception partway through keeps the entries
     * already added and logs a message.
     */
    private JSONArray getSensors() {
        JSONArray sensorInfo = new JSONArray();
        int count = 0;
        try {
            if(this.context == null) {
                return sensorInfo;
            }
            SensorManager sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) return sensorInfo;
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors == null || sensors.size() <= 0) {
                return sensorInfo;
            }
            for (Sensor sensor : sensors) {
                if (count > 5) {
                    break;
                }
                JSONObject subObj = new JSONObject();
                subObj.put("t", sensor.getType()); // type
                subObj.put("n", sensor.getName()); // name
                subObj.put("v", sensor.getVersion()); // version
                subObj.put("ve", sensor.getVendor()); // vendor
                subObj.put("mr", sensor.getMaximumRange()); // maximum range
                subObj.put("md", sensor.getMinDelay()); // minDelay
                subObj.put("p", sensor.getPower()); // power
                subObj.put("r", sensor.getResolution()); // resolution

                sensorInfo.put(subObj);
                count += 1;
            }
        } catch (Exception e) {
            Logger.error("Need sensor permission");
        }

        return sensorInfo;
    }

    /**
     * Calling registerReceiver with a null receiver returns the current sticky
     * ACTION_BATTERY_CHANGED intent without registering anything, so there is nothing to
     * unregister. The level is the raw EXTRA_LEVEL, not divided by EXTRA_SCALE. The object stays
     * empty when the intent is null or an exception occurs.
     */
    private JSONObject getBatteryStatus() throws JSONException {
        int status = 0;
        int level = 0;

        JSONObject batteryStatus = new JSONObject();

        try {
            if(this.context == null) {
                return batteryStatus;
            }
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

            Intent batteryStatusIntent = context.registerReceiver(null, batteryFilter);
            if (batteryStatusIntent == null) {
                Logger.warn("battery status get failed");
            } else {
                status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryStatus.put("s", status);
                batteryStatus.put("l", level);
            }
        } catch (Exception e) {
            Logger.warn("battery status get error");
        }

        return batteryStatus;
    }

    /**
     * Copies pixel size, density, scaled density and per-axis dpi from the context's resources.
     * The object is empty when there is no context or no metrics.
     */
    private JSONObject getDisplayMetrics() throws JSONException {
        float density;
        int width;
        int height;
        float scaledDensity;
        float xdpi;
        float ydpi;

        JSONObject displayMetrics = new JSONObject();

        if(this.context == null) {
            return displayMetrics;
        }
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        if (metrics == null) return displayMetrics;
        density = metrics.density;
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        scaledDensity = metrics.scaledDensity;
        xdpi = metrics.xdpi;
        ydpi = metrics.ydpi;

        displayMetrics.put("d", density);
        displayMetrics.put("w", width);
        displayMetrics.put("h", height);
        displayMetrics.put("s", scaledDensity);
        displayMetrics.put("x", xdpi);
        displayMetrics.put("y", ydpi);

        return displayMetrics;
    }

    /**
     * Turns SystemChecker's root check into 1 or 0, and gives 0 when there is no context.
     */
    private int getRootFlag() {
        return (this.context == null ? false : new SystemChecker(this.context).isRooted()) ? 1 : 0;
    }

    /**
     * Turns SystemChecker's emulator check into 1 or 0, and gives 0 when there is no context.
     */
    private int getEmulatorFlag() {
        return (this.context == null ? false : new SystemChecker(this.context).isEmulator()) ? 1 : 0;
    }

    /**
     * Takes the BSSID and SSID of the current WiFi connection as WifiInfo reports them; WifiInfo
     * wraps UTF-8 SSIDs in double quotes. Any exception, for example a missing permission, leaves
     * the object empty and logs a message.
     */
    private JSONObject getWifiInfo() {
        JSONObject wifiInfo = new JSONObject();
        try {
            if(this.context == null) {
                return wifiInfo;
            }
            WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) return wifiInfo;
            WifiInfo info = wifiManager.getConnectionInfo();
            String bssid = info.getBSSID();
            String ssid = info.getSSID();
            wifiInfo.put("b", bssid);
            wifiInfo.put("s", ssid);

        } catch (Exception e) {
            Logger.error("Need Wi-Fi Permission");
        }
        return wifiInfo;
    }

    /**
     * Returns "WiFi" only for a connected TYPE_WIFI network. Any other connected type, such as
     * ethernet or bluetooth, returns "mobile net". Returns "" when there is no active network or
     * it is not connected.
     */
    private String getNetworkType() {
        if(this.context == null) {
            return "";
        }

        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }

        // 获取活动网络状态信息
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            return "";
        }

        if (activeNetworkInfo.isConnected()) {
            // 判断网络类型
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                return "WiFi";

            } else {
                return "mobile net";
            }
        }

        return "";
    }

    /**
     * Returns the subtype name of the active network, for example "LTE" on a cellular link, or ""
     * when there is no manager or active network. Unlike getNetworkType, it does not check that
     * the network is connected.
     */
    private String getNetworkSubtypeName() {
        String name = "";
        if(this.context == null) {
            return name;
        }
        ConnectivityManager manager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }

        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "";
        }
        name = activeNetworkInfo.getSubtypeName();
        return name;
    }

    /**
     * Returns the first non-loopback IPv4 address found on any interface, in enumeration order.
     * The address can therefore belong to WiFi or another link, not only to a cellular one.
     * Returns "" when none exists or enumeration throws.
     */
    private String getCellularIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("cellular ip get failed");
        }

        return "";
    }

    /**
     * Lists package names of installed packages whose ApplicationInfo lacks FLAG_SYSTEM, so
     * preinstalled system packages are left out. Passing 0 as flags asks for no extra package
     * details. An exception keeps the names already collected.
     */
    private JSONArray getInstalledApps() {
        JSONArray appsInfo = new JSONArray();

        try {
            if(this.context == null) {
                return appsInfo;
            }
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

            if (packageInfoList == null || packageInfoList.size() <= 0) {
                return appsInfo;
            }

            for (int pos = 0; pos < packageInfoList.size(); ++pos) {
                if ((packageInfoList.get(pos).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                appsInfo.put(packageInfoList.get(pos).packageName);
            }

        } catch (Exception e) {
            Logger.error("get install apps failed");
        }

        return appsInfo;
    }

    /**
     * Reads the JVM properties http.proxyHost and http.proxyPort. The object is filled only when
     * both are set, and the port is stored as the property string, not parsed.
     */
    private JSONObject getProxyInfo() {
        JSONObject proxyInfo = new JSONObject();
        try {
            String host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");

            if (host == null || portStr == null) {
                return proxyInfo;
            }
            proxyInfo.put("h", host);
            proxyInfo.put("p", portStr);

        } catch (Exception e) {

            Logger.error("get proxy status failed");

        }

        return proxyInfo;
    }

    /**
     * Returns true when this app already holds VPN consent or a "tun0" interface is up. Without a
     * context only the interface check runs. An exception gives false.
     */
    private boolean isVpnUsed() {
        try {
            if(this.context == null) {
                return isTunInterfaceUp();
            }
            return isVpnPrepared(context) || isTunInterfaceUp();
        } catch (Exception e) {
            Logger.error("VPN check failed");
        }

        return false;
    }

    /**
     * Counts only an interface named exactly "tun0" that is up and has at least one address. Other
     * names, such as tun1, are not matched. Enumeration errors give false.
     */
    private boolean isTunInterfaceUp() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0 || !intf.getName().equals("tun0")) {
                    continue;
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Runs "netstat -t" and reads output lines until one contains the digits of the port number.
     * The test is a plain substring match, so any line holding those four digits counts, whether
     * they appear as a port or elsewhere. End of output or an IOException gives false.
     */
    private boolean isProxyPortOpen() {
        try {
            int port = 1080;
            Process p = Runtime.getRuntime().exec(new String[]{"netstat", "-t"});
            InputStreamReader reader = new InputStreamReader(p.getInputStream());
            LineNumberReader lineNumberReader = new LineNumberReader(reader);
            String line = lineNumberReader.readLine();
            while (line != null && !line.contains(Integer.toString(port))) {
                line = lineNumberReader.readLine();
            }
            if (line == null || line.length() <= 0) {
                return false;
            }
            if (line.contains(Integer.toString(port))) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }

        return false;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection. It returns the
     * default "no message" when the baseband property is unset, and "" when the class or method
     * cannot be reached or the call throws.
     */
    private String getBasebandVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", new Class[]{String.class, String.class});
            return get.invoke(null, new Object[]{"gsm.version.baseband", "no message"}).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the SIM provider's country code as TelephonyManager reports it, in lowercase ISO
     * form such as "us". It has no try, so a failure here propagates out of collectFeatures.
     */
    private String getSimCountryIso() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimCountryIso();
    }

    /**
     * Encodes as UTF-8 form data and then lowercases the whole result, including the escapes. For
     * example, "AA:BB" becomes "aa%3abb" and a space becomes "+". If encoding throws, the input is
     * returned unchanged.
     */
    private String urlEncode(String encodingData) {
        String result = "";
        try {
            result = URLEncoder.encode(encodingData, "utf-8").toLowerCase();
        } catch (Exception e) {
            result = encodingData;
        }

        return result;
    }

    /**
     * VpnService.prepare returns null only when this app is already prepared as a VPN provider,
     * otherwise an Intent asking for consent. So this check alone says nothing about VPNs run by
     * other apps.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private boolean isVpnPrepared(Context context) {
        return (VpnService.prepare(context) == null);
    }

    /**
     * Converts the fields of the WiFi DHCP lease into dotted strings. Unlike the other objects, it
     * uses full-word keys. Only JSONException is caught, and it resets the result to an empty
     * object.
     */
    private JSONObject getDhcpInfo() {
        JSONObject dhcpInfo = new JSONObject();

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();
            dhcpInfo.put("ipAddress", ipToString(dhcp.ipAddress));
            dhcpInfo.put("netmask", ipToString(dhcp.netmask));
            dhcpInfo.put("gateway", ipToString(dhcp.gateway));
            dhcpInfo.put("serverAddress", ipToString(dhcp.serverAddress));
            dhcpInfo.put("dns1", ipToString(dhcp.dns1));
            dhcpInfo.put("dns2", ipToString(dhcp.dns2));
        } catch (JSONException e) {
            e.printStackTrace();
            dhcpInfo = new JSONObject();
        }
        return dhcpInfo;
    }

    /**
     * Stores the touchscreen and navigation Configuration constants as ints and returns the
     * object's JSON text. So "cf" holds a string, not a nested object.
     */
    private String getInputConfig() {
        JSONObject inputConfig = new JSONObject();
        try {
            Configuration configuration = context.getResources().getConfiguration();
            int touchscreen = configuration.touchscreen;//触摸屏类型
            int navigation = configuration.navigation;
            inputConfig.put("touchscreen", touchscreen);
            inputConfig.put("navigation", navigation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inputConfig.toString();
    }

    //毫秒级时间戳
    private String getTimestamp() {
        // Returns the time as a decimal string, whereas "st" and "at" are stored as numbers.
        return new Date().getTime() + "";
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Runs "cat /proc/cpuinfo" and reads at most 99 lines (lineNumber 1 to 99). It joins them with
     * no separator and URL-encodes the result; collectFeatures then stores only the digest of this
     * text. Read failures are swallowed.
     */
    private String getCpuInfo() {
        String content = "";
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");

            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            int MAX_LINE_BUFFER = 100;
            LineNumberReader lineNumberReader = new LineNumberReader(reader);
            for (int lineNumber = 1; lineNumber < MAX_LINE_BUFFER; ++lineNumber) {
                String line = lineNumberReader.readLine();
                if (line == null) {
                    break;
                }
                content += line;
            }
            content = urlEncode(content);

        } catch (IOException e) {
        } catch (Exception e) {
        }

        return content;
    }

    /**
     * Returns the primary ABI string from Build.CPU_ABI.
     */
    private String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * On API level 22 and above, it tries sysfs and then the wlan0 interface, never WifiManager.
     * Below that, it URL-encodes the MAC from WifiInfo. The sysfs path yields lowercase escaped
     * text such as "aa%3abb%3a…", while the interface path yields uppercase with colons, so the
     * format of "ma" depends on which source answered.
     */
    private String getMacAddress() {
        String macAddress = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                String sysfsMac = getMacFromSysfs();
                if (!TextUtils.isEmpty(sysfsMac)) {
                    return sysfsMac;
                }
                return getMacFromNetworkInterfaces();
            }
            if(this.context == null) {
                return macAddress;
            }

            WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();

            macAddress = urlEncode(macAddress);
        } catch (Exception e) {
            Logger.error("WIFI ADDRESS CATCH EXCEPTION");
            return "";
        }
        return macAddress;
    }

    /**
     * Starts both cat processes before reading either. A line is accepted only if it is 17
     * characters long and contains a colon, as in "aa:bb:cc:dd:ee:ff". If wlan0 fails that test,
     * the eth0 line is tried; if both fail, or an IOException occurs, the result is "".
     */
    private String getMacFromSysfs() {
        String address = "";
        try {
            Process wifiProc = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            Process ethProc = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");

            InputStreamReader reader = new InputStreamReader(wifiProc.getInputStream());
            LineNumberReader lineReader = new LineNumberReader(reader);
            address = lineReader.readLine();

            if (address == null || !address.contains(":") || address.length() != 17) {
                reader = new InputStreamReader(ethProc.getInputStream());
                lineReader = new LineNumberReader(reader);
                address = lineReader.readLine();

                if (address == null || !address.contains(":") || address.length() != 17) {
                    return "";
                }
            }
        } catch (IOException ioe) {
            return "";
        }

        return urlEncode(address);
    }

    /**
     * Formats the wlan0 hardware address as uppercase hex pairs joined by colons, then removes the
     * trailing colon. %02X prints a negative byte by its unsigned value, so bytes 0x0A and 0xFF
     * give "0A:FF". Returns "" when there is no wlan0 interface or it has no address.
     */
    private String getMacFromNetworkInterfaces() {
        String mac = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (ni.getName().equals("wlan0")) {
                    byte[] bs = ni.getHardwareAddress();
                    if (null == bs || bs.length == 0) continue;
                    StringBuilder sb = new StringBuilder();
                    for (byte b : bs)
                        sb.append(String.format("%02X", b)).append(":");
                    if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                    mac = sb.toString();
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Returns the adapter address URL-encoded, or "" when there is no adapter, it is disabled, or
     * the call throws.
     */
    private String getBluetoothAddress() {
        try {
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt == null) return "";
            if (!bt.isEnabled()) return "";
            return urlEncode(bt.getAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns nothing unless ACCESS_FINE_LOCATION is granted. startScan does not wait for the
     * scan, so getScanResults returns whatever the last completed scan left. Because the loop
     * breaks only when count exceeds 20, up to 21 networks are included, each with SSID, BSSID and
     * capabilities URL-encoded.
     */
    private JSONArray getWifiScanResults() {
        JSONArray wifiConfigs = new JSONArray();

        int count = 0;
        try {
            if(this.context == null) {
                return wifiConfigs;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return wifiConfigs;
            }

            WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            wifiManager.startScan();

            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.size() <= 0) {
                return wifiConfigs;
            }

            for (ScanResult scanResult : scanResults) {
                if (count > 20) {
                    break;
                }
                JSONObject subWifiScanResult = new JSONObject();
                // The entry is appended before it is filled. The array holds this same object, so
                // the later puts show up in it; if one of them throws, the half-filled entry stays
                // and the loop ends in the catch.
                wifiConfigs.put(subWifiScanResult);

                String ssid = scanResult.SSID;
                subWifiScanResult.put("s", urlEncode(ssid));

                String bssid = scanResult.BSSID;
                subWifiScanResult.put("b", urlEncode(bssid));

                String capabilities = scanResult.capabilities;
                subWifiScanResult.put("c", urlEncode(capabilities));

                ++count;
            }
        } catch (Exception e) {
            Logger.error("Need Wi-Fi Permission");
        }

        return wifiConfigs;
    }

    /**
     * Returns null when the manager is missing. JSONObject.put removes the key for a null value,
     * so "e" is then absent. Any exception, such as a SecurityException when phone-state
     * permission is missing, returns "" instead.
     */
    private String getDeviceId() {
        String deviceId = null;
        try {
            if(this.context != null) {
                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager == null ? null : telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            return "";
        }
        return deviceId;
    }

    /**
     * Has the same null and exception behaviour as getDeviceId; the result goes under "i".
     */
    private String getSubscriberId() {
        String subscriberId = null;
        try {
            if(this.context != null) {
                TelephonyManager telephonyManager;
                telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager == null ? null : telephonyManager.getSubscriberId();
            }
        } catch (Exception e) {
            return "";
        }
        return subscriberId;
    }

    /**
     * Splits the network operator string into country and network codes. For example, "310260"
     * gives mcc 310 from the first three digits and mnc 260 from the rest. The object is empty on
     * failure, and any exception is logged.
     */
    private JSONObject getCellLocation() {
        JSONObject cellLocation = new JSONObject();

        try {
            if(this.context == null) {
                return cellLocation;
            }
            TelephonyManager telephonyManager;
            CellLocation location;

            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            location = telephonyManager.getCellLocation();

            String operator = telephonyManager.getNetworkOperator();
            String digits;
            int mcc;
            int mnc;

            // Requiring at least four characters guarantees that both substring calls below get
            // digits. An empty operator string or a null location leaves the object empty.
            if (operator.length() < 4 || location == null) {
                return cellLocation;
            }

            // The keys are shared across the two branches with different meanings: for CDMA, "s"
            // is the system id and "b" and "n" are the base station and network ids; for GSM, "s"
            // is the mnc and "b" and "n" are the LAC and cell id.
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation;

                digits = operator.substring(0, 3);
                mcc = Integer.parseInt(digits);
                cdmaCellLocation = (CdmaCellLocation) location;
                cellLocation.put("m", mcc);
                cellLocation.put("s", cdmaCellLocation.getSystemId());
                cellLocation.put("b", cdmaCellLocation.getBaseStationId());
                cellLocation.put("n", cdmaCellLocation.getNetworkId());

            } else if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation;

                digits = operator.substring(0, 3);
                mcc = Integer.parseInt(digits);
                digits = operator.substring(3);
                mnc = Integer.parseInt(digits);
                gsmCellLocation = (GsmCellLocation) location;

                cellLocation.put("m", mcc);
                cellLocation.put("s", mnc);
                cellLocation.put("b", gsmCellLocation.getLac());
                cellLocation.put("n", gsmCellLocation.getCid());
            }
        } catch (Exception e) {
            Logger.error("Need Location Permission");
        }

        return cellLocation;
    }

    /**
     * Adds one object per neighbouring cell with its LAC, cell id and RSSI, with no cap on the
     * count. Entries added before an exception are kept.
     */
    private JSONArray getNeighboringCells() {
        JSONArray neighboringCells = new JSONArray();
        try {
            if(this.context == null) {
                return neighboringCells;
            }
            TelephonyManager telephonyManager = null;
            List<NeighboringCellInfo> neighboringCellInfos = null;

            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            neighboringCellInfos = telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfos == null || neighboringCellInfos.size() <= 0) {
                return neighboringCells;
            }

            for (NeighboringCellInfo cellInfo : neighboringCellInfos) {
                JSONObject subCellInfo = new JSONObject();
                int lac = cellInfo.getLac();
                int cid = cellInfo.getCid();
                int rssi = cellInfo.getRssi();
                subCellInfo.put("l", lac);
                subCellInfo.put("c", cid);
                subCellInfo.put("r", rssi);

                neighboringCells.put(subCellInfo);
            }
        } catch (Exception e) {
            Logger.error("Need Location Permission");
        }

        return neighboringCells;
    }

    private String getBoard() {
        return Build.BOARD;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getHardware() {
        return Build.HARDWARE;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private String getDisplayVersion() {
        return Build.DISPLAY;
    }

    private String getProduct() {
        return Build.PRODUCT;
    }

    private String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    private String getPackageName() {
        return this.context == null ? "" : this.context.getPackageName();
    }

    /**
     * Returns this app's versionName, or "" when it is null, there is no context, or the lookup
     * throws.
     */
    private String getAppVersion() {
        try {
            if(this.context == null) {
                return "";
            }
            PackageInfo packageInfo;
            packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * availMem is in bytes, while "tm" from /proc/meminfo is in kB, so the two are not directly
     * comparable.
     */
    private long getAvailableMemory() {
        if(this.context == null) {
            return 0;
        }
        ActivityManager activityManager;
        ActivityManager.MemoryInfo info;

        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Returns free external storage in KiB, or 0 when the mounted-state check fails. There is no
     * try, so a StatFs failure propagates.
     */
    private long getExternalStorageAvailable() {
        if (!(Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState()))) {
            return 0;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        long blocSize = statfs.getBlockSize();
        long availaBlock = statfs.getAvailableBlocks();
        return availaBlock * blocSize / 1024;
    }

    /**
     * Returns free space in KiB on the partition holding the system root directory.
     */
    private long getSystemStorageAvailable() {
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024;
    }

    String ipToString(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xFF)));
        sb.append('.');
        sb.append(String.valueOf((int) (0xFF & ip >> 8)));
        sb.append('.');
        sb.append(String.valueOf((int) (0xFF & ip >> 16)));
        sb.append('.');
        sb.append(String.valueOf((int) (0xFF & ip >> 24)));
        return sb.toString();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns an empty object when the context is null. Otherwise it runs every probe in sequence
     * and puts each result under its short key. Most probes catch their own errors, but
     * JSONException from the timezone, battery or display helpers, or any uncaught exception from
     * the storage or telephony helpers, escapes and discards the partial result.
     */
    public JSONObject collectFeatures() throws NoSuchAlgorithmException, JSONException {
        JSONObject features = new JSONObject();

        String value;

        if (this.context == null) {
            Logger.error("FeatureCollection Input Context is null.");
            return features;
        }

        value = getCpuInfo();
        // Only the digest of the encoded cpuinfo text is stored, not the text itself.
        value = Md5Util.md5(value);
        features.put("cn", value);

        value = getCpuAbi();
        features.put("ca", value);

        value = getMacAddress();
        features.put("ma", value);

        value = getBluetoothAddress();
        features.put("ba", value);

        // A null device id drops the "e" key entirely, while an exception stores "".
        value = getDeviceId();
        features.put("e", value);

        value = getSubscriberId();
        features.put("i", value);

        Object wifiScanResults = getWifiScanResults();
        features.put("wl", wifiScanResults);

        Object cellLocation = getCellLocation();
        features.put("b", cellLocation);

        Object neighboringCells = getNeighboringCells();
        features.put("n", neighboringCells);

        Object board = getBoard();
        features.put("bo", board);

        Object brand = getBrand();
        features.put("br", brand);

        Object hardware = getHardware();
        features.put("h", hardware);

        Object manufacturer = getManufacturer();
        features.put("m", manufacturer);

        Object displayVersion = getDisplayVersion();
        features.put("d", displayVersion);

        Object product = getProduct();
        features.put("p", product);

        Object displayMetrics = getDisplayMetrics();
        features.put("sr", displayMetrics);

        Object osRelease = getOsRelease();
        features.put("ov", osRelease);

        Object packageName = getPackageName();
        features.put("pn", packageName);

        Object appVersion = getAppVersion();
        features.put("av", appVersion);

        long totalMemory = getTotalMemory();
        features.put("tm", totalMemory);

        long totalSystemStorage = getSystemStorageTotal();
        features.put("ts", totalSystemStorage);

        long totalExternalStorage = getExternalStorageTotal();
        features.put("tsd", totalExternalStorage);

        long availableMemory = getAvailableMemory();
        features.put("fm", availableMemory);

        long availableSystemStorage = getSystemStorageAvailable();
        features.put("fs", availableSystemStorage);

        long availableExternalStorage = getExternalStorageAvailable();
        features.put("fsd", availableExternalStorage);

        JSONObject timeZoneInfo;
        timeZoneInfo = getTimeZoneInfo();
        features.put("t", timeZoneInfo);

        long bootTimeMills = getBootTimeMillis();
        features.put("st", bootTimeMills);

        long upTimeMills = getUptimeMillis();
        features.put("at", upTimeMills);

        Object batteryStatus = getBatteryStatus();
        features.put("bt", batteryStatus);

        int screenBrightness = getScreenBrightness();
        features.put("sb", screenBrightness);

        int rootFlag = getRootFlag();
        features.put("is", rootFlag);

        int emulatorFlag = getEmulatorFlag();
        features.put("ir", emulatorFlag);

        String contactsHash;
        // The contacts hash is computed and stored only when Md5Util.rooted is true; otherwise
        // "ch" is absent.
        if (Md5Util.rooted) {
            contactsHash = getContactsHash();
            features.put("ch", contactsHash);
        }

        String musicHash = getMusicHash();
        features.put("mh", musicHash);

        String photosHash = getPhotosHash();
        features.put("ph", photosHash);

        JSONArray sensors;
        sensors = getSensors();
        features.put("sl", sensors);

        Object wifiInfo = getWifiInfo();
        features.put("w", wifiInfo);

        String networkType = getNetworkType();
        features.put("nt", networkType);

        String cellularIp = getCellularIp();
        features.put("cc", cellularIp);

        Object installedApps = getInstalledApps();
        features.put("ia", installedApps);

        Object proxyInfo = getProxyInfo();
        features.put("up", proxyInfo);

        // The VPN and proxy-port checks are stored as 1 or 0, not as JSON booleans.
        Object vpnFlag = isVpnUsed() ? 1 : 0;
        features.put("iv", vpnFlag);

        Object proxyPortFlag = isProxyPortOpen() ? 1 : 0;
        features.put("ip", proxyPortFlag);

        Object basebandVersion = getBasebandVersion();
        features.put("bd", basebandVersion);

        Object simCountryIso = getSimCountryIso();
        features.put("iso", simCountryIso);

        Object carrierName = getCarrierName();
        features.put("pp", carrierName);

        Object dhcpInfo = getDhcpInfo();
        features.put("ns", dhcpInfo);

        Object inputConfig = getInputConfig();
        features.put("cf", inputConfig);

        Object ctimestamp = getTimestamp();
        features.put("ct", ctimestamp);

        Object devicename = getDeviceModel();
        features.put("dn", devicename);

        Object networkSubtypeName = getNetworkSubtypeName();
        features.put("nn", networkSubtypeName);

        // These two values are constants, the same on every call.
        Object packtype = "android";
        features.put("pt", packtype);

        Object agentVersion = "4.0";
        features.put("uv", agentVersion);

        return features;
    }

    public String getCarrierName() {//获取手机运营商
        String carrier = "N/A";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();//获取手机卡imsi号
            // Appending "" turns a null IMSI into the text "null", so the startsWith checks run
            // without a NullPointerException and fall through to "N/A".
            imsi += "";
            // Maps three IMSI prefix groups to fixed carrier name strings. Any other prefix, a
            // missing manager or an exception leaves the default "N/A".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) { //中国移动
                carrier = "中国移动";
            } else if (imsi.startsWith("46001")) {//中国联通
                carrier = "中国联通";

            } else if (imsi.startsWith("46003")) {     //中国电信
                carrier = "中国电信";
            }
        } catch (Exception e) {

        }
        return carrier;
    }
}
