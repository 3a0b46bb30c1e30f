/*
 * Response shape whose code is a string, not an int, with data wrapping a trackService entry that
 * carries a numeric service id. There are no setters, and nested getters may return null.
 */
package post.cn.zoomshare.bean;

public class ServiceInfoBean {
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
        private TrackServiceBean trackService;

        public TrackServiceBean getTrackService() {
            return trackService;
        }

        public static class TrackServiceBean {
            /**
             * A long primitive, so it reads 0 when absent.
             */
            private long serviceId;

            public long getServiceId() {
                return serviceId;
            }
        }
    }
}
