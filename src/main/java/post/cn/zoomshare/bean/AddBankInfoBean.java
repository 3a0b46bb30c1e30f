/*
 * Holds one bankAccountId string, readable but not settable here.
 */
package post.cn.zoomshare.bean;

public class AddBankInfoBean {
    private String bankAccountId;

    public String getBankAccountId() {
        return bankAccountId;
    }
}
