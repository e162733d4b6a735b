/*
 * Plain holder of four string fields, all starting as empty strings, with plain getters and
 * setters. Even amount and createtime are kept as strings, so no parsing or number checks happen
 * here.
 */
package com.ixtalor.paysdk.bean;

/**
 * 钱包明细
 */
public class WalletDetailsBean {

    private String title = "";
    private String amount = "";
    private String type = "";
    private String createtime = "";

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
