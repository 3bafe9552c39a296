package com.selradex.been;

/**
 * 支付方式
 * 
 */
public class PayWayBean {

}
