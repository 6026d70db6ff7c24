/* Stand-in for the ICBC pay SDK (outside code): the bank's error answer; none is made here. */
package com.icbc.paysdk.model;

public class ReqErr {
}
