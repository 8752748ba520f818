/*
 * Holds one order as a mutable bean: identifiers, money amounts, receiver address, status codes,
 * logistics data, refund (or_*) data, shop and customer-service contacts, and goods lists, almost
 * all kept as String. Callers fill it through setters and read it back through getters. No method
 * validates, converts or derives one field from another, so amounts, times and status codes stay
 * exactly as given, including null. Goods and identity data each exist as a typed list and as a
 * raw LinkedHashMap list, set independently, and toString gives a one-line summary of selected
 * order and refund fields.
 */
package cn.com.britevel.vicrc.model.center;

import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.IdentityInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    /**
     * Fixed explicitly so the serialized form keeps matching when fields change; altering this
     * value makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3942156952672451416L;

    /**
     * o_id is the first value toString prints; like every field here it starts as null, since no
     * constructor sets anything.
     */
    private String o_id;                // 订单ID
    private String m_id;                // 会员ID
    /**
     * Amounts here and below are plain text, and nothing in this class parses, rounds or adds
     * them. A value such as "12.50" comes back exactly as stored, so callers must convert it
     * before doing arithmetic.
     */
    private String o_goods_total_price; // 商品总金额
    private String o_total_price;       // 订单总金额
    private String o_discount;          // 优惠金额
    private String o_pay;               // 商品实际金额
    private String o_coupon_menoy;      // 优惠券抵用
    private String o_coupon;            // 优惠券
    private String o_cost_freight;      // 订单所需运费
    private String o_payment;           // 支付方式ID
    /**
     * Kept apart from o_total_price and o_pay; no setter copies one into another, so each has to
     * be set on its own.
     */
    private String o_pay_amount;          // 请求支付时支付的总金额含运费
    private String o_receiver_name;     // 收货人姓名
    private String o_receiver_mobile;   // 收货人电话
    private String o_receiver_telphone; // 收货人座机号码
    private String o_receiver_province;// 收货人所在省
    private String o_receiver_city;    // 收货人所在市
    private String o_receiver_district;// 收货人所在区
    private String o_receiver_address;  // 收货人地址
    private String o_receiver_zipcode; // 收货人邮编
    private String o_create_time;       // 下单时间
    private String o_update_time;       // 订单更新时间
    private String o_status;            // 订单状态
    /**
     * The listed codes are not enforced: the setter accepts any string, so readers should compare
     * with equals against "0" to "3" and allow for null or other values.
     */
    private String o_notice_type;    //提醒类型  0无提示 1红点提示  2列表提示 3红点及列表提示

    private String refund_status;//已经评论过（1. 未评论 2. 已评论 3. 已晒单 4. 再次购买）
    private String or_refund_type;  // 退款类型 1 退货退款 2 换货
    private String m_name;//用户名称
    private String or_reason;
    /**
     * or_id is printed by toString next to o_id; it is independent of o_id and stays null until
     * set.
     */
    private String or_id;
    private String or_money;
    /**
     * The same identity data can be held typed here and as raw maps in ary_identity. The two
     * setters are independent, so filling one leaves the other null or stale.
     */
    private List<IdentityInfo>  identityInfoList;
    private List<LinkedHashMap<String,Object>> ary_identity;


    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * order's data; every list getter in the class behaves the same way.
     */
    public List<LinkedHashMap<String, Object>> getAry_identity() {
        return ary_identity;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through this order.
     */
    public void setAry_identity(List<LinkedHashMap<String, Object>> ary_identity) {
        this.ary_identity = ary_identity;
    }

    public List<IdentityInfo> getIdentityInfoList() {
        return identityInfoList;
    }

    public void setIdentityInfoList(List<IdentityInfo> identityInfoList) {
        this.identityInfoList = identityInfoList;
    }

    public String getOr_id() {
        return or_id;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }

    public String getOr_reason() {
        return or_reason;
    }

    public void setOr_reason(String or_reason) {
        this.or_reason = or_reason;
    }

    public String getOr_money() {
        return or_money;
    }

    public void setOr_money(String or_money) {
        this.or_money = or_money;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    /**
     * Reads a field declared further down; a Java method can use any field of its class regardless
     * of where it is declared.
     */
    public String getOr_buyer_memo() {
        return or_buyer_memo;
    }

    public void setOr_buyer_memo(String or_buyer_memo) {
        this.or_buyer_memo = or_buyer_memo;
    }

    public String getOr_seller_memo() {
        return or_seller_memo;
    }

    public void setOr_seller_memo(String or_seller_memo) {
        this.or_seller_memo = or_seller_memo;
    }

    private String or_buyer_memo;//买家申请申请说明
    private String or_seller_memo;//客服处理说明
    /**
     * Payment time as text with no imposed format, so ordering or comparing times means parsing
     * them first.
     */
    private String o_pay_time;//支付时间

    /**
     * 客服电话及qq
     */
    private String si_kefu_mobile;
    /**
     * Printed by toString together with si_kefu_mobile, each as given or as null.
     */
    private String si_kefu_qq;
    /**
     * 物流单号
     */
    private String od_logi_no;




    /**
     * 商品数量
     */
    private String goods_num;

    /**
     * 商家名称
     */
    private String shop_name;

    /** 商品list */
    private List<LinkedHashMap<String, Object>> goods_data;

    /** 商品list */
    private List<GoodsInfo> listGoodsInfo;

    private String lc_name;  //物流公司名称
    private String lc_kuaidi100_name;   //物流公司快100名称
    /**
     * lt_id is stored as text like the other ids; nothing here links it to lc_name.
     */
    private String lt_id;    //物流公司类型ID

    /**
     * The 0/1 meanings are documented only; nothing checks them, and a null value matches neither.
     */
    private String o_audit;             //是否是审核订单 0是普通订单需要审核 1是自动审核订单
    private String o_buyer_comments;    // 买家留言
    private String o_seller_comments;   // 卖家留言
    private String o_partform_comments;   // 平台订单备注
    private String or_return_sn;    // 退货单流水号
    private String or_picture;      // 商品图片
    private String or_create_time;      // 创建时间
    private String or_update_time;      // 更新时间
    /**
     * Only the value 1 is described; the meaning of any other value, including null, is left to
     * the code that reads it.
     */
    private String is_invoice;          // 是否尚未开票 1：尚未开票

    /**
     * The setter neither checks that the value is 1 or 2 nor ties it to o_status, so the two can
     * disagree.
     */
    private String o_after_status;      // 订单售后状态1 正常，2 订单售后中   取消退款 用

    private String po_id;               // 平台优惠券ID

    private String flag_type;                 // 1、慢病订单 0、普通订单

    private String shop_id;// 店铺id

    /**
     * A separate field from o_coupon_menoy; neither setter updates the other, so code that shows a
     * coupon reduction must pick the right one.
     */
    private String store_coupon_money;//优惠券减免金额


    public String getSi_kefu_mobile() {
        return si_kefu_mobile;
    }

    public void setSi_kefu_mobile(String si_kefu_mobile) {
        this.si_kefu_mobile = si_kefu_mobile;
    }

    public String getSi_kefu_qq() {
        return si_kefu_qq;
    }

    public void setSi_kefu_qq(String si_kefu_qq) {
        this.si_kefu_qq = si_kefu_qq;
    }

    public String getOd_logi_no() {
        return od_logi_no;
    }

    public void setOd_logi_no(String od_logi_no) {
        this.od_logi_no = od_logi_no;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public List<LinkedHashMap<String, Object>> getGoods_data() {
        return goods_data;
    }

    public void setGoods_data(List<LinkedHashMap<String, Object>> goods_data) {
        this.goods_data = goods_data;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getO_goods_total_price() {
        return o_goods_total_price;
    }

    public void setO_goods_total_price(String o_goods_total_price) {
        this.o_goods_total_price = o_goods_total_price;
    }

    public String getO_total_price() {
        return o_total_price;
    }

    public void setO_total_price(String o_total_price) {
        this.o_total_price = o_total_price;
    }

    public String getO_discount() {
        return o_discount;
    }

    public void setO_discount(String o_discount) {
        this.o_discount = o_discount;
    }

    public String getO_pay() {
        return o_pay;
    }

    public void setO_pay(String o_pay) {
        this.o_pay = o_pay;
    }

    public String getO_coupon_menoy() {
        return o_coupon_menoy;
    }

    public void setO_coupon_menoy(String o_coupon_menoy) {
        this.o_coupon_menoy = o_coupon_menoy;
    }

    public String getO_coupon() {
        return o_coupon;
    }

    public void setO_coupon(String o_coupon) {
        this.o_coupon = o_coupon;
    }

    public String getO_cost_freight() {
        return o_cost_freight;
    }

    public void setO_cost_freight(String o_cost_freight) {
        this.o_cost_freight = o_cost_freight;
    }

    public String getO_payment() {
        return o_payment;
    }

    public void setO_payment(String o_payment) {
        this.o_payment = o_payment;
    }

    public String getO_receiver_name() {
        return o_receiver_name;
    }

    public void setO_receiver_name(String o_receiver_name) {
        this.o_receiver_name = o_receiver_name;
    }

    public String getO_receiver_mobile() {
        return o_receiver_mobile;
    }

    public void setO_receiver_mobile(String o_receiver_mobile) {
        this.o_receiver_mobile = o_receiver_mobile;
    }

    public String getO_receiver_telphone() {
        return o_receiver_telphone;
    }

    public void setO_receiver_telphone(String o_receiver_telphone) {
        this.o_receiver_telphone = o_receiver_telphone;
    }

    public String getO_receiver_province() {
        return o_receiver_province;
    }

    public void setO_receiver_province(String o_receiver_province) {
        this.o_receiver_province = o_receiver_province;
    }

    public String getO_receiver_city() {
        return o_receiver_city;
    }

    public void setO_receiver_city(String o_receiver_city) {
        this.o_receiver_city = o_receiver_city;
    }

    public String getO_receiver_district() {
        return o_receiver_district;
    }

    public void setO_receiver_district(String o_receiver_district) {
        this.o_receiver_district = o_receiver_district;
    }

    public String getO_receiver_address() {
        return o_receiver_address;
    }

    public void setO_receiver_address(String o_receiver_address) {
        this.o_receiver_address = o_receiver_address;
    }

    public String getO_receiver_zipcode() {
        return o_receiver_zipcode;
    }

    public void setO_receiver_zipcode(String o_receiver_zipcode) {
        this.o_receiver_zipcode = o_receiver_zipcode;
    }

    public String getO_create_time() {
        return o_create_time;
    }

    public void setO_create_time(String o_create_time) {
        this.o_create_time = o_create_time;
    }

    public String getO_update_time() {
        return o_update_time;
    }

    public void setO_update_time(String o_update_time) {
        this.o_update_time = o_update_time;
    }

    public String getOr_refund_type() {
        return or_refund_type;
    }

    public void setOr_refund_type(String or_refund_type) {
        this.or_refund_type = or_refund_type;
    }

    public String getO_status() {
        return o_status;
    }

    public void setO_status(String o_status) {
        this.o_status = o_status;
    }

    /**
     * The backing field for this getter and its setter is declared just below them.
     */
    public String getO_receiver_email() {
        return o_receiver_email;
    }

    public void setO_receiver_email(String o_receiver_email) {
        this.o_receiver_email = o_receiver_email;
    }

    // 收货人邮箱
    private String o_receiver_email;

    public String getLc_name() {
        return lc_name;
    }

    public void setLc_name(String lc_name) {
        this.lc_name = lc_name;
    }

    public String getLc_kuaidi100_name() {
        return lc_kuaidi100_name;
    }

    public void setLc_kuaidi100_name(String lc_kuaidi100_name) {
        this.lc_kuaidi100_name = lc_kuaidi100_name;
    }

    public String getLt_id() {
        return lt_id;
    }

    public void setLt_id(String lt_id) {
        this.lt_id = lt_id;
    }

    public String getO_audit() {
        return o_audit;
    }

    public void setO_audit(String o_audit) {
        this.o_audit = o_audit;
    }

    public String getO_buyer_comments() {
        return o_buyer_comments;
    }

    public void setO_buyer_comments(String o_buyer_comments) {
        this.o_buyer_comments = o_buyer_comments;
    }

    public String getO_seller_comments() {
        return o_seller_comments;
    }

    public void setO_seller_comments(String o_seller_comments) {
        this.o_seller_comments = o_seller_comments;
    }

    public String getO_partform_comments() {
        return o_partform_comments;
    }

    public void setO_partform_comments(String o_partform_comments) {
        this.o_partform_comments = o_partform_comments;
    }

    public String getOr_return_sn() {
        return or_return_sn;
    }

    public void setOr_return_sn(String or_return_sn) {
        this.or_return_sn = or_return_sn;
    }

    public String getOr_picture() {
        return or_picture;
    }

    public void setOr_picture(String or_picture) {
        this.or_picture = or_picture;
    }

    public String getOr_create_time() {
        return or_create_time;
    }

    public void setOr_create_time(String or_create_time) {
        this.or_create_time = or_create_time;
    }

    public String getOr_update_time() {
        return or_update_time;
    }

    public void setOr_update_time(String or_update_time) {
        this.or_update_time = or_update_time;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getPo_id() {
        return po_id;
    }

    public void setPo_id(String po_id) {
        this.po_id = po_id;
    }

    public String getFlag_type() {
        return flag_type;
    }

    public void setFlag_type(String flag_type) {
        this.flag_type = flag_type;
    }

    public String getO_after_status() {
        return o_after_status;
    }

    public void setO_after_status(String o_after_status) {
        this.o_after_status = o_after_status;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getO_pay_time() {
        return o_pay_time;
    }

    public void setO_pay_time(String o_pay_time) {
        this.o_pay_time = o_pay_time;
    }

    public String getO_notice_type() {
        return o_notice_type;
    }

    public void setO_notice_type(String o_notice_type) {
        this.o_notice_type = o_notice_type;
    }


    /**
     * Typed goods list. goods_data holds goods as raw maps, and no method converts between the
     * two, so a caller that sets only one gets null from the other getter.
     */
    public List<GoodsInfo> getListGoodsInfo() {
        return listGoodsInfo;
    }
    public void setListGoodsInfo(List<GoodsInfo> listGoodsInfo) {
        this.listGoodsInfo = listGoodsInfo;
    }

    public String getO_pay_amount() {
        return o_pay_amount;
    }

    public void setO_pay_amount(String o_pay_amount) {
        this.o_pay_amount = o_pay_amount;
    }

    /**
     * Stores the value as given; null and empty strings are accepted.
     */
    public void setStore_coupon_money(String store_coupon_money) {
        this.store_coupon_money =store_coupon_money;
    }

    public String getStore_coupon_money() {
        return store_coupon_money;
    }

    /**
     * Builds the summary with string +, so any unset field prints as the word null. For example,
     * with only o_id = "A1" set, the result begins "订单编号:A1退货单编号:null，用户id:null". Receiver
     * details, goods lists and most money fields are left out, so this output is not a full copy
     * of the order.
     */
    @Override
    public String toString() {
        return "订单编号:" + o_id + "退货单编号:"+or_id+"，用户id:" + m_id + "，订单总金额：" + o_total_price

                + "，订单状态：" + o_status
                + "，订单售后状态：" + o_after_status
                + "，商家编号：" + shop_id
                + "，商家名称：" + shop_name
                + "，客服电话：" + si_kefu_mobile
                + "，客服QQ：" + si_kefu_qq
                +","+"m_name:"+m_name
                +","+"or_money:"+or_money
                +","+"or_buyer_memo:"+or_buyer_memo
                +","+"or_seller_memo"+or_seller_memo
                +","+"or_create_time:"+or_create_time
                +","+"or_update_time:"+or_update_time;
    }

}
