package post.cn.zoomshare.bean;

import java.util.List;

/**
 * Status is a String here, while GetPnameInfoBean and ExpressEstimatedCostBean declare it as
 * Object.
 */
public class GoodsBarcodeBean {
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
        /**
         * Null until set. Callers must treat both null and an empty list as no barcodes.
         */
        private List<BarCodeListBean> barCodeList;

        public List<BarCodeListBean> getBarCodeList() {
            return barCodeList;
        }

        public void setBarCodeList(List<BarCodeListBean> barCodeList) {
            this.barCodeList = barCodeList;
        }

        public static class BarCodeListBean {
            private String barCodeId;
            /**
             * Stored as the encoded text. Nothing in this class decodes or validates it.
             */
            private String barCodeBase64;
            /**
             * floorNum and selfNum have the same names and String types as the matching fields on
             * FloorInStockListBean.
             */
            private String floorNum;
            private String selfNum;

            public String getSelfNum() {
                return selfNum;
            }

            public void setSelfNum(String selfNum) {
                this.selfNum = selfNum;
            }

            public String getFloorNum() {
                return floorNum;
            }

            public void setFloorNum(String floorNum) {
                this.floorNum = floorNum;
            }

            public String getBarCodeId() {
                return barCodeId;
            }

            public void setBarCodeId(String barCodeId) {
                this.barCodeId = barCodeId;
            }

            public String getBarCodeBase64() {
                return barCodeBase64;
            }

            public void setBarCodeBase64(String barCodeBase64) {
                this.barCodeBase64 = barCodeBase64;
            }
        }
    }
}
