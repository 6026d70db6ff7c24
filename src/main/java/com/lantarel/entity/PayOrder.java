package com.lantarel.entity;

/**
 * 支付订单 (held by RePaymentActivity).
 */
public class PayOrder {
}
