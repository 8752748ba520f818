/*
 * Carries a member's account data: identity, contact details, balances and credit, point totals,
 * order counts, organisation and avatar, plus the member's addresses and cart shops as lists.
 * Every scalar value, numeric ones included, is held as a String and passes through its getter and
 * setter unchanged, with no validation or derived fields. The class is Serializable with a fixed
 * version id, so an instance can be written out whole as long as the elements of both lists are
 * serializable too.
 */
package cn.com.britevel.vicrc.model.login;

import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;

import java.io.Serializable;
import java.util.List;

public class Member implements Serializable {
    /**
     * This id is fixed so that a serialized Member stays readable after fields are added or
     * removed. Changing the number makes previously written instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5942072807495335455L;

    /**
     * 用户id
     */
    private String m_id;
    /**
     * 用户名
     */
    private String m_name;
    /**
     * 用户密码
     */
    private String m_password;
    /**
     * 真实名称
     */
    private String m_real_name;
    /**
     * 性别 0-未知 1-男 2-女
     */
    private String m_sex;
    /**
     * 客户类型id
     */
    private String cr_id;
    /**
     * 地址详情
     */
    private String m_address_detail;
    /**
     * 邮编
     */
    private String m_zipcode;
    /**
     * 生日：如 1990-12-11
     */
    private String m_birthday;
    /**
     * 手机号
     */
    private String m_mobile;
    /**
     * 电话
     */
    private String m_telphone;
    /**
     * 状态
     */
    private String m_status;
    /**
     * email
     */
    private String m_email;
    /**
     * 所属会员等级
     */
    private String ml_id;
    /**
     * 会员来源编号
     */
    private String mo_id;
    /**
     * 旺旺号
     */
    private String m_wangwang;
    /**
     * qq
     */
    private String m_qq;
    /**
     * 网址
     */
    private String m_website_url;
    /**
     * 验证码
     */
    private String m_verify;
    /**
     * 铭云币余额
     */
    private String m_balance;
    /**
     * 累计消耗
     */
    private String m_all_cost;
    /**
     * 累计使用积分*
     */
    private String total_point;
    /**
     * 冻结积分*
     */
    private String freeze_point;
    /**
     * 创建时间
     */
    private String m_create_time;
    /**
     * 最后登录时间
     */
    private String m_last_login_time;
    /**
     * 更新时间
     */
    private String m_update_time;
    /**
     * 第三方的guid
     */
    private String thd_guid;
    /**
     * 被推荐码
     */
    private String m_recommended;
    /**
     * 保证金
     */
    private String m_security_deposit;
    /**
     * 支付宝账号名称
     */
    private String m_alipay_name;
    /**
     * 铭云币账号名称
     */
    private String m_balance_name;
    /**
     * 订单状态
     */
    private String m_order_status;
    /**
     * 是否代理 0：否 1：是 是否提交成功 00:成功 99:失败
     */
    private String is_proxy;

    /**
     * The accessors for cr_id sit here, apart from the rest, but behave like the others: a plain
     * read and write of the field.
     */
    public String getCr_id() {
        return cr_id;
    }

    public void setCr_id(String cr_id) {
        this.cr_id = cr_id;
    }

    /**
     * 登录类型
     */
    private String login_type;
    /**
     * 分公司编号
     */
    private String m_subcompany_id;

    /**
     * 授信额度
     */
    private String m_credit;

    /**
     * 已使用授信额度
     */
    private String m_used_credit;
    /**
     * 可用额度
     */
    private String m_ava_credit;
    /**
     * 角色
     */
    private String m_role;

    /**
     * 待支付订单数量
     */
    private String order_num;
    /**
     * 退款数量
     */
    private String refund_num;

    /**
     * 省的级别是4 是省级的
     */
    private String org_code;
    /**
     * Has no value notes of its own, and it is set and read independently of org_code.
     */
    private String org_name;


    /**
     * 头像
     */
    private String m_head_portrait;

    /**
     * Null until set. Serializing a Member that holds this list requires every MemberAddress
     * element to be Serializable, otherwise writeObject throws NotSerializableException.
     */
    private List<MemberAddress> memberAddress;

    private String mv_mobile;//获取短信验证码接口接收手机号
    private String mv_verify_code;//获取短信验证码接口返回验证码

    /**
     * Returns the stored markup as it is; nothing in this class builds or escapes it.
     */
    public String getHomePageHtml() {
        return homePageHtml;
    }

    public void setHomePageHtml(String homePageHtml) {
        this.homePageHtml = homePageHtml;
    }

    /**
     * Declared after its accessors, which Java allows. It stays null until setHomePageHtml runs.
     */
    private String homePageHtml;

    public String getMv_verify_code() {
        return mv_verify_code;
    }

    public void setMv_verify_code(String mv_verify_code) {
        this.mv_verify_code = mv_verify_code;
    }

    public String getMv_mobile() {
        return mv_mobile;
    }

    public void setMv_mobile(String mv_mobile) {
        this.mv_mobile = mv_mobile;
    }

    /**
     * Returns the list reference itself, so edits made through the result change this member's
     * cart data.
     */
    public List<ShopInfo> getCarGoodsInfo() {
        return carGoodsInfo;
    }

    public void setCarGoodsInfo(List<ShopInfo> carGoodsInfo) {
        this.carGoodsInfo = carGoodsInfo;
    }

    /**
     * The same serialization rule as for memberAddress applies: each ShopInfo element must be
     * Serializable for the whole Member to be written out.
     */
    private List<ShopInfo> carGoodsInfo;

    public List<MemberAddress> getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(List<MemberAddress> memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    /**
     * Returns the field exactly as stored; no hashing or masking happens in this class.
     */
    public String getM_password() {
        return m_password;
    }

    public void setM_password(String m_password) {
        this.m_password = m_password;
    }

    public String getM_real_name() {
        return m_real_name;
    }

    public void setM_real_name(String m_real_name) {
        this.m_real_name = m_real_name;
    }

    /**
     * Returns the raw code. The field notes list 0, 1 and 2, but the setter accepts any string,
     * including null.
     */
    public String getM_sex() {
        return m_sex;
    }

    public void setM_sex(String m_sex) {
        this.m_sex = m_sex;
    }


    public String getM_address_detail() {
        return m_address_detail;
    }

    public void setM_address_detail(String m_address_detail) {
        this.m_address_detail = m_address_detail;
    }

    public String getM_zipcode() {
        return m_zipcode;
    }

    public void setM_zipcode(String m_zipcode) {
        this.m_zipcode = m_zipcode;
    }

    /**
     * Stored as text such as 1990-12-11. No date parsing happens here, so an impossible date like
     * 1990-13-40 is kept as given.
     */
    public String getM_birthday() {
        return m_birthday;
    }

    public void setM_birthday(String m_birthday) {
        this.m_birthday = m_birthday;
    }

    public String getM_mobile() {
        return m_mobile;
    }

    public void setM_mobile(String m_mobile) {
        this.m_mobile = m_mobile;
    }

    public String getM_telphone() {
        return m_telphone;
    }

    public void setM_telphone(String m_telphone) {
        this.m_telphone = m_telphone;
    }

    public String getM_status() {
        return m_status;
    }

    public void setM_status(String m_status) {
        this.m_status = m_status;
    }

    public String getM_email() {
        return m_email;
    }

    public void setM_email(String m_email) {
        this.m_email = m_email;
    }

    public String getMl_id() {
        return ml_id;
    }

    public void setMl_id(String ml_id) {
        this.ml_id = ml_id;
    }

    public String getMo_id() {
        return mo_id;
    }

    public void setMo_id(String mo_id) {
        this.mo_id = mo_id;
    }

    public String getM_wangwang() {
        return m_wangwang;
    }

    public void setM_wangwang(String m_wangwang) {
        this.m_wangwang = m_wangwang;
    }

    public String getM_qq() {
        return m_qq;
    }

    public void setM_qq(String m_qq) {
        this.m_qq = m_qq;
    }

    public String getM_website_url() {
        return m_website_url;
    }

    public void setM_website_url(String m_website_url) {
        this.m_website_url = m_website_url;
    }

    public String getM_verify() {
        return m_verify;
    }

    public void setM_verify(String m_verify) {
        this.m_verify = m_verify;
    }

    /**
     * Amounts such as this balance are strings, so arithmetic needs parsing first, with care for
     * null or malformed values.
     */
    public String getM_balance() {
        return m_balance;
    }

    public void setM_balance(String m_balance) {
        this.m_balance = m_balance;
    }

    public String getM_all_cost() {
        return m_all_cost;
    }

    public void setM_all_cost(String m_all_cost) {
        this.m_all_cost = m_all_cost;
    }

    /**
     * total_point and freeze_point are separate strings. Nothing here relates them to each other
     * or to m_all_cost.
     */
    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getFreeze_point() {
        return freeze_point;
    }

    public void setFreeze_point(String freeze_point) {
        this.freeze_point = freeze_point;
    }

    public String getM_create_time() {
        return m_create_time;
    }

    public void setM_create_time(String m_create_time) {
        this.m_create_time = m_create_time;
    }

    public String getM_last_login_time() {
        return m_last_login_time;
    }

    public void setM_last_login_time(String m_last_login_time) {
        this.m_last_login_time = m_last_login_time;
    }

    public String getM_update_time() {
        return m_update_time;
    }

    public void setM_update_time(String m_update_time) {
        this.m_update_time = m_update_time;
    }

    /**
     * Returned unchanged. This class neither generates nor checks the format of this identifier.
     */
    public String getThd_guid() {
        return thd_guid;
    }

    public void setThd_guid(String thd_guid) {
        this.thd_guid = thd_guid;
    }

    public String getM_recommended() {
        return m_recommended;
    }

    public void setM_recommended(String m_recommended) {
        this.m_recommended = m_recommended;
    }

    public String getM_security_deposit() {
        return m_security_deposit;
    }

    public void setM_security_deposit(String m_security_deposit) {
        this.m_security_deposit = m_security_deposit;
    }

    public String getM_alipay_name() {
        return m_alipay_name;
    }

    public void setM_alipay_name(String m_alipay_name) {
        this.m_alipay_name = m_alipay_name;
    }

    public String getM_balance_name() {
        return m_balance_name;
    }

    public void setM_balance_name(String m_balance_name) {
        this.m_balance_name = m_balance_name;
    }

    public String getM_order_status() {
        return m_order_status;
    }

    public void setM_order_status(String m_order_status) {
        this.m_order_status = m_order_status;
    }

    public String getIs_proxy() {
        return is_proxy;
    }

    public void setIs_proxy(String is_proxy) {
        this.is_proxy = is_proxy;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getM_subcompany_id() {
        return m_subcompany_id;
    }

    public void setM_subcompany_id(String m_subcompany_id) {
        this.m_subcompany_id = m_subcompany_id;
    }

    /**
     * m_credit, m_used_credit and m_ava_credit are three independent fields. Nothing here derives
     * the available amount from the other two, so a caller that changes one must update the others
     * to keep them consistent. For example, a credit of "1000" with "300" used should be paired
     * with "700" available.
     */
    public String getM_credit() {
        return m_credit;
    }

    public void setM_credit(String m_credit) {
        this.m_credit = m_credit;
    }

    public String getM_used_credit() {
        return m_used_credit;
    }

    public void setM_used_credit(String m_used_credit) {
        this.m_used_credit = m_used_credit;
    }

    public String getM_ava_credit() {
        return m_ava_credit;
    }

    public void setM_ava_credit(String m_ava_credit) {
        this.m_ava_credit = m_ava_credit;
    }

    public String getM_role() {
        return m_role;
    }

    public void setM_role(String m_role) {
        this.m_role = m_role;
    }

    /**
     * Counts such as order_num and refund_num are strings, for example "3". Compare them
     * numerically only after parsing, because string comparison ranks "10" below "9".
     */
    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(String refund_num) {
        this.refund_num = refund_num;
    }

    /**
     * To test for province level, use "4".equals(getOrg_code()), which returns false instead of
     * throwing when the code is null.
     */
    public String getOrg_code() {
        return org_code;
    }

    public String getOrg_name() {
        return org_name;
    }

    /**
     * Setting org_code leaves org_name untouched, so a caller that changes the organisation should
     * set both.
     */
    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    /**
     * The avatar value is returned as stored; this class neither loads it nor checks it.
     */
    public String getM_head_portrait() {
        return m_head_portrait;
    }

    public void setM_head_portrait(String m_head_portrait) {
        this.m_head_portrait = m_head_portrait;
    }
}
