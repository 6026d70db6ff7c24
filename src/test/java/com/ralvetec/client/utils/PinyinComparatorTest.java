/*
 * Checks that PinyinComparator orders FundInfo items by their sort letters: "@" stays first,
 * letters follow in alphabetical order, and "#" moves to the end.
 */
package com.ralvetec.client.utils;

import static org.junit.Assert.assertEquals;

import com.ralvetec.client.model.FundInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinComparatorTest {
    @Test
    public void sortsAtFirstLettersThenHashLast() {
        List<FundInfo> cities = new ArrayList<>();
        for (String letters : new String[]{"#", "S", "@", "B", "H"}) {
            FundInfo city = new FundInfo();
            city.setSortLetters(letters);
            cities.add(city);
        }
        Collections.sort(cities, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (FundInfo city : cities) {
            order.append(city.getSortLetters());
        }
        // "#" (code 35) would sort before "@" (code 64) in plain character order, so "#" coming
        // last shows the comparator treats it specially, while "@" keeps its natural place ahead
        // of "B".
        assertEquals("@BHS#", order.toString());
    }
}
