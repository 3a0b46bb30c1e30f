/*
 * Holds one response with a text functionID, a text message, an int code and a nested data object,
 * and does no work beyond storing and returning values. The data object groups a single send order
 * record of 27 text fields with a list of logistics entries of ten text fields each. Callers reach
 * the content by calling getData, then getSendOrder or getLogisticsList, and then the field
 * getters. Each level of that chain may be null, because no constructor or initializer fills
 * anything in. The nested classes are static, so any of them can be created without an enclosing
 * instance.
 */
package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Nothing here checks or links the four top-level fields, so a non-zero code can sit beside a
 * filled data object. How the code, the message and the data relate is left to whatever code reads
 * the bean.
 */
public class MailWaitSendDetailBean {

    private String functionID;
    private String message;
    /**
     * As an int this is 0 whenever setCode has not been called. A reader therefore cannot tell an
     * explicit 0 from an unset value.
     */
    private int code;
    /**
     * Null until setData is called, so a chained call such as getData().getSendOrder() throws
     * NullPointerException on a bean whose data was never set.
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
     * A static nested class, so it can be built with new MailWaitSendDetailBean.DataBean() on its
     * own. Its two fields are independent: nothing checks that the logistics entries belong to the
     * send order held beside them.
     */
    public static class DataBean {

        private SendOrderBean sendOrder;
        /**
         * Null until set, which is different from an empty list. Code that loops over
         * getLogisticsList() must check for null first. No order of entries is imposed here; they
         * stay in whatever order the given list has.
         */
        private List<LogisticsListBean> logisticsList;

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
         * Stores the caller's list reference itself and makes no copy. Adding to or removing from
         * that list afterwards changes what getLogisticsList returns.
         */
        public void setLogisticsList(List<LogisticsListBean> logisticsList) {
            this.logisticsList = logisticsList;
        }

        /**
         * Every field is a String, including ones that look numeric such as goods_weight,
         * actual_costs and future_prices. A caller doing arithmetic must parse them. For example,
         * Double.parseDouble("12.5") gives 12.5, Double.parseDouble("abc") throws
         * NumberFormatException, and a null field throws NullPointerException.
         */
        public static class SendOrderBean {

            private String recipients_address;
            private String sender_phone;
            private String express_logo;
            /**
             * Stored apart from goods_weight. No code in the class derives one from the other, so
             * the two can disagree.
             */
            private String show_actual_weight;
            private String remark;
            private String sender_id;
            /**
             * actual_costs, show_actual_costs and future_prices are three independent strings.
             * Setting one never updates the others.
             */
            private String actual_costs;
            /**
             * Time values are kept as plain text with no format enforced. Sorting or comparing
             * them as strings orders them character by character, which matches time order only if
             * every value uses the same fixed-width layout.
             */
            private String update_time;
            private String create_id;
            private String send_status;
            private String waybill_no;
            /**
             * Held as text rather than a boolean, so any test of it is a string comparison. A null
             * value must be checked for before calling equals on it.
             */
            private String is_schedule;
            private String goods_weight;
            private String create_time;
            private String schedule_duration;
            private String show_actual_costs;
            private String future_prices;
            private String schedule_date;
            private String recipients_id;
            private String post_phone;
            private String send_id;
            private String express_id;
            private String sender_address;
            private String recipients_phone;
            private String post_id;
            private String goods_type;
            private String godown_status;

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

            public String getShow_actual_weight() {
                return show_actual_weight;
            }

            public void setShow_actual_weight(String show_actual_weight) {
                this.show_actual_weight = show_actual_weight;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSender_id() {
                return sender_id;
            }

            public void setSender_id(String sender_id) {
                this.sender_id = sender_id;
            }

            public String getActual_costs() {
                return actual_costs;
            }

            public void setActual_costs(String actual_costs) {
                this.actual_costs = actual_costs;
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

            public String getIs_schedule() {
                return is_schedule;
            }

            public void setIs_schedule(String is_schedule) {
                this.is_schedule = is_schedule;
            }

            public String getGoods_weight() {
                return goods_weight;
            }

            public void setGoods_weight(String goods_weight) {
                this.goods_weight = goods_weight;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getSchedule_duration() {
                return schedule_duration;
            }

            public void setSchedule_duration(String schedule_duration) {
                this.schedule_duration = schedule_duration;
            }

            public String getShow_actual_costs() {
                return show_actual_costs;
            }

            public void setShow_actual_costs(String show_actual_costs) {
                this.show_actual_costs = show_actual_costs;
            }

            public String getFuture_prices() {
                return future_prices;
            }

            public void setFuture_prices(String future_prices) {
                this.future_prices = future_prices;
            }

            public String getSchedule_date() {
                return schedule_date;
            }

            public void setSchedule_date(String schedule_date) {
                this.schedule_date = schedule_date;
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

            public String getPost_id() {
                return post_id;
            }

            public void setPost_id(String post_id) {
                this.post_id = post_id;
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
        }

        /**
         * Ten text fields per logistics entry. MailWaitingRouteBean has a class with the same name
         * and the same fields, but it is a separate type: a List of one cannot be assigned to a
         * field expecting the other, so moving data between them means copying field by field.
         */
        public static class LogisticsListBean {

            private String id;
            private String createTime;
            /**
             * ytd, hhmmss and week are stored separately from createTime and shippingTime. No code
             * here builds one from another, so keeping them consistent falls to whoever sets them.
             */
            private String ytd;
            private String hhmmss;
            private String week;
            private String content;
            private String state;
            private String ptaeayId;
            private String shippingTime;
            /**
             * A String belonging to a single logistics entry. It has no connection to the int code
             * of the outer MailWaitSendDetailBean, even though the two share a name.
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
