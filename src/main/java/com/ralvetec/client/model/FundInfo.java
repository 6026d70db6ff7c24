/*
 * Plain data holder for one city entry, filled through its setters.
 */
package com.ralvetec.client.model;

/**
 * A city of the fund config list.
 */
public class FundInfo {
    /**
     * status and sortLetters are the only fields with getters; tips, areaCode and cityName can
     * only be set.
     */
    private int status;
    private String tips;
    private String areaCode;
    private String cityName;
    private String sortLetters;

    /**
     * All accessors are final, so a subclass cannot override them.
     */
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }

    public final void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final String getSortLetters() {
        return sortLetters;
    }

    public final void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
