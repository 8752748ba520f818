/*
 * Holds an order-confirmation calculation in two forms: typed view objects (goods, delivery
 * methods, promotions, shop coupons, shop info, selection, amounts, platform coupon) and raw
 * key-value maps with the matching content. No method in the class converts one form into the
 * other, so callers fill each through its own setters. resetData replaces the typed part with
 * another instance's references. Two flags record whether a platform promotion or a shop activity
 * is already chosen. Every member is a plain field with accessors and no checks, so any field may
 * be null.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import cn.com.britevel.vicrc.util.GyUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订单提交计算的显示数据
 */
public class OrderPromCal implements Serializable {
    /**
     * Keeping this value fixed lets streams written by earlier builds still deserialize; changing
     * it makes Java reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 8099914056328665034L;
    /**
     * The typed lists and objects start as null. Getters return the stored reference itself, so a
     * caller that changes a returned list changes this object's state too.
     */
    private List<PromGoodsInfo> listPromGoodsInfo; // 商品列表数据
    private List<PromMethodInfo> listPromMethodInfo; // 配送方式列表数据
    private List<PromInfo> listPromInfo; // 优惠方式列表数据
    private List<PromShopCouponInfo> listPromShopCouponInfo; // 店铺可用优惠券
    private PromShopInfo promShopInfo; //对象店铺信息
    private PromSelectInfo promSelectInfo; // 对象选中项目信息
    private PromShopAmount promShopAmount; // 对象各类金额
    private PromPlatCoupon promPlatCoupon; // 对象平台可用优惠券
    /**
     * Both flags start false and change only through their setters. resetData leaves them as they
     * are, so they keep their old values when the typed data is replaced.
     */
    private boolean isHasSelectedPlatProm = false; // 是否已经选中平台优惠
    private boolean isHasSelectedShopProm = false; // 是否已经选中店铺活动
    // 以下为后台原始数据
    private List<LinkedHashMap<String, Object>> goods_info; // 商品信息
    private List<LinkedHashMap<String, Object>> method_info; //配送方式
    private List<LinkedHashMap<String, Object>> prom_info; //优惠方式
    private List<LinkedHashMap<String, Object>> shop_coupon_info; //店铺优惠券
    private LinkedHashMap<String, Object> shop_info; //店铺信息
    private LinkedHashMap<String, Object> select_info; //选中项目信息
    private LinkedHashMap<String, Object> shop_amount; //各类金额
    private LinkedHashMap<String, Object> plat_coupon; //平台可用优惠券

    /**
     * Copies the eight typed fields from orderPromCal by reference, so both instances then share
     * the same lists and objects, and a later change through either shows in both. A null field in
     * the source overwrites a non-null one here. The flags and raw maps are left untouched. When
     * GyUtils.isNotEmpty rejects the argument, nothing changes.
     */
    public void resetData(OrderPromCal orderPromCal) {
        if(GyUtils.isNotEmpty(orderPromCal)) {
            this.setListPromGoodsInfo(orderPromCal.getListPromGoodsInfo());
            this.setListPromMethodInfo(orderPromCal.getListPromMethodInfo());
            this.setListPromInfo(orderPromCal.getListPromInfo());
            this.setListPromShopCouponInfo(orderPromCal.getListPromShopCouponInfo());
            this.setPromShopInfo(orderPromCal.getPromShopInfo());
            this.setPromSelectInfo(orderPromCal.getPromSelectInfo());
            this.setPromShopAmount(orderPromCal.getPromShopAmount());
            this.setPromPlatCoupon(orderPromCal.getPromPlatCoupon());
        }
    }

    public List<PromGoodsInfo> getListPromGoodsInfo() {
        return listPromGoodsInfo;
    }

    public void setListPromGoodsInfo(List<PromGoodsInfo> listPromGoodsInfo) {
        this.listPromGoodsInfo = listPromGoodsInfo;
    }

    public List<PromMethodInfo> getListPromMethodInfo() {
        return listPromMethodInfo;
    }

    public void setListPromMethodInfo(List<PromMethodInfo> listPromMethodInfo) {
        this.listPromMethodInfo = listPromMethodInfo;
    }

    public List<PromInfo> getListPromInfo() {
        return listPromInfo;
    }

    public void setListPromInfo(List<PromInfo> listPromInfo) {
        this.listPromInfo = listPromInfo;
    }

    public List<PromShopCouponInfo> getListPromShopCouponInfo() {
        return listPromShopCouponInfo;
    }

    public void setListPromShopCouponInfo(List<PromShopCouponInfo> listPromShopCouponInfo) {
        this.listPromShopCouponInfo = listPromShopCouponInfo;
    }

    public PromShopInfo getPromShopInfo() {
        return promShopInfo;
    }

    public void setPromShopInfo(PromShopInfo promShopInfo) {
        this.promShopInfo = promShopInfo;
    }

    public PromSelectInfo getPromSelectInfo() {
        return promSelectInfo;
    }

    public void setPromSelectInfo(PromSelectInfo promSelectInfo) {
        this.promSelectInfo = promSelectInfo;
    }

    public PromShopAmount getPromShopAmount() {
        return promShopAmount;
    }

    public void setPromShopAmount(PromShopAmount promShopAmount) {
        this.promShopAmount = promShopAmount;
    }

    public PromPlatCoupon getPromPlatCoupon() {
        return promPlatCoupon;
    }

    public void setPromPlatCoupon(PromPlatCoupon promPlatCoupon) {
        this.promPlatCoupon = promPlatCoupon;
    }

    /**
     * Like the other raw getters, this returns the live list, not a copy.
     */
    public List<LinkedHashMap<String, Object>> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(List<LinkedHashMap<String, Object>> goods_info) {
        this.goods_info = goods_info;
    }

    public List<LinkedHashMap<String, Object>> getMethod_info() {
        return method_info;
    }

    public void setMethod_info(List<LinkedHashMap<String, Object>> method_info) {
        this.method_info = method_info;
    }

    public List<LinkedHashMap<String, Object>> getProm_info() {
        return prom_info;
    }

    public void setProm_info(List<LinkedHashMap<String, Object>> prom_info) {
        this.prom_info = prom_info;
    }

    public List<LinkedHashMap<String, Object>> getShop_coupon_info() {
        return shop_coupon_info;
    }

    public void setShop_coupon_info(List<LinkedHashMap<String, Object>> shop_coupon_info) {
        this.shop_coupon_info = shop_coupon_info;
    }

    public LinkedHashMap<String, Object> getShop_info() {
        return shop_info;
    }

    public void setShop_info(LinkedHashMap<String, Object> shop_info) {
        this.shop_info = shop_info;
    }

    public LinkedHashMap<String, Object> getSelect_info() {
        return select_info;
    }

    public void setSelect_info(LinkedHashMap<String, Object> select_info) {
        this.select_info = select_info;
    }

    public LinkedHashMap<String, Object> getShop_amount() {
        return shop_amount;
    }

    public void setShop_amount(LinkedHashMap<String, Object> shop_amount) {
        this.shop_amount = shop_amount;
    }

    public LinkedHashMap<String, Object> getPlat_coupon() {
        return plat_coupon;
    }

    public void setPlat_coupon(LinkedHashMap<String, Object> plat_coupon) {
        this.plat_coupon = plat_coupon;
    }

    public boolean isHasSelectedPlatProm() {
        return isHasSelectedPlatProm;
    }

    public void setIsHasSelectedPlatProm(boolean isHasSelectedPlatProm) {
        this.isHasSelectedPlatProm = isHasSelectedPlatProm;
    }

    public boolean isHasSelectedShopProm() {
        return isHasSelectedShopProm;
    }

    public void setIsHasSelectedShopProm(boolean isHasSelectedShopProm) {
        this.isHasSelectedShopProm = isHasSelectedShopProm;
    }

    @Override
    public String toString() {
        // Prints every typed and raw field, with null shown as null and the maps listed in
        // insertion order. PromGoodsInfo and PromMethodInfo entries use their own toString.
        // PromSelectInfo and PromShopAmount define none, so they print in Object's class@hash
        // form.
        return "OrderPromCal{" +
                "listPromGoodsInfo=" + listPromGoodsInfo +
                ", listPromMethodInfo=" + listPromMethodInfo +
                ", listPromInfo=" + listPromInfo +
                ", listPromShopCouponInfo=" + listPromShopCouponInfo +
                ", promShopInfo=" + promShopInfo +
                ", promSelectInfo=" + promSelectInfo +
                ", promShopAmount=" + promShopAmount +
                ", promPlatCoupon=" + promPlatCoupon +
                ", isHasSelectedPlatProm=" + isHasSelectedPlatProm +
                ", isHasSelectedShopProm=" + isHasSelectedShopProm +
                ", goods_info=" + goods_info +
                ", method_info=" + method_info +
                ", prom_info=" + prom_info +
                ", shop_coupon_info=" + shop_coupon_info +
                ", shop_info=" + shop_info +
                ", select_info=" + select_info +
                ", shop_amount=" + shop_amount +
                ", plat_coupon=" + plat_coupon +
                '}';
    }
}
