package com.lantarel.entity;

/**
 * 账单信息
 * aggreLendRepayMoney: 应还款金额
 * billId: 账单id
 * status: 账单状态
 * renwalFee: 展期费
 * billDate: 账单时间
 */

public class Bill {
    /**
     * Renewal fee for this bill.
     */
    public double renwalFee;
    public double aggreLendRepayMoney;
    public String billId;
    public String status;
    public String billDate;
}
