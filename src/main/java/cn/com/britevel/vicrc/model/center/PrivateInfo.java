/*
 * Models an invite-friends response as nested beans: the root holds one
 * RecommendmsgResponseEntity, which holds a CouponTypeEntity describing the reward coupon,
 * recommend counts, a list of RecommendMember entries and the share texts. Every value is a String
 * or a nested object, null until set, and no method parses or checks them. Field names use
 * snake_case, so any mapper that matches by name relies on these exact spellings.
 */
package cn.com.britevel.vicrc.model.center;

import java.util.List;

/**
 * 优惠券和邀请好友实体类
 *
 */
public class PrivateInfo {

    /**
     * The single entry point to the nested data; it stays null unless set, so readers must
     * null-check it before walking down to the coupon or the members.
     */
    private RecommendmsgResponseEntity recommendmsg_response;

    public void setRecommendmsg_response(RecommendmsgResponseEntity recommendmsg_response) {
        this.recommendmsg_response = recommendmsg_response;
    }

    public RecommendmsgResponseEntity getRecommendmsg_response() {
        return recommendmsg_response;
    }

    public static class RecommendmsgResponseEntity {



        private CouponTypeEntity coupon_type;
        /**
         * recommend_count and difference_recommend are counts held as text. Comparing them with
         * the coupon's recommend_number means parsing both, for example "2" against "3" as
         * integers, because a string comparison would rank "10" below "9".
         */
        private String recommend_count;
        private String difference_recommend;
        private List<RecommendMember> recommend_members;
        /**
         * Codes 1 to 4 are compared as strings; any other value, or null, is stored without
         * complaint.
         */
        private String isActivity;//是否能领红包活动,1:没有活动 2:正在进行中 3:还未开始 4:已有优惠券
        private String share_explain;//分享说明，数据为服务器端填充
        private String share_title;//分享标题
        private String share_content;//分享内容，主要图片地址
        public String getIsActivity() {
            return isActivity;
        }

        public void setIsActivity(String isActivity) {
            this.isActivity = isActivity;
        }

        public void setRecommend_members(List<RecommendMember> recommend_members) {
            this.recommend_members = recommend_members;
        }

        public String getRecommend_count() {
            return recommend_count;
        }

        public void setRecommend_count(String recommend_count) {
            this.recommend_count = recommend_count;
        }

        public void setDifference_recommend(String difference_recommend) {
            this.difference_recommend = difference_recommend;
        }

        public String getShare_explain() {
            return share_explain;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_explain(String share_explain) {
            this.share_explain = share_explain;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public void setCoupon_type(CouponTypeEntity coupon_type) {
            this.coupon_type = coupon_type;
        }

        public List<RecommendMember> getRecommend_members() {
            return recommend_members;
        }

        public String getDifference_recommend() {
            return difference_recommend;
        }

        public CouponTypeEntity getCoupon_type() {
            return coupon_type;
        }

        public static class RecommendMember {

            /**
             * These two fields have package access instead of private, so code in this package can
             * read or write them directly as well as through the accessors.
             */
            String m_create_time;
            String m_name;

            public String getM_name() {
                return m_name;
            }

            public String getM_create_time() {
                return m_create_time;
            }

            public void setM_name(String m_name) {
                this.m_name = m_name;
            }

            public void setM_create_time(String m_create_time) {
                this.m_create_time = m_create_time;
            }
        }
        public static class CouponTypeEntity {
            /**
             * Both flags use 1 and 2 as text; nothing here enforces those values.
             */
            private String is_repeat;//是否可以重复领取,1:可领取 2:不可领取
            private String ct_money;//领取的卷金额
            private String recommend_number;//领取卷的条件,达到多少个好友领取卷
            /**
             * The start and end dates are kept as text with no parsing, so the caller has to work
             * out whether the present time lies between them.
             */
            private String send_end_date;//领取结束时间
            private String send_start_date;//领取开始时间
            private String is_two_way;//是否可以首尾相连领取,发起人和好友都可以领取,1:只允许发起人领取 2:发起人和好友都允许领取

            public String getIs_two_way() {
                return is_two_way;
            }

            public void setIs_repeat(String is_repeat) {
                this.is_repeat = is_repeat;
            }

            public void setIs_two_way(String is_two_way) {
                this.is_two_way = is_two_way;
            }

            public void setSend_end_date(String send_end_date) {
                this.send_end_date = send_end_date;
            }

            public void setSend_start_date(String send_start_date) {
                this.send_start_date = send_start_date;
            }

            public void setRecommend_number(String recommend_number) {
                this.recommend_number = recommend_number;
            }

            public void setCt_money(String ct_money) {
                this.ct_money = ct_money;
            }

            public String getIs_repeat() {
                return is_repeat;
            }

            public String getSend_end_date() {
                return send_end_date;
            }

            public String getSend_start_date() {
                return send_start_date;
            }

            public String getRecommend_number() {
                return recommend_number;
            }

            public String getCt_money() {
                return ct_money;
            }
        }
    }
}
