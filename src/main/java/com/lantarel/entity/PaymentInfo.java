/*
 * Repayment holder: loan and bill IDs, statuses, overdue days and interest, amounts, due date and
 * receiving account, holder and bank.
 */
package com.lantarel.entity;

/**
 * 还款
 */

public class PaymentInfo {
    public String lendId;
    public String billId;
    public String lendStatus;
    public String lendRepayStatus;
    public int overdueDays;
    public double returnMoney;
    public double overdueInterestMoney;
    public String accMoneyReceive;
    public String AgreedRepaymentDate;
    public int duringDays;
    public String accMoneyReceiveMan;
    public String accMoneyReceiveBank;
}
