/*
 * Collects a device fingerprint as a map of string features. The data comes from the Android
 * system services, Build constants, /proc and sysfs files, storage statistics, clocks and network
 * interfaces. collectFeatures is the single entry point: it calls each private collector in turn
 * and stores its result under a fixed key. Each collector catches its own failures and returns "",
 * 0 or "[]" rather than throwing. Every collector that needs the system services reads the shared
 * context field, which is set once in the constructor.
 */
package com.ralvetec.client.fp.android.collection;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.ralvetec.client.fp.android.tool.BSLog;
import com.ralvetec.client.fp.android.tool.FingerprintTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 用于收集指纹特征信息。
 * 
 */
public class FeatureCollection {
	// 联系人查询列
	private static final String[] CONTACT_COLUMNS = {"display_name", "data1", "photo_id", "contact_id"};
	// 音频查询列
	private static final String[] AUDIO_COLUMNS = {"_id", "_display_name", "_data", "album", "artist", "duration", "_size",
			"date_added"};
	// 图片查询列
	private static final String[] IMAGE_COLUMNS = {"_data", "_size", "orientation", "width", "height", "date_added", "latitude",
			"longitude"};
	
	/**
	 * Every instance collector returns an empty value when this is null, and collectFeatures
	 * returns an empty map before any collector runs.
	 */
	private Context context;

	/**
	 * 构造器。
	 * 
	 * @param context Android Context
	 */
	public FeatureCollection(Context context) {
		this.context = context;
	}

	/**
	 * 读取CPU信息
	 * 
	 * @return 编码后的CPU信息
	 */
	private static String readCpuInfo() {
		// Starts empty so that a failure before any line is read returns "". A failure after some
		// lines are read returns the partial raw text, which is not encoded.
		String result = "";
		try {
			Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			InputStreamReader is = new InputStreamReader(process.getInputStream(), "utf-8");
			LineNumberReader lnr = new LineNumberReader(is);
			int number = 1;
			// number starts at 1 and stops the loop at 100, so at most 99 lines are joined, with
			// no separator between them.
			while (number < 100) {
				String line = lnr.readLine();
				if (line != null) {
					result = result + line;
					number++;
				} else {
					break;
				}
			}
			// Any output containing sixteen consecutive zero characters yields "" instead of the
			// encoded text.
			if (result.contains("0000000000000000")) {
				return "";
			} else {
				return encodeValue(result);
			}
		} catch (IOException e) {
			return result;
		} catch (Exception e) {
			return result;
		}
	}
	/**
	 * 获取无线网卡MAC地址
	 * @return mac地址
	 */
	private String getWifiMacAddress() {
		try {
			// From API 22 up the address comes from sysfs; below that it comes from WifiManager.
			// Both paths return the URL-encoded lowercase form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// 这里做API22兼容
				return readNetworkMacAddress();
			} else {
				if (context == null) {
					return "";
				}
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// ifconfig wlan0
				String macAddr = wifiInfo.getMacAddress();
				return encodeValue(macAddr);
			}
		} catch (Exception e) {
			BSLog.error("WIFI ADDRESS CATCH EXCEPTION");
		}
		return "";
	}

	/**
	 * 对收集到的特征做编码处理。
	 * 
	 * @param s 需要处理的字符串
	 * @return 处理后的字符串
	 */
	private static String encodeValue(String s) {
		try {
			// URL-encodes in UTF-8, then lowercases the escapes as well, so "AA:BB:CC:DD:EE:FF"
			// becomes "aa%3abb%3acc%3add%3aee%3aff". If encoding throws, the input is returned
			// unchanged.
			return URLEncoder.encode(s, "utf-8").toLowerCase();
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * 获取mac地址API22兼容
	 * @return 读取结果
	 */
	private static String readNetworkMacAddress() {
		try {
			// Both commands are started up front, but eth0 output is read only when the wlan0 line
			// fails the check below.
			Process wlanProcess = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			Process ethProcess = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
			InputStreamReader is = new InputStreamReader(wlanProcess.getInputStream(), "utf-8");
			LineNumberReader lnr = new LineNumberReader(is);
			String mac = lnr.readLine();
			//处理空指针
			if(mac == null || (!mac.contains(":")) || mac.length() != 17){

				 is = new InputStreamReader(ethProcess.getInputStream(), "utf-8");
				 lnr = new LineNumberReader(is);
				 mac = lnr.readLine();
			}
			// If the eth0 line also fails the same check, no MAC is reported.
			if(mac == null || ( !mac.contains(":") || mac.length()!=17)){
				return "";
			}
			return encodeValue(mac);
		}catch (IOException e){
			return "";
		}
	}

	/***
	 * 计算Luhn Check Digit
	 * @param digits 原始数字串
	 * @return 计算结果
	 */
	private static String appendLuhnCheckDigit(String digits){
		// Accepts only exactly 14 characters; getImei calls it only after checking that they are
		// all digits.
		if(digits.length() != 14)
			return "";
		int odd = 0;
		int even = 0;
		int luhnCheckDigit = 0;
		char[] chs = digits.toCharArray();

		// Even indexes are added as they are. Odd indexes are doubled, and 9 is subtracted when
		// the result reaches 10. The length is even, so i+1 stays in range. For "49015420323751":
		// even sum 22, odd sum 30, total 52.
		for(int i=0;i<chs.length;i+=2){
			even += Integer.parseInt(String.valueOf(chs[i]));
			int n = Integer.parseInt(String.valueOf(chs[i+1])) * 2;
			if(n>=10)
				n-=9;
			odd += n;
		}

		int sum = even + odd;
		int mod10 = sum % 10;

		// A sum of 52 gives mod10 2 and check digit 8. A multiple of 10 gives 0 rather than 10, so
		// the digit stays a single character.
		if(mod10==0) {
			luhnCheckDigit = 0;
		}else {
			luhnCheckDigit = 10 - mod10;
		}
		// String concatenation appends the digit, giving 15 characters, for example
		// "490154203237518".
		return digits+luhnCheckDigit;
	}

	/***
	 * 获取蓝牙地址
	 * @return 搜索结果
	 */
	private static String getBluetoothAddress(){
		try{
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Reports the address only when a default adapter exists and is turned on.
			if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
				return encodeValue(bluetoothAdapter.getAddress());
			}else
				return "";
		}catch(Exception e){
			return "";
		}
	}

	/***
	 * 获取Wi-Fi列表
	 * @return 扫描结果。取前20条数据。
	 */
	private String getWifiList(){
		// At most 20 scan entries are written, in the order the manager returns them.
		final int MAX_TIMES = 20;
		int now_times = 0;
		try{
			if(context == null) {
				return "";
			}
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Only requests a scan; the read below does not wait for it and uses whatever results
			// the manager already holds.
			wifiManager.startScan();

			StringBuilder wifiInfo = new StringBuilder();
			wifiInfo.append("[");
			List<ScanResult> scanResults = wifiManager.getScanResults();
			if(scanResults!=null&&scanResults.size()>0){
				for(ScanResult result:scanResults){
					if(now_times >= MAX_TIMES)
						break;
					// Each entry is SSID,BSSID,capabilities, each part encoded and the square
					// brackets stripped first, ending in '#'. For example, "[WPA2-PSK-CCMP][ESS]"
					// becomes "wpa2-psk-ccmpess".
					wifiInfo.append(encodeValue(result.SSID)).append(",").append(encodeValue(result.BSSID)).append(",").append(encodeValue(result.capabilities.replace("[","").replace("]",""))).append("#");
					now_times++;
				}
				String wifiInfoStr = wifiInfo.toString();
				 // The list is non-empty, so the last character is always a '#'; it is replaced by
				 // the closing bracket.
				 return wifiInfoStr.substring(0,wifiInfoStr.length()-1)+"]";
			}else{
				// An empty or null scan list gives "" rather than "[]".
				return "";
			}
		}catch(Exception ex){
			//需要权限
			BSLog.error("Need Wi-Fi Permission");
			return "";
		}
	}
	/**
	 * 收集IMEI信息。
	 * 
	 * @return IMEI信息
	 */
	private String getImei() {
		if(this.context == null) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String returnValue = tm.getDeviceId();
				// Rejects null, empty and all-zero IDs such as "000000000000000".
				if(returnValue != null && returnValue.length() > 0 && !returnValue.equals("") && !returnValue.matches("0+")){
					// 15 characters are returned as they are. 14 digits get a Luhn digit appended.
					// 16 digits are cut to the first 14 and then get one. Any other form, such as
					// non-digit text, is returned unchanged.
					if(returnValue.length() == 15) {
						//normal imei
						return returnValue;
					}else if(returnValue.length() == 14 && returnValue.matches("[0-9]+")) {
						return appendLuhnCheckDigit(returnValue);
					}else if(returnValue.length() == 16 && returnValue.matches("[0-9]+")) {
						return appendLuhnCheckDigit(returnValue.substring(0, 14));
					}else {
						return returnValue;
					}
				}else
					return "";
			} else {
				return "";
			}
		} catch (Exception e) {
				return "";
		}
	}

	/**
	 * 收集IMSI信息。
	 * 
	 * @return IMSI信息
	 */
	private String getImsi() {
		if(this.context == null) {
			return null;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			// May return null, as does a null context, while an exception gives "".
			// collectFeatures stores any of these as the IMSI value.
			return (tm == null) ? null : tm.getSubscriberId();
		} catch (Exception e) {
				return "";
		}
	}

	/**
	 * Formats the serving cell from the operator code, whose first three characters are the MCC.
	 * For "12345", mcc is 123 and mnc is 45. The four listed CDMA types give
	 * [mcc,systemId,baseStationId,networkId]; every other type is handled as GSM and gives
	 * [mcc,mnc,cid,lac].
	 */
	private String getBaseStation() {
		try{
			if(context == null) {
				return "";
			}
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getNetworkOperator();
			int type = manager.getNetworkType();
			// CDMA 网络
			if(type ==TelephonyManager.NETWORK_TYPE_CDMA
					||type==TelephonyManager.NETWORK_TYPE_1xRTT
					||type ==TelephonyManager.NETWORK_TYPE_EVDO_0
					||type ==TelephonyManager.NETWORK_TYPE_EVDO_A){
				// An operator code shorter than four characters falls through to the final "".
				// Parse failures and failed casts are caught and also end there.
				if(operator.length() >= 4){
					int mcc = Integer.parseInt(operator.substring(0,3));
					CdmaCellLocation location = (CdmaCellLocation) manager.getCellLocation();
					if(location == null) {
						return "";
					}
					return "["+mcc+","+location.getSystemId()+","+location.getBaseStationId()+","+location.getNetworkId()+"]";
				}
			}else{
				// 其他网络按 GSM 处理
				if(operator.length()>=4){
					int mcc = Integer.parseInt(operator.substring(0, 3));
					int mnc =Integer.parseInt(operator.substring(3));
					GsmCellLocation gsmLocation = (GsmCellLocation) manager.getCellLocation();
					if(gsmLocation == null) {
						return "";
					}
					return "["+mcc+","+mnc+","+gsmLocation.getCid()+","+gsmLocation.getLac()+"]";
				}
			}
		}catch(Exception ex){
			BSLog.error("Need Location Permission");
		}
		return "";
	}

	private String getNeighboringCells(){
		try
		{
			if(context == null) {
				return "";
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Each neighbor becomes lac,cid,rssi ending in '#', and the last '#' is swapped for
			// "]" just as in getWifiList.
			List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			if(list!=null&&list.size()>0){
				for(NeighboringCellInfo cell:list){
					sb.append(cell.getLac()).append(",").
							append(cell.getCid()).append(",")
							.append(cell.getRssi()).append("#");
				}
				String result = sb.toString();
				return result.substring(0,result.length()-1)+"]";
			}else{
				return "";
			}
		}catch(Exception ex){
			BSLog.error("Need Location Permission");
			return "";
		}
	}

	/**
	 * 收集App版本信息。
	 * 
	 * @return App版本信息
	 */
	private String getAppVersion() {
		if(this.context == null) {
			return "";
		}
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// A package with no versionName reports "".
			if (packageInfo.versionName != null) {
				return packageInfo.versionName;
			} else {
				return "";
			}
		} catch (Exception e) {
				return "";
		}
	}
	/**
	 * 读取可用运行内存
	 * 
	 * @return 可用运行内存
	 */
	private long getFreeMemory() {
		long memSize ;
		try
		{
			if(context == null) {
				return 0;
			}
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// availMem is in bytes, unlike the storage and total-memory values, which are in KB.
			memSize = mi.availMem;
		}catch(Exception ex){
			memSize = 0;
			BSLog.error("Available Memory Collect Error");
		}
		return memSize;
	}
	/**
	 * 读取SD卡当前可用空间
	 * 
	 * @return SD卡剩余空间
	 */
	private static long getFreeSdCardSize() {
		long availableSize;
		try
		{
			String state = Environment.getExternalStorageState();
		
			if(Environment.MEDIA_MOUNTED.endsWith(state)) {
				File dcim = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(dcim.getPath());
				//block的size
				long blockSize = statFs.getBlockSize();
				
				long blocks = statFs.getAvailableBlocks();
				// Multiplies before dividing, so 1,000,000 free blocks of 4096 bytes give
				// 4,000,000 KB.
				availableSize = blocks*blockSize/1024; //单位是KB
				return availableSize;
			}
		}catch(Exception ex) {
			BSLog.error("Available SD Card Collect Error");
		}
		return 0;
	}
	/**
	 * 读取系统空余空间
	 *  
	 * @return 系统剩余空间
	 */
	private static long getFreeSystemSize() {
		long availableSize = 0;
		try
		{
			File root = Environment.getRootDirectory();
			StatFs statfs = new StatFs(root.getPath());
			//获取block的size
			long blockSize = statfs.getBlockSize();
			
			long blocks = statfs.getAvailableBlocks();
			// Measures the partition that holds the system root directory, in KB.
			availableSize = blocks * blockSize /1024; //单位是KB
			return availableSize;
		}catch(Exception ex) {
			availableSize = 0;
			BSLog.error("Available System Collect Error");
		}
		return availableSize;
	}
	/**
	 * 读取总RAM。
	 * 
	 * @return 总RAM
	 */
	private static long getTotalMemory() {
		String path = "/proc/meminfo";// 系统内存信息文件  
	    String firstLine;  
	    String[] fields;  
	    long totalMemory = 0;  
	    try
	    {
	    	FileReader fileReader = new FileReader(path);  
		    BufferedReader reader = new BufferedReader(fileReader, 8192);  
		    firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小  
		       
		    // The first line looks like "MemTotal: 3891236 kB", so after splitting on whitespace
		    // fields[1] is the total in KB.
		    fields = firstLine.split("\\s+");  
		    totalMemory = Long.valueOf(fields[1]).intValue();//获得系统总内存，单位是KB  
		    reader.close();
	    }catch(Exception ex) {
	    	totalMemory = 0;
	    	BSLog.error("TOTAL Memory Collect Error");
	    }
	    return totalMemory;
	}
	/**
	 * 读取SD卡总大小
	 * 
	 * @return SD卡总存储空间大小
	 */
	private static long getTotalSdCardSize() {
		// Only element 0, the total in KB, is returned; when external storage is not mounted, the
		// result is 0.
		long[] sdCardInfo = new long[2];//0是总空间，1是空余空间
		try
		{
			String state = Environment.getExternalStorageState();
		
			if(Environment.MEDIA_MOUNTED.equals(state)) {
				File dcim = Environment.getExternalStorageDirectory();
				StatFs statFs = new StatFs(dcim.getPath());
				//block的size
				long blockSize = statFs.getBlockSize();
				
				long totalBlocks = statFs.getBlockCount();
				long availableBlocks = statFs.getAvailableBlocks();
				
				sdCardInfo[0] = totalBlocks*blockSize/1024; //单位是KB
				sdCardInfo[1] = availableBlocks * blockSize;
				return sdCardInfo[0];
			} else {
				return 0;
			}
		}catch(Exception ex) {
			sdCardInfo[0]=0;
			sdCardInfo[1]=0;
			BSLog.error("TOTAL SD Card Collect Error");
		}
		return sdCardInfo[0];
	}
	/**
	 * 读取系统总空间
	 * 
	 * @return 总系统空间
	 */
	private static long getTotalSystemSize() {
		long totalSize =0;
		try
		{
			File root = Environment.getRootDirectory();
			StatFs statfs = new StatFs(root.getPath());
			//获取block的size
			long blockSize = statfs.getBlockSize();
			
			long totalBlocks = statfs.getBlockCount();
			totalSize = totalBlocks * blockSize /1024; //单位是KB
			return totalSize;
		}catch(Exception ex) {
			totalSize = 0;
			BSLog.error("TOTAL System Collect Error");
		}
		return totalSize;
	}

	/***
	 * 获取时区对应的显示名称及ID
	 * @return {显示名称,ID}
	 */
	private static String getTimeZone(){
        try{
            /**
             * 获取设备默认时区。
             */
            TimeZone timeZone = TimeZone.getDefault();
            /**
             * [时区显示名称, 时区ID]
             */
            return"[" + timeZone.getDisplayName(false, TimeZone.SHORT) + "," +timeZone.getID() +"]";
        }catch(Exception ex){
            BSLog.error("Timezone Collect Error");
            return"[]";
        }

    }

	/***
	 * 读取当前屏幕亮度
	 * @return 屏幕亮度
	 */
	private int getScreenBrightness(){
		try{
			int nowBrightnessValue=0;
			if(context == null) {
				return 0;
			}
			ContentResolver resolver = context.getContentResolver();
			//获取SCREEN_BRIGHTNESS
			try {
				// If the setting is missing, the value stays 0.
				nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
			}
			return nowBrightnessValue;
		}catch(Exception ex){
			BSLog.error("Screen Brightness Collect Error");
			return 0;
		}
	}

	/***
	 * 返回上次启动时间
	 * @return 启动时间
	 */
	private static long getLastStartupTime(){
		long lastStartTime = 0;
		try{
			// The boot moment in wall-clock milliseconds. With a current time of 1,000,000,000 and
			// 200,000 ms since boot, it gives 999,800,000. elapsedRealtime counts deep sleep, so
			// the result does not drift while the device sleeps.
			lastStartTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
			return lastStartTime;
		}catch(Exception ex){
			lastStartTime = 0;
			BSLog.error("LastStartUpTime Collect Error");
		}
		return lastStartTime;
	}

	/***
	 * 获取系统已运行时间。
	 * @return 已运行时间
	 */
	private static long getActiveTime(){
		long activeTime = 0;
		try {
			// uptimeMillis stops during deep sleep, so this can be smaller than the span since
			// boot used by getLastStartupTime.
			activeTime = SystemClock.uptimeMillis();
			return activeTime;
		} catch (Exception ex) {
			activeTime = 0;
			BSLog.error("Available Interval Time Collect Error");
		}
		return activeTime;
	}


    /**
     * 获取电池信息
     * @return 电池信息
     */
    private String getBatteryStatus(){
        try{
            if(context == null) {
                return "";
            }
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver registers nothing and only returns the last sticky battery
			// broadcast. The status and level extras default to 0 when they are absent.
			Intent batteryIntent = context.registerReceiver(null, filter);
			if (batteryIntent == null) {
				BSLog.debug("battery status get failed");
				return "";
			}
			//电池当前的状态
			int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			//当前电量
			int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            return "["+status+","+rawlevel+"]";
        }catch(Exception ex){
            BSLog.error("Battery Collect Error");
        }
        return "";
    }

	/***
	 * 返回屏幕分辨率
	 * @return 屏幕分辨率
	 */
	private String getResolution(){
		try{
			if(context == null){
				return "";
			}
			DisplayMetrics metric = context.getResources().getDisplayMetrics();
			// Gives [density,width,height,scaledDensity,xdpi,ydpi]; the ',' char is appended to a
			// String, so it prints as a comma.
			return "["+metric.density+","+metric.widthPixels+','+metric.heightPixels+","+metric.scaledDensity+","+metric.xdpi+","+metric.ydpi+"]";
		}catch(Exception ex){
			BSLog.error("Resolution Collect Error");
			return "";
		}
	}

	/***
	 * 获取Wi-Fi信息
	 * 此信息为当前连接的Wi-Fi的SSID和BSSID
	 * @return 信息
	 */
	private String getWifiInfo(){
		try{
			if(context == null){
				return "";
			}
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if(wifiManager == null){
				return "";
			}
			WifiInfo info = wifiManager.getConnectionInfo();
			String BSSID = info.getBSSID();
			String name = info.getSSID();
			// Unlike the scan list, these values are not passed through encodeValue.
			return "["+name+","+BSSID+"]";
		}catch(Exception ex){
			BSLog.error("Wi-Fi Collect Error");
		}
		return "";
	}

	/***
	 * 返回当前网络状态
	 * @return 网络信息
	 */
	private String getNetworkType(){
		try{
			if(context != null) {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if(manager == null) {
					return "";
				}
				NetworkInfo info = manager.getActiveNetworkInfo();
				if(info == null||!info.isConnected()){
					return "";
				}
				int type = info.getType();
				// Any connected network other than Wi-Fi is reported as "Mobile Network"; no
				// active or connected network gives "".
				if(type != ConnectivityManager.TYPE_WIFI) {
					return "Mobile Network";
				}else {
					return "WiFi";
				}
			}
		}catch(Exception ex){
			BSLog.error("NetworkType Collect Error");
		}
		return "";
	}
	
	/***
	 * 读取设备内网地址
	 * @return 内网地址
	 */
	private static String getCellularAddress(){
		String addr = "";
		try{
			// Returns the first non-loopback IPv4 address, in interface enumeration order; none
			// found gives "".
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		}catch(Exception ex){
			BSLog.debug("Cellular Collect Error");
		}
		return addr;
	}

	

	/**
	 * 收集设备指纹特征信息。
	 * 
	 * @return 设备指纹特征
	 */
	public final synchronized Map<String, String> collectFeatures(String partnerCode) {
		// Synchronized, so calls on one instance run one at a time. A fresh map is built on each
		// call.
		Map<String, String> features = new HashMap<String, String>();

		/*
		 * 首先检查Context。
		 */
		if (this.context == null) {
			BSLog.error("FeatureCollection Input Context is null.");
			return features;
		}
		
		// Collectors catch their own errors, but if anything here still throws, every key after
		// that put is missing from the returned map.
		try {
			/**
			 * 每个特征由独立的函数解析并返回。
			 */
			features.put("cpuNumber", FingerprintTool.getCpuNumber(readCpuInfo()));
			features.put("cpuABI", Build.CPU_ABI);
			features.put("macAddress", getWifiMacAddress());
			features.put("bluetoothAddress", getBluetoothAddress());
			features.put("IMEI", getImei());
			features.put("IMSI", getImsi());
			features.put("wifiList",getWifiList());
			features.put("basestation",getBaseStation());
			features.put("nbasestaion",getNeighboringCells());
			features.put("board", Build.BOARD);
			features.put("brand", Build.BRAND);
			features.put("hardware", Build.HARDWARE);
			features.put("manufacturer", Build.MANUFACTURER);
			features.put("displayRom", Build.DISPLAY);
			features.put("product", Build.PRODUCT);
			features.put("resolution", getResolution());
			features.put("version", Build.VERSION.RELEASE);  //获取系统版本信息
			features.put("packageName", this.context == null ? "" : this.context.getPackageName());
			features.put("applicationVersion", getAppVersion());
			features.put("totalMemory", "" + getTotalMemory());
			features.put("totalSystem", "" + getTotalSystemSize());
			features.put("totalSDCard", "" + getTotalSdCardSize());
			features.put("freeMemory", "" + getFreeMemory());
			features.put("freeSystem", "" + getFreeSystemSize());
			features.put("freeSDCard", "" + getFreeSdCardSize());
			features.put("timeZone",getTimeZone());
			features.put("startupTime","" + getLastStartupTime());
			features.put("activeTime","" + getActiveTime());
			features.put("battery",getBatteryStatus());
			features.put("brightness","" + getScreenBrightness());
			// Stored as given, so a null partnerCode becomes a key with a null value.
			features.put("partnerCode", partnerCode);
			features.put("sdkVersion","3.3.1");
			features.put("wifi",getWifiInfo());
			features.put("networkType",getNetworkType());
			features.put("cellular",getCellularAddress());

			// 尝试获取bsId，不可用时不添加此字段。
			if(FingerprintServiceManager.hasBsId()) {
				features.put("bsId", FingerprintServiceManager.getBsId());
			}
		} catch (Exception e) {
				/* 没什么能处理的异常。 */
			BSLog.error("FeatureCollection Collect Error");
		}
		return features;
	}

	/**
	 * 只收集本地特征：与collectFeatures相同，但不含partnerCode。
	 *
	 * @return 本地设备特征
	 */
	public final synchronized Map<String, String> collectLocalFeatures() {
		// Java monitors are reentrant, so this synchronized method can call collectFeatures on the
		// same instance. The partnerCode key that null creates is then removed.
		Map<String, String> features = collectFeatures(null);
		features.remove("partnerCode");
		return features;
	}
}
