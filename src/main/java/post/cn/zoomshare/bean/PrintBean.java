/*
 * Wraps a print payload and its waybill type in an envelope. Unlike most envelopes here, its code
 * is a string.
 */
package post.cn.zoomshare.bean;

public class PrintBean {
    /**
     * A string, so it must be compared with equals rather than with an int constant.
     */
    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        private String printData;
        private String waybillType;

        public String getPrintData() {
            return printData;
        }

        public String getWaybillType() {
            return waybillType;
        }
    }
}
