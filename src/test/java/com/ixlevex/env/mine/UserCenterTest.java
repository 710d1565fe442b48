/*
 * Signs in as each of four seeded users, one per role, and checks the me tab for each. It must
 * show only that role's panel, the check list only for role 1, the user's nickname, and the member
 * level text for roles 1 to 3.
 */
package com.ixlevex.env.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static final int[] PANELS = {R.id.llNormalUser, R.id.llSendTimeUser, R.id.llEnterpriseUser, R.id.llOrgUser};

    @Before
    public void setUp() {
        AppTest.reset();
    }

    @Test
    public void eachRoleSeesItsOwnPanelWithNameAndAvatar() {
        String[] levels = {"", "平台会员", "企业会员", "政府会员"};
        for (int role = 0; role < 4; role++) {
            // Mobiles ending 0 to 3 select the role with the same index; levels[0] is never
            // compared since role 0 shows no level.
            String mobile = "1380000000" + role;
            MainActivity main = Mine.meTab(mobile);
            ImageView avatar = main.findViewById(R.id.ivAvatar);
            AppTest.waitUntil(() -> Mine.loaded(avatar));
            for (int p = 0; p < 4; p++) {
                assertEquals("role " + role + " panel " + p, p == role ? View.VISIBLE : View.GONE,
                        main.findViewById(PANELS[p]).getVisibility());
            }
            // Only role 1 sees the check list entry.
            assertEquals(role == 1 ? View.VISIBLE : View.GONE, main.findViewById(R.id.llCheckList).getVisibility());
            assertEquals(AppTest.backend().userByMobile(mobile).path("nickname").asText(), text(main, R.id.tvNickname));
            if (role > 0) {
                assertEquals(levels[role], text(main, R.id.tvMemberLevel));
            }
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
