/*
 * Stand-in for the channel login/pay SDK (not served by any registry): the order the game asks to pay.
 */
package com.beefunuc.entity;

public class OrderInfo {
    private String cpOrderID;
    private String goodsName;
    private int count;
    private double amount;
    private String goodsID;
    private String goodsDesc;
    private double price;
    private String extrasParams;

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
