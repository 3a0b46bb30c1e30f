/*
 * Holds a code and a data object listing abnormal packages, each with an id, numbers, pname and
 * two time strings, goBackTime and stateTime; there is no message field.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class DriverAbnormalPackageBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Returns the stored list itself, so changes through it reach this bean; it is null if
         * never filled.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goBackTime;
            private String id;
            private String numbers;
            private String pname;
            private String stateTime;

            public String getGoBackTime() {
                return goBackTime;
            }

            public String getId() {
                return id;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }

            public String getStateTime() {
                return stateTime;
            }
        }
    }
}
