/*
 * Exercises the membership application form: five text fields plus three scan lists, each ending
 * with an add tile that opens the image picker. A submitted application is stored with status 1
 * and reopens read-only. One stored with status 2 reopens editable with its scans and is
 * resubmitted onto the same record. A submission missing a scan is refused before reaching the
 * backend. Destroying the screen must release the scan images Glide loaded. Permission grants and
 * picker answers come from the shared Mine steps.
 */
package com.ixlevex.env.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.mine.MemberApplyActivity;
import com.ixlevex.env.ui.steward.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MemberApplyTest {

    /**
     * Listed in the order of the values typed into them, so values[i] goes into TEXTS[i].
     */
    private static final int[] TEXTS = {R.id.edtCompanyName, R.id.edtLegalPerson, R.id.edtEpUserName,
            R.id.edtEpUserPhone, R.id.edtCompanyAddress};
    /**
     * The company, legal person and other scan lists; while a list is empty its position-0 cell is
     * the add tile.
     */
    private static final int[] SCANS = {R.id.rvCompany, R.id.rvLegalPerson, R.id.rvOther};

    @Before
    public void setUp() {
        AppTest.reset();
    }

    @Test
    public void applyWithScansThenSeeItReadOnly() {
        MainActivity main = Mine.meTab("13800000000");
        main.findViewById(R.id.alVIP).performClick();
        MemberApplyActivity apply = Mine.follow(main);
        for (int id : TEXTS) {
            // A user with no stored application starts with every field empty.
            assertEquals("", text(apply, id));
        }
        String[] values = {"绿水科技有限公司", "周建国", "林小红", "13900001111", "城南区环湖路8号"};
        for (int i = 0; i < TEXTS.length; i++) {
            ((EditText) apply.findViewById(TEXTS[i])).setText(values[i]);
        }
        // first use asks for storage access; after the grant the add tile is tapped again
        cell(apply, SCANS[0], 0).performClick();
        Mine.grantStorage(apply);
        for (int s = 0; s < SCANS.length; s++) {
            RecyclerView rv = apply.findViewById(SCANS[s]);
            // After the grant, the add tile is tapped again and the picker answered with one PNG;
            // the list then holds the scan plus the add tile, 2 items.
            cell(apply, SCANS[s], 0).performClick();
            Mine.pick(apply, "scan" + s + ".png");
            AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        }
        apply.findViewById(R.id.btnOK).performClick();
        // The screen closes itself once the application is accepted.
        AppTest.waitUntil(apply::isFinishing);
        shadowOf(apply).clearNextStartedActivities();

        // The one stored application has status 1 and the company name typed into the first field.
        JsonNode stored = AppTest.backend().list("memberApplies").get(0);
        assertEquals(1, stored.path("status").asInt());
        assertEquals("绿水科技有限公司", stored.path("info").path("company_name").asText());

        main.findViewById(R.id.alVIP).performClick();
        MemberApplyActivity again = Mine.follow(main);
        // Reopening shows the stored values in fields that can no longer be edited, and the submit
        // button is gone.
        for (int i = 0; i < TEXTS.length; i++) {
            assertEquals(values[i], text(again, TEXTS[i]));
            assertFalse(again.findViewById(TEXTS[i]).isEnabled());
        }
        assertEquals(View.GONE, again.findViewById(R.id.btnOK).getVisibility());
        for (int id : SCANS) {
            // One item per list: the stored scan with no add tile, since the read-only form takes
            // no new scans.
            assertEquals(1, ((RecyclerView) again.findViewById(id)).getAdapter().getItemCount());
        }

        // A thumbnail tap opens the preview at image 1 of 1. The photo view is looked up inside
        // the wait because it may not exist until the preview's page is laid out.
        cell(again, R.id.rvCompany, 0).findViewById(R.id.ivThumbnail).performClick();
        ImagePreviewActivity preview = Mine.follow(again);
        assertEquals("1/1", text(preview, R.id.tvIndicator));
        AppTest.waitUntil(() -> {
            ImageView photo = preview.findViewById(R.id.photoView);
            return photo != null && Mine.loaded(photo);
        });
    }

    @Test
    public void missingScanIsRefusedBeforeAnyRequest() {
        AppTest.loginAs("13800000000");
        MemberApplyActivity apply = Robolectric.buildActivity(MemberApplyActivity.class).setup().get();
        for (int id : TEXTS) {
            ((EditText) apply.findViewById(id)).setText("填写");
        }
        // Every text field is filled but no scan picked; the business license, the first missing
        // scan, is named in the toast.
        apply.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请上传营业执照扫描件", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no application is stored.
        assertFalse(apply.isFinishing());
        assertEquals(0, AppTest.backend().list("memberApplies").size());
    }

    @Test
    public void returnedApplicationOpensEditableAndIsResubmitted() {
        // Seeds an application for u1 with status 2, all five fields and one scan address under
        // each of the three scan keys.
        ObjectNode info = StubBackend.json.objectNode().put("company_name", "旧名称").put("legal_person", "周建国")
                .put("contact", "林小红").put("contact_mobile", "13900001111").put("address", "城南区环湖路8号");
        for (String scans : new String[]{"business_license", "legal_person_id_card", "land_certification"}) {
            info.putArray(scans).add(AppTest.backend().root() + "/files/cover-blue.png");
        }
        ObjectNode stored = AppTest.backend().list("memberApplies").addObject().put("userId", "u1").put("status", 2);
        stored.set("info", info);

        MainActivity main = Mine.meTab("13800000000");
        main.findViewById(R.id.alVIP).performClick();
        MemberApplyActivity apply = Mine.follow(main);
        // Status 2 opens the form with the stored values and the fields still editable.
        assertEquals("旧名称", text(apply, R.id.edtCompanyName));
        assertTrue(apply.findViewById(R.id.edtCompanyName).isEnabled());
        // the stored scan plus the add tile
        assertEquals(2, ((RecyclerView) apply.findViewById(R.id.rvCompany)).getAdapter().getItemCount());
        ((EditText) apply.findViewById(R.id.edtCompanyName)).setText("新名称");
        apply.findViewById(R.id.btnOK).performClick();
        AppTest.waitUntil(apply::isFinishing);
        // These assertions read the node seeded above, so resubmitting must update that record to
        // status 1 with the new name, not add another.
        assertEquals(1, stored.path("status").asInt());
        assertEquals("新名称", stored.path("info").path("company_name").asText());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View cell(Activity a, int rvId, int index) {
        // Idling first lets the RecyclerView lay out, since findViewHolderForAdapterPosition
        // returns null for a position with no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(rvId);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void leavingTheScreenDropsTheLoadedScan() {
        ObjectNode info = StubBackend.json.objectNode();
        info.putArray("business_license").add(AppTest.backend().root() + "/files/cover-blue.png");
        AppTest.backend().list("memberApplies").addObject().put("userId", "u1").put("status", 2).set("info", info);
        MainActivity main = Mine.meTab("13800000000");
        main.findViewById(R.id.alVIP).performClick();
        // The form is started from the me tab, then built from that intent with a controller so
        // its lifecycle can be driven to destroy.
        AppTest.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ActivityController<MemberApplyActivity> apply =
                Robolectric.buildActivity(MemberApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rv = apply.get().findViewById(R.id.rvCompany);
        // Two items: the stored scan and the add tile.
        AppTest.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        ImageView scan = cell(apply.get(), R.id.rvCompany, 0).findViewById(R.id.ivThumbnail);
        AppTest.waitUntil(() -> Mine.loaded(scan));
        Drawable shown = scan.getDrawable();
        // Glide clears the screen's loads: the cell must not keep the released image
        apply.pause().stop().destroy();
        assertNotSame(shown, scan.getDrawable());
    }
}
