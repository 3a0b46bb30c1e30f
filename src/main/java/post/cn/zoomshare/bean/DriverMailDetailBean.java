/*
 * Describes one post's send detail: a list of express companies, put and unput amounts, status and
 * total strings, and a postSendBo that holds the post's details and its send items. PostSendBoBean
 * extends DriverPostListBean.DataBean.PathPostBean, so the post's coordinates, address, name,
 * number, phone and user come from that type, and this type adds only sendBoList. The express and
 * send item types expose setters, so each item's selection and print count can be changed in place
 * after it is read.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverMailDetailBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        private List<ExpressListBean> expressList;
        /**
         * noputAmount and putAmount are ints that default to 0, while statusAmount and total are
         * strings that default to null, so absence shows differently for each.
         */
        private int noputAmount;
        private PostSendBoBean postSendBo;
        private int putAmount;
        private String statusAmount;
        private String total;

        public List<ExpressListBean> getExpressList() {
            return expressList;
        }

        public int getNoputAmount() {
            return noputAmount;
        }

        public PostSendBoBean getPostSendBo() {
            return postSendBo;
        }

        public int getPutAmount() {
            return putAmount;
        }

        public String getStatusAmount() {
            return statusAmount;
        }

        public String getTotal() {
            return total;
        }

        public static class ExpressListBean {
            private String expressId;
            private String expressName;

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
        }

        /**
         * Inherits every post getter from PathPostBean, so any change to that class changes this
         * one too.
         */
        public static class PostSendBoBean extends DriverPostListBean.DataBean.PathPostBean {
            private List<SendBoListBean> sendBoList;

            public List<SendBoListBean> getSendBoList() {
                return sendBoList;
            }

            public static class SendBoListBean {
                private String createTime;
                private String expressLogo;
                private String expressName;
                /**
                 * printCount has a setter, so a caller may update it after reading; nothing here
                 * limits it to non-negative values.
                 */
                private int printCount;
                /**
                 * select and showSelect are independent flags with their own setters; setting
                 * select does not turn on showSelect.
                 */
                private boolean select;
                private String sendId;
                private boolean showSelect;
                private String waybillNo;
                private String waybillType;

                public String getCreateTime() {
                    return createTime;
                }

                public String getExpressLogo() {
                    return expressLogo;
                }

                public String getExpressName() {
                    return expressName;
                }

                public int getPrintCount() {
                    return printCount;
                }

                public void setPrintCount(int printCount) {
                    this.printCount = printCount;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }

                public String getSendId() {
                    return sendId;
                }

                public boolean isShowSelect() {
                    return showSelect;
                }

                public void setShowSelect(boolean showSelect) {
                    this.showSelect = showSelect;
                }

                public String getWaybillNo() {
                    return waybillNo;
                }

                public String getWaybillType() {
                    return waybillType;
                }
            }
        }
    }
}
