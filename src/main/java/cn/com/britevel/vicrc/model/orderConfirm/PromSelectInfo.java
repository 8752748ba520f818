/*
 * Records the currently selected coupon, promotion, full-reduction promotion, platform promotion
 * and address, each as a String id with plain accessors. OrderPromCal holds one instance. Its
 * selection flags are separate booleans that nothing here updates.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 优惠方式选中值
 */
public class PromSelectInfo implements Serializable {
    private static final long serialVersionUID = -2229348349654348012L;
    /**
     * Ids are not checked against the available lists, and null only means nothing was set. The
     * class has no toString, so printing it shows Object's class@hash form.
     */
    private String coupon_id; // 优惠券ID
    private String prom_id; // 选中的优惠ID
    private String ld_id; // 地址ID
    private String manjian_prom_id; // 满减优惠ID
    private String plat_prom_id; // 平台优惠ID

    public String getPlat_prom_id() {
        return plat_prom_id;
    }

    public void setPlat_prom_id(String plat_prom_id) {
        this.plat_prom_id = plat_prom_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getProm_id() {
        return prom_id;
    }

    public void setProm_id(String prom_id) {
        this.prom_id = prom_id;
    }

    public String getLd_id() {
        return ld_id;
    }

    public void setLd_id(String ld_id) {
        this.ld_id = ld_id;
    }

    public String getManjian_prom_id() {
        return manjian_prom_id;
    }

    public void setManjian_prom_id(String manjian_prom_id) {
        this.manjian_prom_id = manjian_prom_id;
    }

}
