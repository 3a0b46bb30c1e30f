/*
 * Holds a three-level result: the top level keeps functionID, status, message, opContent and an
 * int code around a DataBean; the DataBean carries two String totals and a list of
 * DeliveryInfoListBean entries; and each entry carries its own String counts, location fields and
 * a nested list of DriverThrowListBean records. All members are private fields behind plain
 * getters and setters with no checks. No code here derives the totals from the entries, so
 * totalPtaways and the per-entry ptaways values agree only if whoever fills them sets them so.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverRecordBean {
    private String functionID;
    private String status;
    private String message;
    private String opContent;
    /**
     * Primitive int, so an unset code reads 0.
     */
    private int code;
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
        /**
         * The totals are Strings, not numbers, so summing entries or comparing against a total
         * needs parsing; a null total stays null rather than becoming 0.
         */
        private String totalPtaways;
        private String totalNotPtaways;
        /**
         * Null until setDeliveryInfoList is called; the getter returns this same reference.
         */
        private List<DeliveryInfoListBean> deliveryInfoList;

        public String getTotalPtaways() {
            return totalPtaways;
        }

        public void setTotalPtaways(String totalPtaways) {
            this.totalPtaways = totalPtaways;
        }

        public List<DeliveryInfoListBean> getDeliveryInfoList() {
            return deliveryInfoList;
        }

        public void setDeliveryInfoList(List<DeliveryInfoListBean> deliveryInfoList) {
            this.deliveryInfoList = deliveryInfoList;
        }

        public String getTotalNotPtaways() {
            return totalNotPtaways;
        }

        public void setTotalNotPtaways(String totalNotPtaways) {
            this.totalNotPtaways = totalNotPtaways;
        }

        /**
         * One delivery entry; ptaways and notPtaways are text like the totals, and launchTime is
         * kept as text as well.
         */
        public static class DeliveryInfoListBean {
            private String id;
            private String number;
            private String ptaways;
            private String notPtaways;
            private String launchTime;
            private String postId;
            private String postName;
            private String postNumber;
            private String areaId;
            private String address;
            /**
             * driverThrowId exists on this entry and again on each DriverThrowListBean; they are
             * separate fields and setting one does not change the other.
             */
            private String driverThrowId;
            /**
             * Second list level; each entry's list is independent and may be null while the outer
             * list is filled, so a walk down must check both levels.
             */
            private List<DriverThrowListBean> driverThrowList;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getPtaways() {
                return ptaways;
            }

            public void setPtaways(String ptaways) {
                this.ptaways = ptaways;
            }

            public String getNotPtaways() {
                return notPtaways;
            }

            public void setNotPtaways(String notPtaways) {
                this.notPtaways = notPtaways;
            }

            public String getLaunchTime() {
                return launchTime;
            }

            public void setLaunchTime(String launchTime) {
                this.launchTime = launchTime;
            }

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public String getAreaId() {
                return areaId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getDriverThrowId() {
                return driverThrowId;
            }

            public void setDriverThrowId(String driverThrowId) {
                this.driverThrowId = driverThrowId;
            }

            public List<DriverThrowListBean> getDriverThrowList() {
                return driverThrowList;
            }

            public void setDriverThrowList(List<DriverThrowListBean> driverThrowList) {
                this.driverThrowList = driverThrowList;
            }

            /**
             * Every field is a String; loadImg, throwImg and signImg hold whatever text was set,
             * with no format checked here, and launchTime and stateTime are likewise unparsed.
             */
            public static class DriverThrowListBean {
                private String driverThrowId;
                private String launchTime;
                private String stateTime;
                private String loadImg;
                private String loadRemarks;
                private String throwImg;
                private String throwRemarks;
                private String signImg;

                public String getLaunchTime() {
                    return launchTime;
                }

                public void setLaunchTime(String launchTime) {
                    this.launchTime = launchTime;
                }

                public String getStateTime() {
                    return stateTime;
                }

                public void setStateTime(String stateTime) {
                    this.stateTime = stateTime;
                }

                public String getDriverThrowId() {
                    return driverThrowId;
                }

                public void setDriverThrowId(String driverThrowId) {
                    this.driverThrowId = driverThrowId;
                }

                public String getLoadImg() {
                    return loadImg;
                }

                public void setLoadImg(String loadImg) {
                    this.loadImg = loadImg;
                }

                public String getLoadRemarks() {
                    return loadRemarks;
                }

                public void setLoadRemarks(String loadRemarks) {
                    this.loadRemarks = loadRemarks;
                }

                public String getThrowImg() {
                    return throwImg;
                }

                public void setThrowImg(String throwImg) {
                    this.throwImg = throwImg;
                }

                public String getThrowRemarks() {
                    return throwRemarks;
                }

                public void setThrowRemarks(String throwRemarks) {
                    this.throwRemarks = throwRemarks;
                }

                public String getSignImg() {
                    return signImg;
                }

                public void setSignImg(String signImg) {
                    this.signImg = signImg;
                }
            }
        }
    }
}
