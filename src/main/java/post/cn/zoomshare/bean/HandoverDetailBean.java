package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Same envelope fields as GoodsBarcodeBean. data is null until set.
 */
public class HandoverDetailBean {
    private DataBean data;
    private String functionID;
    private String message;
    private int code;
    private String status;
    private String opContent;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getOpContent() {
        return opContent;
    }

    public void setOpContent(String opContent) {
        this.opContent = opContent;
    }

    public static class DataBean {
        private PostHandoverInfoBean postHandoverInfo;

        public PostHandoverInfoBean getPostHandoverInfo() {
            return postHandoverInfo;
        }

        public void setPostHandoverInfo(PostHandoverInfoBean postHandoverInfo) {
            this.postHandoverInfo = postHandoverInfo;
        }

        /**
         * One handover record. ptaways is a single String, while handoverPtawayList holds per-item
         * rows. Nothing here keeps the two consistent.
         */
        public static class PostHandoverInfoBean {
            private String id;
            private String throwUser;
            private String throwUserPhone;
            /**
             * signImg and throwImg are plain Strings. Nothing here loads or checks them.
             */
            private String signImg;
            private String sortUser;
            private String sortUserPhone;
            private String ptaways;

            public String getSignImg() {
                return signImg;
            }

            public void setSignImg(String signImg) {
                this.signImg = signImg;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSortUser() {
                return sortUser;
            }

            public void setSortUser(String sortUser) {
                this.sortUser = sortUser;
            }

            public String getSortUserPhone() {
                return sortUserPhone;
            }

            public void setSortUserPhone(String sortUserPhone) {
                this.sortUserPhone = sortUserPhone;
            }

            public String getThrowUser() {
                return throwUser;
            }

            public void setThrowUser(String throwUser) {
                this.throwUser = throwUser;
            }

            public String getThrowUserPhone() {
                return throwUserPhone;
            }

            public void setThrowUserPhone(String throwUserPhone) {
                this.throwUserPhone = throwUserPhone;
            }

            public String getPtaways() {
                return ptaways;
            }

            public void setPtaways(String ptaways) {
                this.ptaways = ptaways;
            }

            /**
             * The throwImg accessors sit above the field's declaration, which Java allows. Member
             * order changes nothing.
             */
            public String getThrowImg() {
                return throwImg;
            }

            public void setThrowImg(String throwImg) {
                this.throwImg = throwImg;
            }

            private String throwImg;

            public List<HandoverPtawayListBean> getHandoverPtawayList() {
                return handoverPtawayList;
            }

            public void setHandoverPtawayList(List<HandoverPtawayListBean> handoverPtawayList) {
                this.handoverPtawayList = handoverPtawayList;
            }

            /**
             * Null until set, which is not the same as an empty list; check it before iterating.
             */
            private List<HandoverPtawayListBean> handoverPtawayList;

            public static class HandoverPtawayListBean {
                private String ptawayId;
                /**
                 * numbers and earnings are Strings, so any arithmetic needs parsing first. Parsing
                 * a null or non-numeric value throws.
                 */
                private String numbers;
                private String linker;
                private String earnings;

                /**
                 * goBack is also a String and is stored exactly as given.
                 */
                public String getGoBack() {
                    return goBack;
                }

                public void setGoBack(String goBack) {
                    this.goBack = goBack;
                }

                private String goBack;

                public String getPtawayId() {
                    return ptawayId;
                }

                public void setPtawayId(String ptawayId) {
                    this.ptawayId = ptawayId;
                }

                public String getNumbers() {
                    return numbers;
                }

                public void setNumbers(String numbers) {
                    this.numbers = numbers;
                }

                public String getLinker() {
                    return linker;
                }

                public void setLinker(String linker) {
                    this.linker = linker;
                }

                public String getEarnings() {
                    return earnings;
                }

                public void setEarnings(String earnings) {
                    this.earnings = earnings;
                }
            }
        }
    }
}
