/*
 * Holder for a loan extension: its status, allowed days as a String, fees and amounts as doubles,
 * and the receiving account, holder and bank.
 */
package com.lantarel.entity;

/**
 * 展期
 */

public class Renewal {
    public String lendRenewalStatus;
    public String canLendRenewalDays;
    public double overDueMoney;//逾期费用
    public double accManageFee;
    public double interest;
    public double vettingFees;//审核费
    public String accMoneyReceive;
    public double lendMoney;
    public String accMoneyReceiveBank;
    public int metaLoanDuration;
    public double metaLoanMoney;
    public String lendId;
    public String accMoneyReceiveMan;
}
