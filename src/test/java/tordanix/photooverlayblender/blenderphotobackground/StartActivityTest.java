/*
 * Robolectric tests of the start screen's four cards. launch builds StartActivity, and tapCard
 * clicks a card and checks that it asks for storage read and camera, in that order. It then drops
 * the activity recorded for the permission dialog, answers with storage granted and camera as
 * given, and returns whatever the result handler started, or null. With it the tests show that the
 * blender and creations screens open only with both grants, while rate and more open links
 * directly.
 */
package tordanix.photooverlayblender.blenderphotobackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Passed to tapCard as the camera answer.
     */
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Taps a card, answers the permission request as Android would, and returns the screen opened.
     */
    static Intent tapCard(StartActivity start, int cardId, int camera) {
        start.findViewById(cardId).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions));
        // Activity.requestPermissions starts the system dialog as an activity, which the shadow
        // records. Draining it here makes the return value below reflect only the result handler.
        shadowOf(start).getNextStartedActivity(); // the permission dialog
        // Storage is always granted, so the camera answer alone decides the outcome.
        start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode,
                shadowOf(start).getLastRequestedPermission().requestedPermissions, new int[]{GRANTED, camera});
        // Null when the handler started nothing, since getNextStartedActivity gives null on an
        // empty queue.
        return shadowOf(start).getNextStartedActivity();
    }

    static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void startsThroughTheApplicationWithItsFourCards() {
        // The manifest's application class must be the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplicationClass);
        StartActivity start = launch();
        for (int id : new int[]{R.id.cv_photo_blender, R.id.cv_creation, R.id.cv_rate, R.id.cv_more}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
    }

    @Test
    public void blenderCardOpensTheBlenderOnlyWhenBothPermissionsAreGranted() {
        // Denying the camera alone is enough to block the card.
        assertNull(tapCard(launch(), R.id.cv_photo_blender, DENIED));
        assertEquals(MainActivity.class.getName(), tapCard(launch(), R.id.cv_photo_blender, GRANTED).getComponent().getClassName());
    }

    @Test
    public void creationCardOpensMyCreationsOnlyWhenBothPermissionsAreGranted() {
        assertNull(tapCard(launch(), R.id.cv_creation, DENIED));
        assertEquals(CerationActivity.class.getName(), tapCard(launch(), R.id.cv_creation, GRANTED).getComponent().getClassName());
    }

    @Test
    public void rateCardOpensTheAppsOwnStorePage() {
        StartActivity start = launch();
        start.findViewById(R.id.cv_rate).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page for the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=tordanix.photooverlayblender.blenderphotobackground", intent.getDataString());
    }

    @Test
    public void moreCardOpensTheMoreAppsPageOrToastsWhenNothingCanOpenIt() {
        StartActivity start = launch();
        start.findViewById(R.id.cv_more).performClick();
        assertEquals(constants.AppLinks.MORE_APPS_URL, shadowOf(start).getNextStartedActivity().getDataString());
        assertTrue(constants.AppLinks.MORE_APPS_URL.startsWith("https://"));

        // From here an intent that no activity resolves throws ActivityNotFoundException, as on a
        // device with no app for the link, so the second tap must end in the toast.
        shadowOf(start.getApplication()).checkActivities(true);
        start.findViewById(R.id.cv_more).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
