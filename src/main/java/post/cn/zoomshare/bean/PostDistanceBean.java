/*
 * Wraps a distance as a double and a driverSignature int inside a code, data and message envelope.
 * Both values start at zero if never assigned.
 */
package post.cn.zoomshare.bean;

public class PostDistanceBean {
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
        private double distance;
        private int driverSignature;

        public double getDistance() {
            return distance;
        }

        public int getDriverSignature() {
            return driverSignature;
        }
    }
}
