/*
 * Payment data: every role field plus order number and product id, name, description, price and
 * count, all held as strings behind getters only, so values come in through JSON mapping as in
 * GameActivity.
 */
package com.weltania.android.bean;

/**
 * 支付信息，价格以分为单位
 */
public class WeltaNiaPay extends WeltaNiaRole {
    private String orderNum;
    private String productId;
    private String productName;
    private String productDesc;
    private String productPrice;
    private String productCount;

    public String getOrderNum() {
        return orderNum;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductCount() {
        return productCount;
    }
}
