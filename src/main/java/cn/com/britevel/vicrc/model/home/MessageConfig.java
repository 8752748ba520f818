/*
 * Carries the name, status and type of one route for in-site letters as plain strings, each set
 * and read on its own with no validation.
 */
package cn.com.britevel.vicrc.model.home;

public class MessageConfig {
    private String mc_name;//站内信路由名称
    private String mc_status;//站内信路由状态

    public void setMc_type(String mc_type) {
        this.mc_type = mc_type;
    }

    /**
     * The field is declared after its setter, which Java allows. It stays null until setMc_type is
     * called.
     */
    private String mc_type;//站内信路由类型


    public void setMc_status(String mc_status) {
        this.mc_status = mc_status;
    }

    public void setMc_name(String mc_name) {
        this.mc_name = mc_name;
    }

    public String getMc_type() {
        return mc_type;
    }

    public String getMc_status() {
        return mc_status;
    }

    public String getMc_name() {
        return mc_name;
    }
}
