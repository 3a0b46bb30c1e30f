/*
 * Holds one response with a text functionID, a text message, an int code and a nested data object,
 * and only stores and returns values. Its data object carries a single send order record, a
 * separate takeTime string and a list of logistics entries. Compared with the send order in
 * MailWaitSendDetailBean, this send order has sender_city and recipients_city but lacks
 * show_actual_weight, is_schedule, schedule_duration, show_actual_costs and schedule_date. Readers
 * go through getData and then the nested getters, and every level may be null because nothing is
 * initialized. The nested classes are static and can be created independently.
 */
package post.cn.zoomshare.bean;

import java.util.List;

/**
 * The class performs no validation. Any combination of code, message and data can be stored, and
 * interpreting them is left to the code that reads the bean.
 */
public class MailWaitingRouteBean {

    private String functionID;
    private String message;
    /**
     * An int, so it reads 0 when setCode was never called, indistinguishable from an explicit 0.
     */
    private int code;
    /**
     * Stays null until setData is called. Chained reads like getData().getTakeTime() throw
     * NullPointerException when it is unset.
     */
    private DataBean data;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class holding three independent values. takeTime is a sibling of sendOrder
     * here rather than a field inside it, so callers read it with getData().getTakeTime().
     */
    public static class DataBean {

        private SendOrderBean sendOrder;
        /**
         * Plain text with no format enforced, and null until setTakeTime is called. Nothing
         * compares it with the time fields of the send order.
         */
        private String takeTime;
        /**
         * Null until set, which is distinct from an empty list. Loops over getLogisticsList() need
         * a null check.
         */
        private List<LogisticsListBean> logisticsList;

        public String getTakeTime() {
            return takeTime;
        }

        public void setTakeTime(String takeTime) {
            this.takeTime = takeTime;
        }

        public SendOrderBean getSendOrder() {
            return sendOrder;
        }

        public void setSendOrder(SendOrderBean sendOrder) {
            this.sendOrder = sendOrder;
        }

        public List<LogisticsListBean> getLogisticsList() {
            return logisticsList;
        }

        /**
         * Keeps the caller's list reference without copying. Later changes to that list show up
         * through getLogisticsList.
         */
        public void setLogisticsList(List<LogisticsListBean> logisticsList) {
            this.logisticsList = logisticsList;
        }

        /**
         * Has 24 text fields. It is not the same type as MailWaitSendDetailBean's SendOrderBean
         * even where the fields match, so one cannot be passed where the other is expected.
         * Converting between them means copying the 22 shared fields one by one, while the five
         * fields only the other class has get no counterpart here.
         */
        public static class SendOrderBean {

            /**
             * sender_city and sender_address are separate strings, and likewise recipients_city
             * and recipients_address. No code here joins or splits them.
             */
            private String sender_city;
            private String recipients_city;
            private String recipients_address;
            private String sender_phone;
            private String express_logo;
            private String remark;
            private String create_time;
            private String future_prices;
            private String sender_id;
            private String recipients_id;
            private String post_phone;
            private String actual_costs;
            private String send_id;
            private String express_id;
            private String sender_address;
            private String recipients_phone;
            private String update_time;
            private String create_id;
            private String post_id;
            private String send_status;
            private String waybill_no;
            private String goods_type;
            private String godown_status;
            /**
             * Kept as text like the cost fields. Arithmetic needs parsing first, and a null or
             * non-numeric value makes Double.parseDouble throw.
             */
            private String goods_weight;

            public String getSender_city() {
                return sender_city;
            }

            public void setSender_city(String sender_city) {
                this.sender_city = sender_city;
            }

            public String getRecipients_city() {
                return recipients_city;
            }

            public void setRecipients_city(String recipients_city) {
                this.recipients_city = recipients_city;
            }

            public String getRecipients_address() {
                return recipients_address;
            }

            public void setRecipients_address(String recipients_address) {
                this.recipients_address = recipients_address;
            }

            public String getSender_phone() {
                return sender_phone;
            }

            public void setSender_phone(String sender_phone) {
                this.sender_phone = sender_phone;
            }

            public String getExpress_logo() {
                return express_logo;
            }

            public void setExpress_logo(String express_logo) {
                this.express_logo = express_logo;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getFuture_prices() {
                return future_prices;
            }

            public void setFuture_prices(String future_prices) {
                this.future_prices = future_prices;
            }

            public String getSender_id() {
                return sender_id;
            }

            public void setSender_id(String sender_id) {
                this.sender_id = sender_id;
            }

            public String getRecipients_id() {
                return recipients_id;
            }

            public void setRecipients_id(String recipients_id) {
                this.recipients_id = recipients_id;
            }

            public String getPost_phone() {
                return post_phone;
            }

            public void setPost_phone(String post_phone) {
                this.post_phone = post_phone;
            }

            public String getActual_costs() {
                return actual_costs;
            }

            public void setActual_costs(String actual_costs) {
                this.actual_costs = actual_costs;
            }

            public String getSend_id() {
                return send_id;
            }

            public void setSend_id(String send_id) {
                this.send_id = send_id;
            }

            public String getExpress_id() {
                return express_id;
            }

            public void setExpress_id(String express_id) {
                this.express_id = express_id;
            }

            public String getSender_address() {
                return sender_address;
            }

            public void setSender_address(String sender_address) {
                this.sender_address = sender_address;
            }

            public String getRecipients_phone() {
                return recipients_phone;
            }

            public void setRecipients_phone(String recipients_phone) {
                this.recipients_phone = recipients_phone;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public String getCreate_id() {
                return create_id;
            }

            public void setCreate_id(String create_id) {
                this.create_id = create_id;
            }

            public String getPost_id() {
                return post_id;
            }

            public void setPost_id(String post_id) {
                this.post_id = post_id;
            }

            public String getSend_status() {
                return send_status;
            }

            public void setSend_status(String send_status) {
                this.send_status = send_status;
            }

            public String getWaybill_no() {
                return waybill_no;
            }

            public void setWaybill_no(String waybill_no) {
                this.waybill_no = waybill_no;
            }

            public String getGoods_type() {
                return goods_type;
            }

            public void setGoods_type(String goods_type) {
                this.goods_type = goods_type;
            }

            public String getGodown_status() {
                return godown_status;
            }

            public void setGodown_status(String godown_status) {
                this.godown_status = godown_status;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }
        }

        /**
         * Same ten text fields as the logistics entry in MailWaitSendDetailBean, but a distinct
         * type. A List of one is not assignable to the other.
         */
        public static class LogisticsListBean {

            private String id;
            private String createTime;
            private String ytd;
            private String hhmmss;
            private String week;
            private String content;
            private String state;
            private String ptaeayId;
            private String shippingTime;
            /**
             * This text code belongs to one logistics entry. It is unrelated to the int code on
             * MailWaitingRouteBean.
             */
            private String code;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getYtd() {
                return ytd;
            }

            public void setYtd(String ytd) {
                this.ytd = ytd;
            }

            public String getHhmmss() {
                return hhmmss;
            }

            public void setHhmmss(String hhmmss) {
                this.hhmmss = hhmmss;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getPtaeayId() {
                return ptaeayId;
            }

            public void setPtaeayId(String ptaeayId) {
                this.ptaeayId = ptaeayId;
            }

            public String getShippingTime() {
                return shippingTime;
            }

            public void setShippingTime(String shippingTime) {
                this.shippingTime = shippingTime;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
