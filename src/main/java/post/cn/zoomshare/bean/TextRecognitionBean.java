/*
 * Response of text recognition. Data holds one result with a name, a phone and an address split
 * into province, province code, city, county and detail. There are no setters, and any level may
 * be null, so check getData and getResult before reading.
 */
package post.cn.zoomshare.bean;

public class TextRecognitionBean {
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
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            private String city;
            private String county;
            private String detail;
            private String name;
            private String phone;
            private String province;
            /**
             * Sits beside the province name, but nothing here checks that the two agree.
             */
            private String provinceCode;

            public String getCity() {
                return city;
            }

            public String getCounty() {
                return county;
            }

            public String getDetail() {
                return detail;
            }

            public String getName() {
                return name;
            }

            /**
             * Free text; no phone format is checked.
             */
            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getProvinceCode() {
                return provinceCode;
            }
        }
    }
}
