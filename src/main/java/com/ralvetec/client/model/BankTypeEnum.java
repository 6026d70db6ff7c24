/*
 * Maps bank constant names to fixed numeric codes, looked up by name and reported as a decimal
 * string.
 */
package com.ralvetec.client.model;

import com.proguard.annotation.NotProguard;

@NotProguard
public enum BankTypeEnum {
    /**
     * Codes are explicit and not contiguous (16 is skipped between PINGAN(15) and NINGBO(17)), so
     * ordinal() cannot replace getType.
     */
    CMB(1), CGB(2), CEB(3), HXB(4), CCB(5), CMBC(6), ABC(7), SPD(8), CIB(9),
    BOC(10), CITIC(11), ICBC(12), COMM(13), PSBC(14), PINGAN(15), NINGBO(17),
    BEIJING(18), HEBEI(20), CBHB(28), SHANGHAI(33), FJNX(37),HANGZHOU(40),
    JIANGSU(41),CITI(43),HANKOU(52),GZNS(53),CHENGDU(56),URCB(65),NANJING(71),
    ZJTL(72);
    private int nCode;

    private BankTypeEnum(int nCode){
        this.nCode = nCode;
    }

    /**
     * Matches on the trimmed constant name, case-sensitively: " ICBC " gives ICBC, while "icbc",
     * "12" or null give null, because valueOf throws and the exception is swallowed.
     */
    public static BankTypeEnum getEnumFromString(String type) {
        if( null != type ) {
            try {
                return Enum.valueOf(BankTypeEnum.class, type.trim());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final String getType() {
        return String.valueOf(nCode);
    }

}
