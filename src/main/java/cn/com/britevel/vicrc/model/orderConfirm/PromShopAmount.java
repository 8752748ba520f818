/*
 * Carries a shop's money figures for the order: coupon amount, promotion and platform discounts,
 * original and actual freight, and the shop total, all held as Strings with plain accessors.
 * OrderPromCal holds one instance. No field here is derived from another, so the total and the
 * discounts stay exactly as the caller set them.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 金额信息
 */
public class PromShopAmount implements Serializable {
    private static final long serialVersionUID = -8384450540790766391L;
    private String coupon_price; // 优惠券金额
    private String prom_discount; // 优惠金额
    private String plat_discount; // 平台优惠金额
    /**
     * shop_freight and shop_real_freight are separate values that this class never reconciles.
     * Both must be set, because reading one does not give the other.
     */
    private String shop_freight; // 店铺原始配送运费
    private String shop_total_amount; // 店铺总金额
    private String shop_real_freight; // 店铺真实运费

    public String getShop_freight() {
        return shop_freight;
    }

    public void setShop_freight(String shop_freight) {
        this.shop_freight = shop_freight;
    }

    public String getShop_total_amount() {
        return shop_total_amount;
    }

    public void setShop_total_amount(String shop_total_amount) {
        this.shop_total_amount = shop_total_amount;
    }

    public String getShop_real_freight() {
        return shop_real_freight;
    }

    public void setShop_real_freight(String shop_real_freight) {
        this.shop_real_freight = shop_real_freight;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getProm_discount() {
        return prom_discount;
    }

    public void setProm_discount(String prom_discount) {
        this.prom_discount = prom_discount;
    }

    public String getPlat_discount() {
        return plat_discount;
    }

    public void setPlat_discount(String plat_discount) {
        this.plat_discount = plat_discount;
    }
}
