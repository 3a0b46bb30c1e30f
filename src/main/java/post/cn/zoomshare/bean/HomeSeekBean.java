/*
 * Models a reply made of one data object that holds a list of entries. Its type names use Entity
 * in place of Bean, and its only code field lives inside each entry, not at the top.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class HomeSeekBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            /**
             * This per-entry code is a string kept apart from takecode below; the two are distinct
             * fields, and neither is derived from the other.
             */
            private String code;
            private String linker;
            private String note;
            private String numbers;
            private String pname;
            private String remark;
            private String takecode;
            private String telphone;

            public String getCode() {
                return code;
            }

            public String getLinker() {
                return linker;
            }

            public String getNote() {
                return note;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPname() {
                return pname;
            }

            public String getRemark() {
                return remark;
            }

            public String getTakecode() {
                return takecode;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
