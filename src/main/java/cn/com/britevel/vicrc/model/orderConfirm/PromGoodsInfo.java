/*
 * Describes one goods line of the order-confirmation view: the goods and product variant, its
 * shop, quantity, stock, prices, codes, picture, name, subtotal and an overseas-purchase marker.
 * Every value, the numeric ones included, is held as a String with plain getters and setters, so
 * parsing and checks fall to the caller. OrderPromCal keeps a list of these and prints each one
 * through the toString here.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 商品列表
 */
public class PromGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1305728543392103725L;
    private String g_id; // 商品ID
    private String pdt_id; // 指定产品ID
    private String shop_id; // 商品所属店铺ID
    /**
     * The quantity is text. Any arithmetic on it needs parsing first, and null, empty or
     * non-numeric values are not rejected here.
     */
    private String num; // 商品购买数量
    private String spec_name; // 指定产品的规格
    private String stock; // 库存信息
    /**
     * Prices are also text, so compare or add them only after parsing. Compared as strings,
     * "10.00" sorts before "9.00".
     */
    private String sale_price; // 指定产品的平台销售价
    private String market_price; // 平台市场价
    private String trade_price; // 结算价
    private String pdt_sn; // 商家编码
    private String g_sn; // 产品编码
    private String g_pic; // 商品图片
    private String g_name; // 商品名称
    /**
     * Nothing here computes the subtotal from num and sale_price. It holds whatever was set, even
     * if that disagrees with them.
     */
    private String subtotal; // 小计金额
    /**
     * This flag is held as text, so a check such as "1".equals(value) treats null, "01" or " 1" as
     * not set.
     */
    private String g_overseas_purchase; // 是否海淘 0不是 1是

    public String getG_overseas_purchase() {
        return g_overseas_purchase;
    }

    public void setG_overseas_purchase(String g_overseas_purchase) {
        this.g_overseas_purchase = g_overseas_purchase;
    }

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getPdt_id() {
        return pdt_id;
    }

    public void setPdt_id(String pdt_id) {
        this.pdt_id = pdt_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getTrade_price() {
        return trade_price;
    }

    public void setTrade_price(String trade_price) {
        this.trade_price = trade_price;
    }

    public String getPdt_sn() {
        return pdt_sn;
    }

    public void setPdt_sn(String pdt_sn) {
        this.pdt_sn = pdt_sn;
    }

    public String getG_sn() {
        return g_sn;
    }

    public void setG_sn(String g_sn) {
        this.g_sn = g_sn;
    }

    public String getG_pic() {
        return g_pic;
    }

    public void setG_pic(String g_pic) {
        this.g_pic = g_pic;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes and null prints as 'null', so a missing value
        // looks the same as the text "null".
        return "PromGoodsInfo{" +
                "g_id='" + g_id + '\'' +
                ", pdt_id='" + pdt_id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", num='" + num + '\'' +
                ", spec_name='" + spec_name + '\'' +
                ", stock='" + stock + '\'' +
                ", sale_price='" + sale_price + '\'' +
                ", market_price='" + market_price + '\'' +
                ", trade_price='" + trade_price + '\'' +
                ", pdt_sn='" + pdt_sn + '\'' +
                ", g_sn='" + g_sn + '\'' +
                ", g_pic='" + g_pic + '\'' +
                ", g_name='" + g_name + '\'' +
                ", subtotal='" + subtotal + '\'' +
                ", g_overseas_purchase='" + g_overseas_purchase + '\'' +
                '}';
    }
}
