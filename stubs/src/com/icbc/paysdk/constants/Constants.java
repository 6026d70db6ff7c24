/* Stand-in for the ICBC pay SDK (outside code): the bank's addresses the caller sets. */
package com.icbc.paysdk.constants;

public class Constants {
	public static String PAY_LIST_IP = "";
	public static String Start_B2C_IP = "";
}
