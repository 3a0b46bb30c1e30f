/*
 * Carries a response with an int code, a String status, a message, a function ID, an opContent
 * String and a DataBean. The DataBean holds an int shelvesType and a list of ShelvesListBean
 * entries, each giving an id, selfNum, maxFloor and maxFloorPackages. Callers read
 * getData().getShelvesList() and must handle a null DataBean, a null list or an empty list.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ShelvesConfigBean {

    private String functionID;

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

    private String message;


    private int code;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;
    private DataBean data;
    /**
     * opContent is a String on the outer response, separate from the data payload.
     */
    private String opContent;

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

    public String getOpContent() {
        return opContent;
    }

    public void setOpContent(String opContent) {
        this.opContent = opContent;
    }

    public static class DataBean {
        /**
         * The list is null until set, and getShelvesList returns the stored reference, so changes
         * made through it reach this bean.
         */
        private List<ShelvesListBean> shelvesList;

        public int getShelvesType() {
            return shelvesType;
        }

        public void setShelvesType(int shelvesType) {
            this.shelvesType = shelvesType;
        }

        /**
         * shelvesType is an int defaulting to 0, so an unset type reads as 0.
         */
        private int shelvesType;


        public List<ShelvesListBean> getShelvesList() {
            return shelvesList;
        }

        public void setShelvesList(List<ShelvesListBean> shelvesList) {
            this.shelvesList = shelvesList;
        }

        /**
         * ShelvesListBean is static, so entries can be built independently of DataBean.
         */
        public static class ShelvesListBean {
            private String id;
            private String selfNum;
            /**
             * maxFloor and maxFloorPackages are Strings, so the caller must parse them before
             * comparing sizes; as Strings, "10" sorts before "9".
             */
            private String maxFloor;
            private String maxFloorPackages;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getSelfNum() {
                return selfNum;
            }

            public void setSelfNum(String selfNum) {
                this.selfNum = selfNum;
            }

            public String getMaxFloor() {
                return maxFloor;
            }

            public void setMaxFloor(String maxFloor) {
                this.maxFloor = maxFloor;
            }

            public String getMaxFloorPackages() {
                return maxFloorPackages;
            }

            public void setMaxFloorPackages(String maxFloorPackages) {
                this.maxFloorPackages = maxFloorPackages;
            }
        }
    }
}
