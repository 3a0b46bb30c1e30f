/*
 * Reply with an int code, a message and data giving autoClockTimes, clockTimes, clockType and
 * todayClockCount.
 */
package post.cn.zoomshare.bean;

public class ClockStatusBean {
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
        /**
         * Every value here, counts included, is a String, so numeric use needs a null check and
         * parsing first.
         */
        private String autoClockTimes;
        private String clockTimes;
        private String clockType;
        private String todayClockCount;

        public String getAutoClockTimes() {
            return autoClockTimes;
        }

        public String getClockTimes() {
            return clockTimes;
        }

        public String getClockType() {
            return clockType;
        }

        public String getTodayClockCount() {
            return todayClockCount;
        }
    }
}
