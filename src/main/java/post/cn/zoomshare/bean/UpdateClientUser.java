/*
 * ClientAddressBean plus a user id with a plain getter and setter.
 */
package post.cn.zoomshare.bean;

public class UpdateClientUser extends ClientAddressBean {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
