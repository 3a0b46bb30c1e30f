/*
 * Reply holding only data, whose goBackList lists entries each pairing a numbers string with an
 * abnormalId.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class BeforePutinBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<GoBackListEntity> goBackList;

        public List<GoBackListEntity> getGoBackList() {
            return goBackList;
        }

        public static class GoBackListEntity {
            /**
             * A single String despite the plural name; its format is not checked here.
             */
            private String numbers;
            private String abnormalId;

            public String getNumbers() {
                return numbers;
            }

            public String getAbnormalId() {
                return abnormalId;
            }
        }
    }
}
