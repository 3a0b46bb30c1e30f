/*
 * Describes one throw-in record in a single flat data object. It holds the post's identity and
 * contact (postid, postname, postnumber, postphone, postUser), its place (address, latitude,
 * longitude), a warehouseid, a number, a creation time, two int amounts and a list of item
 * entries. Each item carries an id, numbers, pname, a time and a picture URL.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverThrowInDetailBean {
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
        private String address;
        /**
         * codeAmount and total are primitive ints that read 0 when absent, while every other
         * scalar field here is a string that reads null.
         */
        private int codeAmount;
        private String createtime;
        /**
         * Coordinates are strings; Double.parseDouble throws NullPointerException on null and
         * NumberFormatException on other non-numeric text.
         */
        private String latitude;
        private List<ListBean> list;
        private String longitude;
        private String number;
        private String postUser;
        private String postid;
        private String postname;
        private String postnumber;
        private String postphone;
        private int total;
        private String warehouseid;

        public String getAddress() {
            return address;
        }

        public int getCodeAmount() {
            return codeAmount;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getLatitude() {
            return latitude;
        }

        public List<ListBean> getList() {
            return list;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getNumber() {
            return number;
        }

        public String getPostUser() {
            return postUser;
        }

        public String getPostid() {
            return postid;
        }

        public String getPostname() {
            return postname;
        }

        public String getPostnumber() {
            return postnumber;
        }

        public String getPostphone() {
            return postphone;
        }

        public int getTotal() {
            return total;
        }

        public String getWarehouseid() {
            return warehouseid;
        }

        public static class ListBean {
            private String id;
            private String numbers;
            private String peopletime;
            /**
             * pictureUrl is the only image field per item; it may be null, so check it before
             * loading.
             */
            private String pictureUrl;
            private String pname;

            public String getId() {
                return id;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPeopletime() {
                return peopletime;
            }

            public String getPictureUrl() {
                return pictureUrl;
            }

            public String getPname() {
                return pname;
            }
        }
    }
}
