/*
 * Holds a reply with no status code or message: data wraps one list, and each entry is six
 * read-only strings that the getters return unchanged.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class HasPutInListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PtawaysBean> ptaways;

        public List<PtawaysBean> getPtaways() {
            // Returns the live list reference, so adding or removing entries through it alters
            // this bean.
            return ptaways;
        }

        public static class PtawaysBean {
            private String id;
            private String linker;
            private String numbers;
            private String peopletime;
            private String pname;
            private String telphone;

            public String getId() {
                return id;
            }

            public String getLinker() {
                return linker;
            }

            public String getNumbers() {
                return numbers;
            }

            /**
             * A time kept as raw text, so any ordering or formatting needs the caller to parse it
             * first.
             */
            public String getPeopletime() {
                return peopletime;
            }

            public String getPname() {
                return pname;
            }

            public String getTelphone() {
                return telphone;
            }
        }
    }
}
