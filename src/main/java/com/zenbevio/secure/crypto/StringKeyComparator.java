/*
 * Compares strings ignoring case; signMd5 uses it to order its key map.
 */
package com.zenbevio.secure.crypto;

import java.util.Comparator;

class StringKeyComparator implements Comparator<String> {

	public int compare(String lhs, String rhs) {
		return lhs.compareToIgnoreCase(rhs);
	}
}
