package com.selradex.adapter;

import com.selradex.bean.ExchangeMallDetail;

/**
 * 兑换商品详情的图片，与 ExchangeMallDetail 同一形状
 */
public class ExchangeMallDetailBean extends ExchangeMallDetail {

}
