/*
 * Holds one refund record as a Serializable bean of String fields: id, reason, memo, handling
 * time, source, picture and a type code. The accessors only store and return values, with no
 * validation or conversion.
 */
package cn.com.britevel.vicrc.model.center;

import java.io.Serializable;

/**
 * 退货单
 */
public class RefundOrder implements Serializable {

    private String or_id;                      // 退货单ID
    private String  or_reason;
    private String  memo;                     // 备注
    /**
     * Kept as text with no fixed format here.
     */
    private String  handle_time;
    private String  source;
    private String  or_picture;
    /**
     * The 1/2 meanings are documented only; the setter accepts any string, including null, so
     * readers should compare with equals and handle other values.
     */
    private String m_type;//1 退货 2 取消退款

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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public void setHandle_time(String handle_time) {
        this.handle_time = handle_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOr_picture() {
        return or_picture;
    }

    public void setOr_picture(String or_picture) {
        this.or_picture = or_picture;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }
}
