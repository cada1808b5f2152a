/*
 * Checks when MainActivity asks for RECORD_AUDIO at launch and which toast it shows for each
 * permission state and request result. Grant and deny calls on the application's shadow persist
 * within a test, so every later launch in the same test sees them.
 */
package com.galneVia.carkey.carremotekey;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String[] recordAudio = {RECORD_AUDIO};

    @Test
    public void startAsksForRecordAudio() throws Exception {
        PermissionsRequest request = shadowOf(Launcher.<MainActivity>start()).getLastRequestedPermission();
        assertArrayEquals(recordAudio, request.requestedPermissions);
        // The request code 1 checked here is the one the result test passes back.
        assertEquals(1, request.requestCode);
    }

    @Test
    public void nothingIsAskedWhenGrantedOrWhenARationaleIsDue() throws Exception {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        // With the permission already granted, launch neither asks nor toasts.
        assertNull(shadowOf(Launcher.<MainActivity>start()).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).denyPermissions(RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        // When denied with a rationale due, launch does not ask again and shows the
        // permission_need toast instead.
        assertNull(shadowOf(Launcher.<MainActivity>start()).getLastRequestedPermission());
        assertEquals(app.getString(R.string.permission_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerIsGrantedOnlyWhenEveryResultIs() throws Exception {
        MainActivity activity = Launcher.start();
        activity.onRequestPermissionsResult(1, recordAudio, new int[]{PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_notgranted), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, recordAudio, new int[]{PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        // An empty results array counts as not granted, the same as an explicit denial.
        activity.onRequestPermissionsResult(1, recordAudio, new int[0]);
        assertEquals(app.getString(R.string.permission_notgranted), ShadowToast.getTextOfLatestToast());
    }
}
