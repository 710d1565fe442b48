package com.ixlevex.env.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.main.MainActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Steps shared by the "me" tab tests (not a test). */
final class Mine {

    /**
     * Both permissions are granted and answered together. The grant results passed with them must
     * stay the same length and order.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Mine() {
    }

    /** Signs in the seeded user and opens MainActivity's "me" tab. */
    static MainActivity meTab(String mobile) {
        AppTest.loginAs(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.itUserCenter).performClick();
        return main;
    }

    /** Builds the activity that from started last (waiting for it when a reply starts it). */
    static <T extends Activity> T follow(Activity from) {
        // The start may only happen after an asynchronous reply, hence the wait before building
        // it.
        AppTest.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppTest.follow(from);
    }

    /** Answers the storage permission request the activity made, as a user granting it. */
    static void grantStorage(Activity a) {
        // This fails if the activity never asked, so the grant cannot hide a missing request.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric does not answer a permission request by itself, so the callback is invoked
        // with the activity's own request code.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Answers the picker the activity opened (the Matisse stand-in) with one new PNG file, the way
     * MatisseActivity returns a pick.
     */
    static File pick(Activity a, String name) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no picker opened", started);
        // Only a MatisseActivity start is accepted as the picker.
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picked file is a copy of the backend's cover-green.png. ProfileTest compares the
            // upload's length against it.
            out.write(AppTest.backend().file("cover-green.png"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // Both the URI list and the path list are filled, matching the two extras Matisse returns.
        Intent result = new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        return file;
    }

    /** True once the view shows an image Glide loaded (not a drawable from the app's resources). */
    static boolean loaded(ImageView v) {
        // This is the Glide request kept in the view's tag; it is null if Glide never loaded into
        // this view.
        com.bumptech.glide.request.Request r =
                (com.bumptech.glide.request.Request) v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // A resource id of -1 means the drawable did not come from the app's resources, so a
        // placeholder or default never counts as loaded.
        return r != null && r.isComplete() && v.getDrawable() != null
                && shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
    }
}
