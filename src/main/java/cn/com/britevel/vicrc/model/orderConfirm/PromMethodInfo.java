/*
 * Describes one delivery method offered for the order: its logistics id, name, sort key, address
 * id, freight, promotion name and free-shipping threshold, all held as Strings. OrderPromCal keeps
 * a list of these. The ld_id here holds the same kind of address id as PromSelectInfo.ld_id.
 */
package cn.com.britevel.vicrc.model.orderConfirm;

import java.io.Serializable;

/**
 * 配送方式信息
 */
public class PromMethodInfo implements Serializable {
    private static final long serialVersionUID = 7974917166657982428L;
    private String lm_id; // 物流ID
    private String lm_name; // 物流名称
    /**
     * The sort key is a String. Sorted as text, "10" comes before "9", so parse it first if
     * numeric order is needed.
     */
    private String lm_sort; // 物流排序
    private String ld_id; // 地址ID
    private String freight; // 运费
    private String prom; // 参与促销活动的名称
    /**
     * The threshold is text too. Nothing here compares it with an order amount or derives freight
     * from it.
     */
    private String condition_money; // 包邮门槛

    public String getLm_id() {
        return lm_id;
    }

    public void setLm_id(String lm_id) {
        this.lm_id = lm_id;
    }

    public String getLm_name() {
        return lm_name;
    }

    public void setLm_name(String lm_name) {
        this.lm_name = lm_name;
    }

    public String getLm_sort() {
        return lm_sort;
    }

    public void setLm_sort(String lm_sort) {
        this.lm_sort = lm_sort;
    }

    public String getLd_id() {
        return ld_id;
    }

    public void setLd_id(String ld_id) {
        this.ld_id = ld_id;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getProm() {
        return prom;
    }

    public void setProm(String prom) {
        this.prom = prom;
    }

    public String getCondition_money() {
        return condition_money;
    }

    public void setCondition_money(String condition_money) {
        this.condition_money = condition_money;
    }

    @Override
    public String toString() {
        // Unlike the first four fields, freight, prom and condition_money are printed with Chinese
        // labels in front of their field names.
        return "PromMethodInfo{" +
                "lm_id='" + lm_id + '\'' +
                ", lm_name='" + lm_name + '\'' +
                ", lm_sort='" + lm_sort + '\'' +
                ", ld_id='" + ld_id + '\'' +
                ", 运费freight='" + freight + '\'' +
                ", 参与促销活动的名称prom='" + prom + '\'' +
                ", 包邮门槛condition_money='" + condition_money + '\'' +
                '}';
    }
}
