/*
 * Pairs one parameter name with its value, both Strings stored and returned unchanged through
 * getter/setter pairs, and serializable under a fixed version number.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;

/**
 * @描述: 商品参数
 */
public class ProductParameter implements Serializable {

    private static final long serialVersionUID = 8083324240733653178L;

    private String gs_name;//参数名
    private String gsd_aliases;//参数值

    public String getGs_name() {
        return gs_name;
    }

    public void setGs_name(String gs_name) {
        this.gs_name = gs_name;
    }

    public String getGsd_aliases() {
        return gsd_aliases;
    }

    public void setGsd_aliases(String gsd_aliases) {
        this.gsd_aliases = gsd_aliases;
    }
}
