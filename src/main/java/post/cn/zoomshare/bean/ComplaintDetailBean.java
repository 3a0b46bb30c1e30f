/*
 * Holds the result for one complaint record: the top level keeps functionID, status, message,
 * opContent and an int code around a DataBean, and the DataBean pairs a single ComplainDetailBean
 * with a list of ComplainResultListBean entries. Every member is a private field behind a plain
 * getter and setter with no checks, so nulls and any text pass through unchanged, and the two
 * parts of DataBean are set independently of each other.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ComplaintDetailBean {
    private String functionID;
    /**
     * status is text while code is an int; they are separate fields and nothing here keeps them
     * consistent.
     */
    private String status;
    private String message;
    private String opContent;
    /**
     * Primitive int, so it reads 0 if never set.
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

    /**
     * complainDetail is a single object while complainResultList is a list; either stays null
     * until its setter is called, and the list getter returns the held reference itself, not a
     * copy.
     */
    public static class DataBean {
        private ComplainDetailBean complainDetail;
        private List<ComplainResultListBean> complainResultList;

        public ComplainDetailBean getComplainDetail() {
            return complainDetail;
        }

        public void setComplainDetail(ComplainDetailBean complainDetail) {
            this.complainDetail = complainDetail;
        }

        public List<ComplainResultListBean> getComplainResultList() {
            return complainResultList;
        }

        public void setComplainResultList(List<ComplainResultListBean> complainResultList) {
            this.complainResultList = complainResultList;
        }

        /**
         * handleState is the only int here and reads 0 when unset; claimAmount stays a String, so
         * any arithmetic on it needs parsing by the caller, and a null or non-numeric value has to
         * be handled there.
         */
        public static class ComplainDetailBean {
            private String id;
            private String numbers;
            private String pname;
            private int handleState;
            private String postName;
            private String complainType;
            private String complainReason;
            private String createTime;
            private String claimAmount;

            public String getHandleResult() {
                return handleResult;
            }

            public void setHandleResult(String handleResult) {
                this.handleResult = handleResult;
            }

            /**
             * Declared after its accessors, which Java allows. This handleResult belongs to the
             * detail object; ComplainResultListBean below has its own handleResult per entry, and
             * neither is copied into the other here.
             */
            private  String handleResult;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNumbers() {
                return numbers;
            }

            public void setNumbers(String numbers) {
                this.numbers = numbers;
            }

            public String getPname() {
                return pname;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public int getHandleState() {
                return handleState;
            }

            public void setHandleState(int handleState) {
                this.handleState = handleState;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public String getComplainType() {
                return complainType;
            }

            public void setComplainType(String complainType) {
                this.complainType = complainType;
            }

            public String getComplainReason() {
                return complainReason;
            }

            public void setComplainReason(String complainReason) {
                this.complainReason = complainReason;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getClaimAmount() {
                return claimAmount;
            }

            public void setClaimAmount(String claimAmount) {
                this.claimAmount = claimAmount;
            }
        }

        /**
         * One entry of complainResultList; all four fields are Strings, so recordTime is kept as
         * text and this class applies no ordering to the list.
         */
        public static class ComplainResultListBean {
            private String handleUser;
            private String userPhone;
            private String handleResult;
            private String recordTime;

            public String getHandleUser() {
                return handleUser;
            }

            public void setHandleUser(String handleUser) {
                this.handleUser = handleUser;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public String getHandleResult() {
                return handleResult;
            }

            public void setHandleResult(String handleResult) {
                this.handleResult = handleResult;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }
        }
    }
}
