/*
 * Models one category of in-site letters: the category type, the letters in it and how many are
 * unread. Each letter is a DataList that holds its own fields, including its read flag and
 * timestamps, as strings with no parsing or conversion. The unread count is stored apart from the
 * list, so nothing here keeps it in step with the read flags of the entries.
 */
package cn.com.britevel.vicrc.model.home;

import java.util.List;

public class StationLetter {
    private String message_type;
    /**
     * Null until setData_list is called. The getter returns the same list reference that was
     * stored, so changes a caller makes to that list show up here.
     */
    private List<DataList> data_list;
    /**
     * Kept as a string. Callers that need a number must parse it and handle null or non-numeric
     * text themselves.
     */
    private String toread_message_num;//未读消息数量

    public String getMessage_type() {
        return message_type;
    }

    public List<DataList> getData_list() {
        return data_list;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setData_list(List<DataList> data_list) {
        this.data_list = data_list;
    }

    public String getToread_message_num() {
        return toread_message_num;
    }

    public void setToread_message_num(String toread_message_num) {
        this.toread_message_num = toread_message_num;
    }

    /**
     * DataList is a non-static inner class, so each DataList instance can only be created through
     * an enclosing StationLetter instance.
     */
    public class DataList {
        private String sl_id;//站内信id
        private String sl_title;//站内信标题
        private String sl_content;//	站内信内容
        private String sl_from_m_name;// 发信人名称,null为系统消息
        private String rsl_is_look;// 是否已查看,1为已查看0为未查看,用户点击查看后标记为已查看
        /**
         * Times are plain strings and no format is enforced. Ordering or comparing letters by time
         * therefore depends on the text the source supplies.
         */
        private String sl_create_time;// 创建时间
        private String sl_related_type;// 站内信关联类型
        /**
         * This field pairs with sl_related_type. The two are set separately, and nothing here
         * checks that they match.
         */
        private String sl_related_info;// 关联信息id
        /**
         * Stored as given with no list of allowed values, so an unknown source type is kept
         * unchanged.
         */
        private String coupon_source_type;//优惠券发送类型(目前有线下发放及优惠券折扣优惠)
        /**
         * The setter stores the value without comparing it to sl_create_time, so a start time
         * earlier than the creation time is accepted.
         */
        private String sl_start_time;//开始时间

        public String getSl_start_time() {
            return sl_start_time;
        }

        public void setSl_start_time(String sl_start_time) {
            this.sl_start_time = sl_start_time;
        }

        public String getSl_id() {
            return sl_id;
        }

        public String getSl_title() {
            return sl_title;
        }

        public String getSl_content() {
            return sl_content;
        }

        public String getSl_from_m_name() {
            return sl_from_m_name;
        }

        public String getRsl_is_look() {
            return rsl_is_look;
        }

        public String getSl_create_time() {
            return sl_create_time;
        }

        public void setSl_id(String sl_id) {
            this.sl_id = sl_id;
        }

        public void setSl_title(String sl_title) {
            this.sl_title = sl_title;
        }

        public void setSl_content(String sl_content) {
            this.sl_content = sl_content;
        }

        public void setSl_from_m_name(String sl_from_m_name) {
            this.sl_from_m_name = sl_from_m_name;
        }

        public void setRsl_is_look(String rsl_is_look) {
            this.rsl_is_look = rsl_is_look;
        }

        public void setSl_create_time(String sl_create_time) {
            this.sl_create_time = sl_create_time;
        }

        public String getCoupon_source_type() {
            return coupon_source_type;
        }

        public void setCoupon_source_type(String coupon_source_type) {
            this.coupon_source_type = coupon_source_type;
        }

        public String getSl_related_type() {
            return sl_related_type;
        }

        public String getSl_related_info() {
            return sl_related_info;
        }

        public void setSl_related_type(String sl_related_type) {
            this.sl_related_type = sl_related_type;
        }

        public void setSl_related_info(String sl_related_info) {
            this.sl_related_info = sl_related_info;
        }
    }
}
