/*
 * Public-field holder for a user's loan status: two status strings, available and borrowed
 * amounts, IDs, a payoff count, and an urgent status and fee. Its only constructor takes every
 * field.
 */
package com.lantarel.entity;

/**
 * 贷款状态信息
 */

public class LoanInfo {
    public String loanStatus;
    public String status;
    public double canLoanMoney;
    public double hasLoanMoney;
    public String loanId;
    public String loanName;
    public int payoffCount;
    public String urgentStatus;
    public String lendId;
    public double urgentFee;

    /**
     * Arguments map to fields in declaration order, so swapping the two String statuses or two
     * money doubles still compiles.
     */
    public LoanInfo(String loanStatus, String status, double canLoanMoney, double hasLoanMoney, String loanId, String loanName, int payoffCount, String urgentStatus, String lendId, double urgentFee) {
        this.loanStatus = loanStatus;
        this.status = status;
        this.canLoanMoney = canLoanMoney;
        this.hasLoanMoney = hasLoanMoney;
        this.loanId = loanId;
        this.loanName = loanName;
        this.payoffCount = payoffCount;
        this.urgentStatus = urgentStatus;
        this.lendId = lendId;
        this.urgentFee = urgentFee;
    }

}
