/*
 * Reuses all of MailHaveOutboundActivity's loading and click handling and overrides only the
 * title, status and detail screen.
 */
package post.cn.zoomshare.warehouse;

/**
 * 寄件已取消列表（godownStatus "4"），点击打开取消件详情
 */
public class MailHaveCancelActivity extends MailHaveOutboundActivity {

    @Override
    protected String titleText() {
        return "已取消";
    }

    @Override
    protected String godownStatus() {
        return "4";
    }

    @Override
    protected Class<?> detailClass() {
        return MailHaveCancelDetailActivity.class;
    }
}
