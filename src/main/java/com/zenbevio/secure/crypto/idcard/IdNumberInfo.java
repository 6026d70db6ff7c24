package com.zenbevio.secure.crypto.idcard;

/** The ID number as typed into the ID field. */
public class IdNumberInfo {
	/**
	 * The number is kept as typed. This class checks nothing.
	 */
	public String idNumber;
}
