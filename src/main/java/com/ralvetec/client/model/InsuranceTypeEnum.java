/*
 * Maps insurer constant names to lowercase string codes, with the same null-returning name lookup
 * as the bank type enum.
 */
package com.ralvetec.client.model;

import com.proguard.annotation.NotProguard;

@NotProguard
public enum InsuranceTypeEnum {
    PICC("picc"),PAIC("paic"),CPIC("cpic"),GPIC("gpic"),CCIC("ccic"), YGBX("ygbx"), TPIC("tpic"),
    TAIC("taic"), YDCX("ydcx"), YAIC("yaic"), DBIC("dbic"), ABIC("abic"),TPBX("tpbx"),AICS("aics"),
    BOCI("boci"),ZKIC("zkic"),FBCX("fbcx"),HABX("habx");

    private String nCode;

    private InsuranceTypeEnum(String nCode){
        this.nCode = nCode;
    }

    /**
     * Looks up by constant name, not by code: "PICC" or " PICC " give PICC, but the code "picc"
     * gives null, since valueOf is case-sensitive.
     */
    public static InsuranceTypeEnum getEnumFromString(String type) {
        if( null != type ) {
            try {
                return Enum.valueOf(InsuranceTypeEnum.class, type.trim());
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public final String getType() {
        return nCode;
    }

}
