/*
 * Stand-in for the ICBC pay SDK (outside code): where the bank's answer lands (b: response, c:
 * error). Nothing sets them here, so a payment handed to the app reads as cancelled.
 */
package com.icbc.pay;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public class PayResultHandler {
	public static PayResp b;
	public static ReqErr c;
}
