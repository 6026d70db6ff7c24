/*
 * Holds a list of BankInfo entries; the list is null until assigned.
 */
package com.ralvetec.client.model;

import java.util.ArrayList;

public class BankConfigsResponse {
    public ArrayList<BankInfo> bankInfos;
}
