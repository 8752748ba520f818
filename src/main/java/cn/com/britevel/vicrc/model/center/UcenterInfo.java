/*
 * Models the order-count response: a list of OrderListResponseEntity items, each with status, code
 * and message strings plus an InfoEntity of per-state order counts. The nested types are plain
 * beans whose fields match the keys in the sample JSON, and every count is stored as a string.
 * Nothing here parses or validates values.
 */
package cn.com.britevel.vicrc.model.center;

import java.util.List;

/**
 * 订单列表的返回的信息
 *
 */
public class UcenterInfo {


    /**
     * The field starts with a capital O, while its accessors set and get a JavaBeans property
     * named order_list_response. A mapper that reads fields and one that reads accessors therefore
     * see key names that differ in case.
     */
    private List<OrderListResponseEntity> Order_list_response;

    public void setOrder_list_response(List<OrderListResponseEntity> Order_list_response) {
        this.Order_list_response = Order_list_response;
    }

    public List<OrderListResponseEntity> getOrder_list_response() {
        return Order_list_response;
    }
    /**
     * Status, code and the messages are kept as text; the sample pairs code "0" with a success
     * message, but this class interprets none of them.
     */
    public static class OrderListResponseEntity {
        /**
         * status : 1
         * sub_msg : 获取订单个数成功
         * code : 0
         * msg : 获取订单个数成功
         * info : {"wait_pay_num":"0","wait_recieve_num":"1","trade_finish_num":"2","order_completed_num":"4","trade_close_num":"3","wait_comment_num":"5","wait_send_num":"7"}
         */

        private String status;
        private String sub_msg;
        private String code;
        private String msg;
        /**
         * info is null until set, so callers must check it before reading any count.
         */
        private InfoEntity info;

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSub_msg(String sub_msg) {
            this.sub_msg = sub_msg;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setInfo(InfoEntity info) {
            this.info = info;
        }

        public String getStatus() {
            return status;
        }

        public String getSub_msg() {
            return sub_msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public InfoEntity getInfo() {
            return info;
        }

        /**
         * Each count is a string such as "7". Turning it into a number needs Integer.parseInt,
         * which throws NumberFormatException on null, empty or non-digit input.
         */
        public static class InfoEntity {
            /**
             * wait_pay_num : 0
             * wait_recieve_num : 1
             * trade_finish_num : 2
             * order_completed_num : 4
             * trade_close_num : 3
             * wait_comment_num : 5
             * wait_send_num : 7
             */

            private String wait_pay_num;
            /**
             * wait_recieve_num keeps the spelling of its key; changing the spelling changes the
             * name that by-name mappers look for.
             */
            private String wait_recieve_num;
            private String trade_finish_num;
            private String order_completed_num;
            private String trade_close_num;
            private String wait_comment_num;
            private String wait_send_num;

            /**
             * The setters and getters come in a different order from the fields, and declaration
             * order has no effect on behaviour.
             */
            public void setWait_send_num(String wait_send_num) {
                this.wait_send_num = wait_send_num;
            }

            public void setWait_comment_num(String wait_comment_num) {
                this.wait_comment_num = wait_comment_num;
            }

            public void setTrade_finish_num(String trade_finish_num) {
                this.trade_finish_num = trade_finish_num;
            }

            public void setWait_recieve_num(String wait_recieve_num) {
                this.wait_recieve_num = wait_recieve_num;
            }

            public void setWait_pay_num(String wait_pay_num) {
                this.wait_pay_num = wait_pay_num;
            }

            public void setOrder_completed_num(String order_completed_num) {
                this.order_completed_num = order_completed_num;
            }

            public void setTrade_close_num(String trade_close_num) {
                this.trade_close_num = trade_close_num;
            }

            public String getWait_send_num() {
                return wait_send_num;
            }

            public String getWait_comment_num() {
                return wait_comment_num;
            }

            public String getTrade_finish_num() {
                return trade_finish_num;
            }

            public String getWait_recieve_num() {
                return wait_recieve_num;
            }

            public String getWait_pay_num() {
                return wait_pay_num;
            }

            public String getOrder_completed_num() {
                return order_completed_num;
            }

            public String getTrade_close_num() {
                return trade_close_num;
            }
        }
    }
}
