/*
 * Wraps a list of NumbersBean id/number pairs in a code, data and message envelope, reached
 * through getData().getList().
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class NumberMatchingBean {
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
        private List<NumbersBean> list;

        public List<NumbersBean> getList() {
            return list;
        }
    }
}
