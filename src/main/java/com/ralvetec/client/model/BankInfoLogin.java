/*
 * Mutable holder for a set of login attribute strings plus one flag, each exposed through a
 * matching getter and setter with no checks or conversion. Values are stored as given, so nulls
 * pass straight through, and every field starts as null until it is set.
 */
package com.ralvetec.client.model;

public class BankInfoLogin {
    private String loginAttr1;
    private String loginAttr2;
    private String loginAttr3;
    /**
     * Boxed Boolean rather than boolean, so the flag has three states: null until setLoginFlag is
     * called, then true or false. A caller that unboxes getLoginFlag into a boolean gets a
     * NullPointerException while it is still null.
     */
    private Boolean loginFlag;

    /**
     * The string attributes run 1 to 3 and then 5 to 10, with loginFlag between them, so there are
     * nine string slots and no loginAttr4 accessor.
     */
    private String loginAttr5;
    private String loginAttr6;
    private String loginAttr7;
    private String loginAttr8;
    private String loginAttr9;
    private String loginAttr10;


    public final String getLoginAttr1() {
        return this.loginAttr1;
    }

    public final void setLoginFlag(Boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public final void setLoginAttr1(String loginAttr1) {
        this.loginAttr1 = loginAttr1;
    }

    public final String getLoginAttr2() {
        return this.loginAttr2;
    }

    public final void setLoginAttr2(String loginAttr2) {
        this.loginAttr2 = loginAttr2;
    }

    public final String getLoginAttr3() {
        return this.loginAttr3;
    }

    public final void setLoginAttr3(String loginAttr3) {
        this.loginAttr3 = loginAttr3;
    }

    public final Boolean getLoginFlag() {
        return this.loginFlag;
    }

    public final void setLoginAttr5(String loginAttr5) {
        this.loginAttr5 = loginAttr5;
    }

    public final String getLoginAttr5() {
        return this.loginAttr5;
    }

    public final void setLoginAttr6(String loginAttr6) {
        this.loginAttr6 = loginAttr6;
    }

    public final String getLoginAttr6() {
        return this.loginAttr6;
    }

    public final void setLoginAttr7(String loginAttr7) {
        this.loginAttr7 = loginAttr7;
    }

    public final String getLoginAttr7() {
        return this.loginAttr7;
    }

    public final void setLoginAttr8(String loginAttr8) {
        this.loginAttr8 = loginAttr8;
    }

    public final String getLoginAttr8() {
        return this.loginAttr8;
    }

    public final void setLoginAttr9(String loginAttr9) {
        this.loginAttr9 = loginAttr9;
    }

    public final String getLoginAttr9() {
        return this.loginAttr9;
    }

    public final void setLoginAttr10(String loginAttr10) {
        this.loginAttr10 = loginAttr10;
    }

    public final String getLoginAttr10() {
        return this.loginAttr10;
    }
}
