/*
 * Serves only as a namespace: neither the outer class nor DataBean has fields, so ListBean, with
 * launch time, numbers and pname, is the sole data type here.
 */
package post.cn.zoomshare.bean;

public class DriverDeliveryRecordBean {

    public static class DataBean {

        public static class ListBean {
            private String launchTime;
            private String numbers;
            private String pname;

            public String getLaunchTime() {
                return launchTime;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }
        }
    }
}
