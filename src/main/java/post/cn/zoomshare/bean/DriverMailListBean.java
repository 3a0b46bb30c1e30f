/*
 * Holds a top-level result of functionID, message and an int code wrapping a DataBean whose only
 * content is a list of PickUpListBean entries. Each entry mixes int counts with String fields, all
 * reached through plain getter and setter pairs that store and return values without checks.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverMailListBean {

    private String functionID;
    private String message;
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setPickUpList is called; the getter returns the same list instance, not a
         * copy, so edits through it change this bean.
         */
        private List<PickUpListBean> pickUpList;

        public List<PickUpListBean> getPickUpList() {
            return pickUpList;
        }

        public void setPickUpList(List<PickUpListBean> pickUpList) {
            this.pickUpList = pickUpList;
        }

        public static class PickUpListBean {
            private String expressId;
            private String postId;
            private String postNumber;
            private String postName;
            /**
             * parcelCount and ptawayCount are ints that read 0 when unset, but putInCount is a
             * String, so comparing or adding the three needs putInCount parsed first, for example
             * "3" to 3, and a null or non-numeric value would have to be handled at that point.
             */
            private int parcelCount;
            private String putInCount;
            private String transportStatus;
            private String createTime;
            private int ptawayCount;

            public int getPtawayCount() {
                return ptawayCount;
            }

            public void setPtawayCount(int ptawayCount) {
                this.ptawayCount = ptawayCount;
            }

            public String getExpressId() {
                return expressId;
            }

            public void setExpressId(String expressId) {
                this.expressId = expressId;
            }

            public String getPostId() {
                return postId;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public int getParcelCount() {
                return parcelCount;
            }

            public void setParcelCount(int parcelCount) {
                this.parcelCount = parcelCount;
            }

            public String getPutInCount() {
                return putInCount;
            }

            public void setPutInCount(String putInCount) {
                this.putInCount = putInCount;
            }

            public String getTransportStatus() {
                return transportStatus;
            }

            public void setTransportStatus(String transportStatus) {
                this.transportStatus = transportStatus;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
