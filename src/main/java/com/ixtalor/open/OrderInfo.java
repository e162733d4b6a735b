/*
 * A plain holder for one purchase, which a game fills in and passes to the SDK's payment call.
 * Every field is a String, the amount included. Nothing is checked or converted here, so an unset
 * field stays null.
 */
package com.ixtalor.open;

/**
 * 订单信息
 */
public class OrderInfo {

    // 游戏订单号
    private String cpOrderId;

    // 金额（元）
    private String amount;

    // 商品名称
    private String goodsName;

    // 商品描述
    private String goodsDesc;

    // 透传参数
    private String extend;

    public String getAmount() {
        return amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtend() {
        return extend;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Kept as text, e.g. "6"; any parsing is left to the reader.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
