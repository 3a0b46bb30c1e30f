/*
 * Read-only shape of a waybill response: data holds a list of entries, each with an id, a numbers
 * string and a selection flag. Only the flag can change after parsing.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class WayBillInfoBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * getPtawayList returns null when the response lacked the list, so iteration needs a null
         * check.
         */
        private List<PtawayListEntity> ptawayList;

        public List<PtawayListEntity> getPtawayList() {
            return ptawayList;
        }

        public static class PtawayListEntity {
            private String id;
            private String numbers;
            /**
             * select is the only field with a setter, so a caller can mark entries after parsing;
             * it starts false unless the parsed data set it.
             */
            private boolean select;

            public String getId() {
                return id;
            }

            public String getNumbers() {
                return numbers;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
