/*
 * Public-field holder for a loan application; amount and duration arrive as strings, their meta
 * counterparts as numbers, and the two dates as longs.
 */
package com.lantarel.entity;

/**
 *  借款申请
 */

public class LoanDetail {
    public String loanName;
    public String loanCode;
    public long creteDate;
    public long lastModifyDate;
    public String loanId;
    public String loanMoney;
    public String loanDuration;
    public double interest;//利息
    public double vettingFees;//审核费
    public double overdueInterest;//逾期利息
    public double accManageFee;//账户管理费
    public int metaLoanDuration;
    public double metaLoanMoney;
    public String lendUserName;
    public String lendUserIdCardNum;
}
