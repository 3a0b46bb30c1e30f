/*
 * Response shape with a string code, whose data wraps a trackTerminal record holding a service id
 * and a terminal id, both strings. There are no setters, and getData and getTrackTerminal may
 * return null.
 */
package post.cn.zoomshare.bean;

public class TerminalInfoBean {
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
        private TrackTerminalBean trackTerminal;

        public TrackTerminalBean getTrackTerminal() {
            return trackTerminal;
        }

        public static class TrackTerminalBean {
            /**
             * Text here, while ServiceInfoBean keeps its service id as a long, so comparing the
             * two needs a conversion.
             */
            private String serviceId;
            private String terminalId;

            public String getServiceId() {
                return serviceId;
            }

            public String getTerminalId() {
                return terminalId;
            }
        }
    }
}
