/*
 * Public-field holder for one loan's details: IDs, status, duration, amounts and fees, with dates
 * as strings; vettingFees is a String, unlike the double fees.
 */
package com.lantarel.entity;

public class LendDetail {
    public String lendId;
    public String lendCode;
    public String lendStatus;
    public String loanName;
    public int lendDuration;
    public double lendMoney;
    public double interest;//利息
    public double accManageFee;//账户管理费
    public String vettingFees;//审核费
    public String AgreedRepaymentDate;//应还款日期
    public String ActualRepaymentDate;//实际还款日期
    public double returnMoney;//已还款金额
    public String lendStartDate;//开始借款日期
    public String playMoneyDate;//放款时间
}
