package post.cn.zoomshare.warehouse;

import org.junit.Test;

import post.cn.zoomshare.shop.HostOnlyTest;
import post.cn.zoomshare.zoomsharepost.R;

/** The warehouse staff's personal details (warehouse.PersonalDetailsActivity), which only the host starts. */
public class PersonalDetailsTest extends HostOnlyTest {

    @Test
    public void theStaffSeesRoleNameAndPhone() {
        loginAs(WAREHOUSE);
        start(PersonalDetailsActivity.class);
        waitText(R.id.dh, WAREHOUSE);
        waitText(R.id.js, "仓管");
        waitText(R.id.xm, "李仓管");
    }
}
