/*
 * Wraps a list of matching clients in a code, data and message envelope. The entries are reached
 * through getData().getList(), and each one carries a name, a phone and two int flags.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MatchingClientBean {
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

    /**
     * Declared before DataBean but used by it as the element type of its list.
     */
    public static class ClientBean {
        private String clientName;
        private String clientPhone;
        private int isNewUser;
        private int isRisk;

        public String getClientName() {
            return clientName;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public int getIsNewUser() {
            return isNewUser;
        }

        public int getIsRisk() {
            return isRisk;
        }
    }

    public static class DataBean {
        private List<ClientBean> list;

        public List<ClientBean> getList() {
            return list;
        }
    }
}
