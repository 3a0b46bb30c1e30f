/*
 * Only the innermost ListBean holds data. Each row has province, city and county names, each with
 * its code. The outer QueryProvinceListBean and DataBean declare no fields or accessors, so they
 * only serve as names for nesting the row type.
 */
package post.cn.zoomshare.bean;

public class QueryProvinceListBean {

    public static class DataBean {

        /**
         * Each level's name and code are stored apart. Nothing here checks that a code matches its
         * name.
         */
        public static class ListBean {
            private String city;
            private String cityCode;
            private String county;
            private String countyCode;
            private String province;
            private String provinceCode;

            public String getCity() {
                return city;
            }

            public String getCityCode() {
                return cityCode;
            }

            public String getCounty() {
                return county;
            }

            public String getCountyCode() {
                return countyCode;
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
