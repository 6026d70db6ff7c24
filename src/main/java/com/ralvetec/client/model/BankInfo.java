/*
 * Plain data holder for one bank's configuration entry, filled field by field by the bank config
 * parser from a JSON object; any key absent from that object leaves its field at the Java default,
 * 0 or null.
 */
package com.ralvetec.client.model;

public class BankInfo {
    /**
     * Set from either the "bankID" or the "bankId" key; when an entry carries both, the parser
     * applies "bankId" second, so that value wins.
     */
    private int bankId;
    private String bankName;
    private String simpleName;
    private String fullName;
    private int maxFreePeroid;
    private String logo;
    private String shortTel;
    private String longTel;
    private int bankType;
    /**
     * Of all the fields, only status, bankId, bankName and logo can be read back through getters
     * here.
     */
    private int status;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setLongTel(String longTel) {
        this.longTel = longTel;
    }

    public final int getBankId() {
        return this.bankId;
    }

    public final void setBankType(int bankType) {
        this.bankType = bankType;
    }

    public final void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public final void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final void setMaxFreePeroid(int maxFreePeroid) {
        this.maxFreePeroid = maxFreePeroid;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setShortTel(String shortTel) {
        this.shortTel = shortTel;
    }
}
