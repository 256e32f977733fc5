/*
 * Mutable order record for one purchase, filled through setters and passed to
 * AnalysisHelper.onPaymentSuccess. Price and amount are doubles, exchangeRate and payChannel are
 * ints, and the rest are strings. Nothing is validated when a value is stored.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 订单信息
 */
public class OrderInfo {
    /**
     * CP订单号
     */
    private String cPOrderID;
    /**
     * SDK订单号，支付成功后由订单页返回
     */
    private String sPOrderID;
    private String productID;
    private String productName;
    private String productDesc;
    private String itemTypes;
    /**
     * price and amount are separate doubles. The class never derives one from the other, so each
     * must be set on its own.
     */
    private double price;
    private double amount;
    private int exchangeRate;
    private String currencyCode;
    private String extrasParams;
    /**
     * Defaults to 0 until set; any int is accepted.
     */
    private int payChannel;

    /**
     * Getters keep the field's spelling after "get", as in getcPOrderID, rather than capitalising
     * it.
     */
    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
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

    public void setItemTypes(String itemTypes) {
        this.itemTypes = itemTypes;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
