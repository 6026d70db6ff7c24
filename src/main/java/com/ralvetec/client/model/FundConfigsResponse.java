/*
 * Holds a list of FundInfo entries; the list is null until assigned.
 */
package com.ralvetec.client.model;

import java.util.ArrayList;

public class FundConfigsResponse {
    public ArrayList<FundInfo> fundInfos;
}
