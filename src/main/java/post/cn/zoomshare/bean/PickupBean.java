/*
 * Models a response listing pickup groups, each with a linker, phone, queue time and its own list
 * of parcel lines. Groups and lines each carry a mutable selection flag. These flags are the only
 * state a caller can change after the object is built.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class PickupBean {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One group of parcel lines. Its getLinePickupList returns the stored list itself, so
         * edits to it change this group.
         */
        public static class ListBean {
            /**
             * Starts false. setGroupSelect changes only this flag and does not touch the
             * childSelect flags of the lines, so a caller that wants them to agree must update
             * both.
             */
            private boolean groupSelect;
            private List<LinePickupListBean> linePickupList;
            private String linker;
            private String queueTime;
            private String telphone;

            public boolean isGroupSelect() {
                return groupSelect;
            }

            public void setGroupSelect(boolean groupSelect) {
                this.groupSelect = groupSelect;
            }

            public List<LinePickupListBean> getLinePickupList() {
                return linePickupList;
            }

            public String getLinker() {
                return linker;
            }

            public String getQueueTime() {
                return queueTime;
            }

            public String getTelphone() {
                return telphone;
            }

            /**
             * One parcel line in a group. isRejection and isReward are ints, and nothing here
             * limits them to 0 and 1.
             */
            public static class LinePickupListBean {
                /**
                 * Starts false. Each line keeps its own flag, and setting it does not update the
                 * enclosing group's groupSelect.
                 */
                private boolean childSelect;
                private String id;
                private int isRejection;
                private int isReward;
                private String numbers;
                private String pname;
                private String takecode;

                public boolean isChildSelect() {
                    return childSelect;
                }

                public void setChildSelect(boolean childSelect) {
                    this.childSelect = childSelect;
                }

                public String getId() {
                    return id;
                }

                public int getIsRejection() {
                    return isRejection;
                }

                public int getIsReward() {
                    return isReward;
                }

                public String getNumbers() {
                    return numbers;
                }

                public String getPname() {
                    return pname;
                }

                public String getTakecode() {
                    return takecode;
                }
            }
        }
    }
}
