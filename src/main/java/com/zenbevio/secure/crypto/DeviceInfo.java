/*
 * Reads telephony, Wi-Fi and package details of the device through one lazily created shared
 * instance that holds the telephony and Wi-Fi system services. The id getters return an empty
 * string when the service is missing or the call throws. getOperatorName and getUniqueId build on
 * those id results, while getCellInfo is static and fetches its own telephony service.
 */
package com.zenbevio.secure.crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceInfo {
	private static DeviceInfo instance = null;

	/**
	 * The Context of the first call fixes both services for the life of the process; contexts
	 * passed to later calls are ignored.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}

		return instance;
	}

	private final TelephonyManager telephonyManager;
	private final WifiManager wifiManager;

	private DeviceInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public String getDeviceId() {
		try {
			if (telephonyManager == null) {
				return "";
			}
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getSubscriberId() {
		try {
			if (telephonyManager == null) {
				return "";
			}

			return telephonyManager.getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the package's versionCode as text, or "0" when the package lookup throws.
	 */
	public String getVersionCode(Context ctx) {
		int build = 0;
		PackageInfo packageInfo;
		try {
			packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);

			build = packageInfo.versionCode;
			if (TextUtils.isEmpty(build + "")) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return build + "";
	}

	/**
	 * Chooses a code from the IMSI prefix. For example, an IMSI starting "46001" gives "LT", while
	 * an empty IMSI or any unlisted prefix gives an empty string.
	 */
	public String getOperatorName() {
		String operators[] = { "YD", "LT", "DX" };
		String imsi = getSubscriberId();
		if (!ResourceHelper.isEmpty(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				return operators[0];
			} else if (imsi.startsWith("46001")) {
				return operators[1];
			} else if (imsi.startsWith("46003")) {
				return operators[2];
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	public String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();

		return context.getApplicationInfo().loadLabel(pm).toString();
	}

	/**
	 * Returns "mcc,mnc,lac,cid" for GSM or "mcc,systemId,networkId,baseStationId" for CDMA.
	 */
	public static String getCellInfo(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation location = manager.getCellLocation();
			if (location instanceof GsmCellLocation) {
				GsmCellLocation gsm = (GsmCellLocation) location;
				int cid = gsm.getCid();
				int lac = gsm.getLac();
				// The operator string is split into its first three characters and characters 3-4.
				// A string of 3 or 4 characters makes substring(3, 5) throw, which the catch turns
				// into "noknown".
				if (manager.getNetworkOperator().length() >= 3) {
					return manager.getNetworkOperator().substring(0, 3) + ","
							+ manager.getNetworkOperator().substring(3, 5) + "," + lac + "," + cid;

				} else {
					return "460" + "," + "0" + "," + lac + "," + cid;
				}

			} else {
				// Every location that is not GSM is cast here. A null location passes the cast and
				// returns "" at the null check, while any other location type throws and yields
				// "noknown".
				CdmaCellLocation cdma = (CdmaCellLocation) location;

				if (cdma == null) {
					return "";
				}

				int networkId = cdma.getNetworkId();
				int baseStationId = cdma.getBaseStationId();

				String systemId = String.valueOf(cdma.getSystemId());
				if (manager.getNetworkOperator().length() >= 3) {
					return manager.getNetworkOperator().substring(0, 3) + "," + systemId + "," + networkId + ","
							+ baseStationId;

				} else {
					return "460" + "," + systemId + "," + networkId + "," + baseStationId;
				}
			}
		} catch (Exception e) {
			return "noknown";
		}

	}

	public int getNetworkType() {
		return telephonyManager.getNetworkType();
	}

	/**
	 * Builds a UUID from the device and subscriber ids, falling back to the Wi-Fi MAC address.
	 */
	public String getUniqueId() {
		String devId = getDeviceId();
		String subScriberId = getSubscriberId();
		String devIdShort = "";
		if (!ResourceHelper.isEmpty(devId)) {
			devIdShort += devId;
		}

		if (!ResourceHelper.isEmpty(subScriberId)) {
			devIdShort += subScriberId;
		}

		// If the Wi-Fi MAC address is null as well, the id is built from the empty string.
		if (ResourceHelper.isEmpty(devIdShort)) {
			WifiInfo info = wifiManager.getConnectionInfo();
			devIdShort = info.getMacAddress() == null ? "" : info.getMacAddress();
		}

		// Both UUID halves come from one 32-bit hash. For "abc" (hash 96354, 0x17862) the result
		// is 00000000-0001-7862-0001-786200017862. A negative hash is sign-extended in the OR,
		// filling the upper 32 bits of the low half with ones. Equal input strings always give the
		// same id.
		UUID uuid = new UUID(devIdShort.hashCode(), ((long) (devIdShort.hashCode())) << 32 | devIdShort.hashCode());
		return uuid.toString();
	}

	public String getMacAddress() {
		WifiInfo wifi = wifiManager.getConnectionInfo();
		if (wifi == null) {
			return "";
		} else {
			return wifi.getMacAddress();
		}
	}

}
