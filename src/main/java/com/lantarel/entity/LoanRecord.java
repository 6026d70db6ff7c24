/*
 * Summary row of one loan in a user's list: IDs, status, name, duration and amount.
 */
package com.lantarel.entity;

/**
 * 用户借款纪录列表
 */

public class LoanRecord {
    public String lendId;
    public String lendCode;
    public String lendStatus;
    public String loanName;
    public int lendDuration;
    public double lendMoney;

    @Override
    public String toString() {
        // Prints every field, but with lendCode first and lendId third, out of declaration order.
        return "LoanRecord{" +
                "lendCode='" + lendCode + '\'' +
                ", lendStatus='" + lendStatus + '\'' +
                ", lendId='" + lendId + '\'' +
                ", lendMoney=" + lendMoney +
                ", loanName='" + loanName + '\'' +
                ", lendDuration=" + lendDuration +
                '}';
    }
}
