/*
 * Checks profile editing reached from the me tab: a new avatar chosen through the picker, and a
 * nickname edited in a separate screen whose result returns to the profile screen. Both are saved
 * to the backend and shown on the me tab. The name screen trims its input, refuses blank text, and
 * when cancelled leaves the name returned earlier in place. Results between screens are handed
 * back by hand with receiveResult, since the screens are built separately.
 */
package com.ixlevex.env.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.ChangeNameActivity;
import com.ixlevex.env.ui.mine.MyProfilesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        AppTest.reset();
    }

    @Test
    public void changeAvatarAndNicknameFromMeTab() {
        AppTest.loginAs("13800000000");
        // The controller is kept so the home screen can be paused while the profile screen is in
        // front and resumed afterwards, which is when the me tab shows the new name.
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        main.findViewById(R.id.itUserCenter).performClick();
        main.findViewById(R.id.ivAvatar).performClick();
        mainCtl.pause();
        MyProfilesActivity profiles = Mine.follow(main);

        // avatar: first use asks for storage access, then the picker opens
        profiles.findViewById(R.id.rlAvatar).performClick();
        Mine.grantStorage(profiles);
        Mine.pick(profiles, "me.png");

        // nickname
        profiles.findViewById(R.id.actionName).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(profiles).getNextStartedActivityForResult();
        // Built from the intent the profile screen started for a result; it opens with the current
        // nickname.
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, edit.intent).setup().get();
        assertEquals("张晓明", ((EditText) change.findViewById(R.id.edtContent)).getText().toString());
        ((EditText) change.findViewById(R.id.edtContent)).setText(" 晓明同学 ");
        // The surrounding spaces typed above must not survive: the saved name is compared trimmed.
        change.findViewById(R.id.tvSave).performClick();
        assertTrue(change.isFinishing());
        // The name screen's result intent goes back to the profile screen as an OK result.
        shadowOf(profiles).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());

        profiles.findViewById(R.id.btnSave).performClick();
        ObjectNode user = AppTest.backend().userByMobile("13800000000");
        // Saving updates the app's cached user once the backend replies; the backend record then
        // holds the trimmed name.
        AppTest.waitUntil(() -> "晓明同学".equals(App.getInstance().getUserInfo().getNickname()));
        assertEquals("晓明同学", user.path("nickname").asText());
        String url = user.path("avatar").asText();
        // The avatar address must differ from the seeded one. The uploaded file, found by the
        // address's last path segment, must have the picked image's byte length.
        assertNotEquals("{base}/files/avatar.png", url);
        assertEquals(AppTest.backend().file("cover-green.png").length,
                AppTest.backend().file(url.substring(url.lastIndexOf('/') + 1)).length);
        ImageView avatar = profiles.findViewById(R.id.ivAvatar);
        AppTest.waitUntil(() -> Mine.loaded(avatar));

        profiles.finish();
        // Resuming the home screen refreshes the me tab with the new name, and the app's user
        // avatar ends with the uploaded file's name.
        mainCtl.resume();
        assertEquals("晓明同学", ((TextView) main.findViewById(R.id.tvNickname)).getText().toString());
        assertTrue(App.getInstance().getUserInfo().getAvatar().endsWith(url.substring(url.lastIndexOf('/'))));
    }

    @Test
    public void emptyNicknameIsRefused() {
        AppTest.loginAs("13800000000");
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.edtContent)).setText("   ");
        // Spaces only count as empty: the screen stays open and shows the enter-content toast.
        change.findViewById(R.id.tvSave).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(change.isFinishing());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledNameChangeKeepsTheNameChosenBefore() {
        AppTest.loginAs("13800000000");
        MyProfilesActivity profiles = Robolectric.buildActivity(MyProfilesActivity.class).setup().get();
        // The first pass saves a name; the second types another and cancels. Each screen's own
        // result code is handed back, so the cancel returns whatever code that screen set.
        String[] names = {"晓明同学", "不要的名字"};
        int[] buttons = {R.id.tvSave, R.id.tvCancel};
        for (int i = 0; i < 2; i++) {
            profiles.findViewById(R.id.actionName).performClick();
            ShadowActivity.IntentForResult edit = shadowOf(profiles).getNextStartedActivityForResult();
            ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, edit.intent).setup().get();
            ((EditText) change.findViewById(R.id.edtContent)).setText(names[i]);
            change.findViewById(buttons[i]).performClick();
            shadowOf(profiles).receiveResult(edit.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        }
        profiles.findViewById(R.id.btnSave).performClick();
        // After saving, the backend holds the name from the first pass.
        AppTest.waitUntil(() -> "晓明同学".equals(AppTest.backend().userByMobile("13800000000").path("nickname").asText()));
    }
}
