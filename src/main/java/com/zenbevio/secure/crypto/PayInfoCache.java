/*
 * Keeps PayInfo objects in one static SparseArray keyed by int id, shared by every caller in the
 * process. remove calls the entry's clear method before dropping it, and removing an absent id
 * changes nothing.
 */
package com.zenbevio.secure.crypto;

import android.util.SparseArray;

import com.zenbevio.secure.model.PayInfo;

public class PayInfoCache {
	private static SparseArray<PayInfo> payInfos = new SparseArray<PayInfo>();

	public static PayInfo get(int id) {
		if (payInfos == null) {
			return null;
		}
		return payInfos.get(id);
	}

	public static void clear() {
		if (payInfos != null) {

			payInfos.clear();
		}
	}

	public static void put(int id, PayInfo payInfo) {
		if (payInfos == null) {
			payInfos = new SparseArray<PayInfo>();
		}
		payInfos.put(id, payInfo);
	}

	public static void remove(int id) {
		if (payInfos == null) {
			payInfos = new SparseArray<PayInfo>();
		}
		PayInfo payInfo = payInfos.get(id);
		if (payInfo != null) {
			payInfo.clear();
		}
		payInfos.remove(id);

	}

}
