/*
 * Holds a statistics reply about sent items as a tree of plain mutable objects. The outer object
 * carries a function ID, message, numeric code and status, and its DataBean carries two totals,
 * two comparison series and two breakdowns, one by type and one by express. Each breakdown entry
 * holds its own list of per-shipment records. Every method is a getter or setter that stores or
 * returns a field unchanged, with no checks, copies or derived values. The tree is filled through
 * setters and read back through getters, and lists are kept by reference, so a list changed after
 * it was passed to a setter shows the change through the getter.
 */
package post.cn.zoomshare.bean;

import java.util.List;

/**
 * The envelope fields are independent of each other: setting code does not touch status or
 * message, and data stays null until setData is called with a DataBean.
 */
public class StatisticsSendDataBean {

    private String functionID;
    private String message;
    /**
     * Primitive int, so it reads 0 until setCode is called; an envelope with no code set cannot be
     * told apart from one whose code is 0.
     */
    private int code;
    private String status;
    /**
     * Root of the payload tree and null until set, so a chain such as getData().getSendCount()
     * throws NullPointerException on an envelope whose data was never filled.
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the same DataBean instance that was stored, so changes made through it are seen by
     * every holder of this envelope.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the reply: two scalar summaries held as strings, two income series for
     * comparison, and two breakdown lists whose elements each carry their own list of shipment
     * records.
     */
    public static class DataBean {

        /**
         * Total income and count are kept as text exactly as set, so any arithmetic or formatting
         * needs a parse first, and a null or non-numeric value only shows up at that parse.
         */
        private String sendSumIncome;
        private String sendCount;
        /**
         * Both comparison series share the element type IncomeBean, whose shape is defined outside
         * this class; they are separate fields, so nothing here keeps their lengths or entries
         * aligned.
         */
        private List<IncomeBean> beforeCompareDataList;
        private List<IncomeBean> currentCompareDataList;
        /**
         * The by-type and by-express breakdowns are parallel views with distinct element classes,
         * and each element nests its own per-shipment list.
         */
        private List<TypeDataBean> typeData;
        private List<ExpressDataBean> expressData;

        public String getSendSumIncome() {
            return sendSumIncome;
        }

        public void setSendSumIncome(String sendSumIncome) {
            this.sendSumIncome = sendSumIncome;
        }

        public String getSendCount() {
            return sendCount;
        }

        public void setSendCount(String sendCount) {
            this.sendCount = sendCount;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or clearing it changes what
         * later calls see.
         */
        public List<IncomeBean> getBeforeCompareDataList() {
            return beforeCompareDataList;
        }

        public void setBeforeCompareDataList(List<IncomeBean> beforeCompareDataList) {
            this.beforeCompareDataList = beforeCompareDataList;
        }

        public List<IncomeBean> getCurrentCompareDataList() {
            return currentCompareDataList;
        }

        public void setCurrentCompareDataList(List<IncomeBean> currentCompareDataList) {
            this.currentCompareDataList = currentCompareDataList;
        }

        public List<TypeDataBean> getTypeData() {
            return typeData;
        }

        public void setTypeData(List<TypeDataBean> typeData) {
            this.typeData = typeData;
        }

        public List<ExpressDataBean> getExpressData() {
            return expressData;
        }

        public void setExpressData(List<ExpressDataBean> expressData) {
            this.expressData = expressData;
        }

        /**
         * One entry of the by-express breakdown: its income and proportion as strings, the express
         * name, and the shipments grouped under it in sendData.
         */
        public static class ExpressDataBean {

            private String sendIncome;
            private String expressName;
            /**
             * Proportion is a string as set, with no check that the proportions across entries add
             * up to any total.
             */
            private String proportion;
            /**
             * The element class SendDataBeanX has the same fields as TypeDataBean.SendDataBean but
             * is a separate type, so a record from one list can only go into the other by copying
             * it field by field.
             */
            private List<SendDataBeanX> sendData;

            public String getSendIncome() {
                return sendIncome;
            }

            public void setSendIncome(String sendIncome) {
                this.sendIncome = sendIncome;
            }

            public String getExpressName() {
                return expressName;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }

            public List<SendDataBeanX> getSendData() {
                return sendData;
            }

            public void setSendData(List<SendDataBeanX> sendData) {
                this.sendData = sendData;
            }

            /**
             * One shipment record; all twelve fields are strings stored unchanged, including
             * identifiers and dates, so no format, ordering or presence is enforced.
             */
            public static class SendDataBeanX {

                private String sendId;
                private String waybillNo;
                private String senderName;
                private String senderPhone;
                /**
                 * toSendDate and groupDate are independent strings, and nothing derives one from
                 * the other.
                 */
                private String toSendDate;
                private String groupDate;
                private String sendIncome;
                private String sendType;
                /**
                 * The record repeats the express id, name and logo itself, so it stays readable
                 * when taken out of its enclosing ExpressDataBean.
                 */
                private String expressId;
                private String expressName;
                private String expressLogo;
                /**
                 * Although it shares the name sendData with the list field of the enclosing class,
                 * this one is a single String, not a list.
                 */
                private String sendData;

                public String getSendId() {
                    return sendId;
                }

                public void setSendId(String sendId) {
                    this.sendId = sendId;
                }

                public String getWaybillNo() {
                    return waybillNo;
                }

                public void setWaybillNo(String waybillNo) {
                    this.waybillNo = waybillNo;
                }

                public String getSenderName() {
                    return senderName;
                }

                public void setSenderName(String senderName) {
                    this.senderName = senderName;
                }

                public String getSenderPhone() {
                    return senderPhone;
                }

                public void setSenderPhone(String senderPhone) {
                    this.senderPhone = senderPhone;
                }

                public String getToSendDate() {
                    return toSendDate;
                }

                public void setToSendDate(String toSendDate) {
                    this.toSendDate = toSendDate;
                }

                public String getGroupDate() {
                    return groupDate;
                }

                public void setGroupDate(String groupDate) {
                    this.groupDate = groupDate;
                }

                public String getSendIncome() {
                    return sendIncome;
                }

                public void setSendIncome(String sendIncome) {
                    this.sendIncome = sendIncome;
                }

                public String getSendType() {
                    return sendType;
                }

                public void setSendType(String sendType) {
                    this.sendType = sendType;
                }

                public String getExpressId() {
                    return expressId;
                }

                public void setExpressId(String expressId) {
                    this.expressId = expressId;
                }

                public String getExpressName() {
                    return expressName;
                }

                public void setExpressName(String expressName) {
                    this.expressName = expressName;
                }

                public String getExpressLogo() {
                    return expressLogo;
                }

                public void setExpressLogo(String expressLogo) {
                    this.expressLogo = expressLogo;
                }

                public String getSendData() {
                    return sendData;
                }

                public void setSendData(String sendData) {
                    this.sendData = sendData;
                }
            }
        }

        /**
         * Pair of an income string and a group date string; it has the same shape as
         * BeforeCompareDataListBean below, but the two are distinct types.
         */
        public static class CurrentCompareDataListBean {

            private String sendIncome;
            private String groupDate;

            public String getSendIncome() {
                return sendIncome;
            }

            public void setSendIncome(String sendIncome) {
                this.sendIncome = sendIncome;
            }

            public String getGroupDate() {
                return groupDate;
            }

            public void setGroupDate(String groupDate) {
                this.groupDate = groupDate;
            }
        }

        /**
         * Same two fields as CurrentCompareDataListBean, yet a value of one type cannot be
         * assigned to the other.
         */
        public static class BeforeCompareDataListBean {

            private String sendIncome;
            private String groupDate;

            public String getSendIncome() {
                return sendIncome;
            }

            public void setSendIncome(String sendIncome) {
                this.sendIncome = sendIncome;
            }

            public String getGroupDate() {
                return groupDate;
            }

            public void setGroupDate(String groupDate) {
                this.groupDate = groupDate;
            }
        }

        /**
         * One entry of the by-type breakdown, carrying the type label, its share as a proportion
         * string, its income and its shipments.
         */
        public static class TypeDataBean {

            /**
             * Unlike every other income field in this file, this one is a double: it reads 0.0
             * when never set and can be summed without parsing, while the String sendIncome on its
             * records still needs a parse.
             */
            private double sendIncome;
            private String sendType;
            private String proportion;
            private List<SendDataBean> sendData;

            public double getSendIncome() {
                return sendIncome;
            }

            public void setSendIncome(double sendIncome) {
                this.sendIncome = sendIncome;
            }

            public String getSendType() {
                return sendType;
            }

            public void setSendType(String sendType) {
                this.sendType = sendType;
            }

            public String getProportion() {
                return proportion;
            }

            public void setProportion(String proportion) {
                this.proportion = proportion;
            }

            public List<SendDataBean> getSendData() {
                return sendData;
            }

            public void setSendData(List<SendDataBean> sendData) {
                this.sendData = sendData;
            }

            /**
             * Per-shipment record under a type entry, with the same twelve string fields as
             * SendDataBeanX, stored with no checks.
             */
            public static class SendDataBean {

                private String sendId;
                private String waybillNo;
                private String senderName;
                private String senderPhone;
                private String toSendDate;
                private String groupDate;
                private String sendIncome;
                /**
                 * Each record keeps its own sendType string, separate from the enclosing
                 * TypeDataBean.sendType, and nothing here keeps the two equal.
                 */
                private String sendType;
                private String expressId;
                private String expressName;
                private String expressLogo;
                private String sendData;

                public String getSendId() {
                    return sendId;
                }

                public void setSendId(String sendId) {
                    this.sendId = sendId;
                }

                public String getWaybillNo() {
                    return waybillNo;
                }

                public void setWaybillNo(String waybillNo) {
                    this.waybillNo = waybillNo;
                }

                public String getSenderName() {
                    return senderName;
                }

                public void setSenderName(String senderName) {
                    this.senderName = senderName;
                }

                public String getSenderPhone() {
                    return senderPhone;
                }

                public void setSenderPhone(String senderPhone) {
                    this.senderPhone = senderPhone;
                }

                public String getToSendDate() {
                    return toSendDate;
                }

                public void setToSendDate(String toSendDate) {
                    this.toSendDate = toSendDate;
                }

                public String getGroupDate() {
                    return groupDate;
                }

                public void setGroupDate(String groupDate) {
                    this.groupDate = groupDate;
                }

                public String getSendIncome() {
                    return sendIncome;
                }

                public void setSendIncome(String sendIncome) {
                    this.sendIncome = sendIncome;
                }

                public String getSendType() {
                    return sendType;
                }

                public void setSendType(String sendType) {
                    this.sendType = sendType;
                }

                public String getExpressId() {
                    return expressId;
                }

                public void setExpressId(String expressId) {
                    this.expressId = expressId;
                }

                public String getExpressName() {
                    return expressName;
                }

                public void setExpressName(String expressName) {
                    this.expressName = expressName;
                }

                public String getExpressLogo() {
                    return expressLogo;
                }

                public void setExpressLogo(String expressLogo) {
                    this.expressLogo = expressLogo;
                }

                public String getSendData() {
                    return sendData;
                }

                public void setSendData(String sendData) {
                    this.sendData = sendData;
                }
            }
        }
    }
}
