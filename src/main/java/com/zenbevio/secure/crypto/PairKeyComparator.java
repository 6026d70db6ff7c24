/*
 * Orders string pairs by their first value, ignoring case, for sorting signature fields.
 */
package com.zenbevio.secure.crypto;

import android.util.Pair;

import java.util.Comparator;

class PairKeyComparator implements Comparator<Pair<String, String>> {

	public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
		return lhs.first.compareToIgnoreCase(rhs.first);
	}
}
