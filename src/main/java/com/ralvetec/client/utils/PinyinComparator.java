/*
 * Orders FundInfo objects by their sort letters, putting "@" first and "#" last and comparing all
 * other values as strings.
 */
package com.ralvetec.client.utils;

import com.ralvetec.client.model.FundInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        FundInfo fundCity1 = (FundInfo) o1;
        FundInfo fundCity2 = (FundInfo) o2;
        // The checks run in order: o1 "@" or o2 "#" gives -1, then o1 "#" or o2 "@" gives 1, else
        // compareTo, so "B" against "#" gives -1 and "C" against "A" is positive.
        return fundCity1.getSortLetters().equals("@") ||
                fundCity2.getSortLetters().equals("#")?-1:(fundCity1.getSortLetters().equals("#") ||
                fundCity2.getSortLetters().equals("@")?1:fundCity1.getSortLetters().compareTo(fundCity2.getSortLetters()));
    }
}
