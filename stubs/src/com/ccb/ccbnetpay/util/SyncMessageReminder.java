/*
 * Stand-in for the CCB pay SDK (outside code): the listener for the SDK's sync messages, the only
 * member the caller uses.
 */
package com.ccb.ccbnetpay.util;

public class SyncMessageReminder {

	public interface OnSyncMessageReceivedListener {
		void receivedMessage(int retCode, String retMsg);
	}
}
