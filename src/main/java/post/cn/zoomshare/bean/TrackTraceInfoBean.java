/*
 * Response shape with a string code and data wrapping a trackTrace record that carries one string
 * trace id. There are no setters, and getData and getTrackTrace may return null, so check them
 * before chaining.
 */
package post.cn.zoomshare.bean;

public class TrackTraceInfoBean {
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
        private TrackTraceBean trackTrace;

        public TrackTraceBean getTrackTrace() {
            return trackTrace;
        }

        public static class TrackTraceBean {
            private String traceId;

            public String getTraceId() {
                return traceId;
            }
        }
    }
}
