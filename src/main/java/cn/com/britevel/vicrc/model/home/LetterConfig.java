/*
 * Holds five string switches for categories of letters. Callers fill them through setters and read
 * them back through getters, with no checks or defaults, so each field is null until it is set.
 * toString prints all five values in field order, with each value quoted, for logging.
 */
package cn.com.britevel.vicrc.model.home;

public class LetterConfig {
    /**
     * Only this field documents its values. The class accepts any string, and null, for this field
     * and for the other four.
     */
    private String mc_system_letter;//0关闭 1开启
    private String mc_coupon;
    private String mc_important_info;
    private String mc_delivery;
    private String mc_promotion;

    public void setMc_system_letter(String mc_system_letter) {
        this.mc_system_letter = mc_system_letter;
    }

    public void setMc_coupon(String mc_coupon) {
        this.mc_coupon = mc_coupon;
    }

    public void setMc_important_info(String mc_important_info) {
        this.mc_important_info = mc_important_info;
    }

    public void setMc_delivery(String mc_delivery) {
        this.mc_delivery = mc_delivery;
    }

    public void setMc_promotion(String mc_promotion) {
        this.mc_promotion = mc_promotion;
    }

    public String getMc_system_letter() {
        return mc_system_letter;
    }

    public String getMc_coupon() {
        return mc_coupon;
    }

    public String getMc_important_info() {
        return mc_important_info;
    }

    public String getMc_delivery() {
        return mc_delivery;
    }

    public String getMc_promotion() {
        return mc_promotion;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside quotes. For example, a fresh instance gives
        // mc_system_letter='null'.
        return "LetterConfig{" +
                "mc_system_letter='" + mc_system_letter + '\'' +
                ", mc_coupon='" + mc_coupon + '\'' +
                ", mc_important_info='" + mc_important_info + '\'' +
                ", mc_delivery='" + mc_delivery + '\'' +
                ", mc_promotion='" + mc_promotion + '\'' +
                '}';
    }
}
