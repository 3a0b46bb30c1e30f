/*
 * Holds a code, a message and a data object with three statistics parts, pickupCount, sendCount
 * and total, each a count and a sum stored as strings. The three nested types have identical
 * fields but are separate classes, so a method that takes one cannot accept the others.
 */
package post.cn.zoomshare.bean;

public class DriverStatisticsBean {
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
        private PickupCountBean pickupCount;
        private SendCountBean sendCount;
        private TotalBean total;

        public PickupCountBean getPickupCount() {
            return pickupCount;
        }

        public SendCountBean getSendCount() {
            return sendCount;
        }

        public TotalBean getTotal() {
            return total;
        }

        public static class PickupCountBean {
            /**
             * count and sum are strings; to add them, parse them first, e.g. "5" and "7" parsed
             * and added give 12, whereas concatenation would give "57".
             */
            private String count;
            private String sum;

            public String getCount() {
                return count;
            }

            public String getSum() {
                return sum;
            }
        }

        public static class SendCountBean {
            private String count;
            private String sum;

            public String getCount() {
                return count;
            }

            public String getSum() {
                return sum;
            }
        }

        public static class TotalBean {
            private String count;
            private String sum;

            public String getCount() {
                return count;
            }

            public String getSum() {
                return sum;
            }
        }
    }
}
