/*
 * Holds a code, a message and a data object with a planned track of post stops, a real track of
 * location strings and a start point string. Each planned stop carries a post name and number,
 * coordinates, pickup and dispatch times and two flag strings. Each real point carries only a
 * single location string.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverTrackBean {
    /**
     * code is a String here, so compare it with equals, not ==.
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
        private List<PlanTracksBean> planTracks;
        private List<RealTracksBean> realTracks;
        private String startPoint;

        public List<PlanTracksBean> getPlanTracks() {
            return planTracks;
        }

        public List<RealTracksBean> getRealTracks() {
            return realTracks;
        }

        public String getStartPoint() {
            return startPoint;
        }

        public static class PlanTracksBean {
            private String dispatchTime;
            /**
             * isDispatch and isPickUp are strings, not booleans; Boolean.parseBoolean returns true
             * only for "true", ignoring case, so a value such as "1" reads as false.
             */
            private String isDispatch;
            private String isPickUp;
            private String latitude;
            private String longitude;
            private String pickUpTime;
            private String postName;
            private String postNumber;

            public String getDispatchTime() {
                return dispatchTime;
            }

            public String getIsDispatch() {
                return isDispatch;
            }

            public String getIsPickUp() {
                return isPickUp;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getPickUpTime() {
                return pickUpTime;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }
        }

        public static class RealTracksBean {
            private String location;

            public String getLocation() {
                return location;
            }
        }
    }
}
