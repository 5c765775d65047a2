/*
 * Holds one payment request's values as plain strings, each set through its own setter. The class
 * does no parsing, checking or defaulting: a value never set stays null, and whatever text was
 * passed is kept as is.
 */
package com.alvilia.platform.pojo;

/**
 * One payment as the game asked for it.
 */
public class PayParams {

    /**
     * Stored exactly as given; nothing here parses it or checks its unit, so "600" and "6.00" are
     * both kept as typed.
     */
    private String amount;
    private String productId;
    private String productName;
    private String productDesc;
    private String extra;
    private String callbackUrl;
    private String serverId;
    /**
     * Currency and amount are separate strings, and nothing here ties them together or validates
     * either one.
     */
    private String currency;
    private String quantity;
    private String virtualQuantity;
    private String rate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setVirtualQuantity(String virtualQuantity) {
        this.virtualQuantity = virtualQuantity;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
