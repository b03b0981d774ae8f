/*
 * Robolectric tests for the camera screen, which is reached from the dashboard by tapping
 * rateme_btn. setUp starts an EditorHost through AppStart.startHost, grants storage and camera
 * permissions, and reports external storage as mounted. Each test then drives the screen by
 * clicking views and idling the main looper. The tests cover capture, effect and save leading to
 * the result screen; retake and tools used with no photo; facing and flash toggles; permission
 * answers that must not cause a second request; and saves that cannot be written. tearDown stops
 * the host and clears the cameraview.picture property that one test sets.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import editorhost.EditorHost;

@RunWith(RobolectricTestRunner.class)
public class CameraEditorTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards; it holds the PNG handed to the
     * capture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EditorHost host;

    @Before
    public void setUp() throws Exception {
        // Must run before any launch, because startHost points confMain.API_SERVER and
        // confMain.SERVER at this host and the dashboard loads its config from there.
        host = AppStart.startHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Saving needs a mounted state. saveThatCannotBeWrittenOpensNoResult later switches it to
        // unmounted to reach the second error path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        host.stop();
        // System properties live for the whole JVM, so leaving the picture path set would change
        // what capture yields in later tests.
        System.clearProperty("cameraview.picture");
    }

    /**
     * Goes through the splash screen and dashboard via AppStart.launch, taps rateme_btn, checks
     * that the started intent targets the camera activity, then builds that activity from the same
     * intent.
     */
    private ActivityFightCameraInsurance openFromDashboard() throws Exception {
        ActivityFightDashboardHealth dashboard = AppStart.launch();
        dashboard.findViewById(R.id.rateme_btn).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityFightCameraInsurance.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityFightCameraInsurance.class, next).setup().get();
    }

    /**
     * Returns null when imgbg holds no drawable, which is what a retake leaves behind.
     */
    private static Bitmap background(ActivityFightCameraInsurance camera) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) camera.findViewById(R.id.imgbg)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    @Test
    public void captureApplyEffectAndSaveOpensResult() throws Exception {
        // A solid 120x80 picture; (60, 40) lies inside it, so every later pixel check reads this
        // colour or what the app made of it.
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        File picture = tmp.newFile("shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Set before the camera screen opens, so the capture below yields this file's red picture.
        System.setProperty("cameraview.picture", picture.getPath());

        ActivityFightCameraInsurance camera = openFromDashboard();
        camera.findViewById(R.id.btnCapture).performClick();
        // Capture results are posted to the main looper; idling delivers them before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, camera.findViewById(R.id.linCameraControl).getVisibility());
        assertEquals(Color.rgb(200, 40, 40), background(camera).getPixel(60, 40));

        camera.findViewById(R.id.btnEffects).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.bgScroll1).getVisibility());
        camera.findViewById(R.id.effect3).performClick();
        // Read from the new background bitmap after effect3, so it must differ from the captured
        // red.
        int shown = background(camera).getPixel(60, 40);
        assertNotEquals(Color.rgb(200, 40, 40), shown);

        camera.findViewById(R.id.btndone).performClick();
        // Saving leaves the written file's path in confTwoAttorney.saveBitmapUri, and the file
        // must sit under external storage.
        File saved = new File(confTwoAttorney.saveBitmapUri);
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        int written = BitmapFactory.decodeFile(saved.getPath()).getPixel(60, 40);
        // Red and blue only need to lie within 12 levels of what was on screen, not match exactly;
        // green is not compared.
        assertEquals(Color.red(shown), Color.red(written), 12);
        assertEquals(Color.blue(shown), Color.blue(written), 12);
        Intent next = shadowOf(camera).getNextStartedActivity();
        ActivityFightResultMoney result = Robolectric.buildActivity(ActivityFightResultMoney.class, next).setup().get();
        // The result screen's location text must end with the saved path.
        assertTrue(((TextView) result.findViewById(R.id.text_location)).getText().toString().endsWith(saved.getPath()));
    }

    @Test
    public void retakeClearsThePictureAndToolsWithoutOneDoNothing() throws Exception {
        ActivityFightCameraInsurance camera = openFromDashboard();
        // No picture property is set in this test; the capture is still expected to fill the
        // background, with light grey at (0, 0).
        camera.findViewById(R.id.btnCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.LTGRAY, background(camera).getPixel(0, 0));
        // btnlock acts as retake here: the camera controls come back and the background is
        // cleared.
        camera.findViewById(R.id.btnlock).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.linCameraControl).getVisibility());
        assertNull(background(camera));

        // Every tool is tapped with no photo. Only the latest toast can be checked, and no panel
        // may open, no background appear, and no screen start.
        for (int id : new int[]{R.id.btnEffects, R.id.btnop, R.id.btnedit, R.id.btndone}) {
            camera.findViewById(id).performClick();
        }
        // Toasts are shown through the main looper, so it is idled before the message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please take photo first!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, camera.findViewById(R.id.bgScroll1).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.linsek).getVisibility());
        assertNull(background(camera));
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void switchTogglesFacingAndFlashCyclesWithItsIcon() throws Exception {
        // Built directly, without the dashboard, because this test does not need the host's
        // config.
        ActivityFightCameraInsurance camera = Robolectric.buildActivity(ActivityFightCameraInsurance.class).setup().get();
        CameraView view = (CameraView) camera.findViewById(R.id.camera);
        ImageView flash = (ImageView) camera.findViewById(R.id.btnFlashCamera);
        // Two taps must move through both facings: the first gives BACK and the second gives
        // FRONT.
        camera.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(Facing.BACK, view.getFacing());
        camera.findViewById(R.id.btnSwitchCamera).performClick();
        assertEquals(Facing.FRONT, view.getFacing());

        // Flash alternates ON then OFF, and the button's icon resource must follow each state.
        flash.performClick();
        assertEquals(Flash.ON, view.getFlash());
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Flash.OFF, view.getFlash());
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deniedOrCancelledStoragePermissionIsNotAskedAgain() throws Exception {
        // Denied before the screen opens, so the save tap below has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityFightCameraInsurance camera = openFromDashboard();
        camera.findViewById(R.id.btnCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camera.findViewById(R.id.btndone).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // The screen asks with request code 3, which the replies below reuse.
        assertEquals(3, asked.requestCode);
        // Two replies: an explicit denial, then an empty results array, which Android delivers
        // when the request is cancelled. The last request must still be the same object, proving
        // neither reply led to a second request.
        camera.onRequestPermissionsResult(3, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        camera.onRequestPermissionsResult(3, asked.requestedPermissions, new int[0]);
        assertSame(asked, shadowOf(camera).getLastRequestedPermission());
    }

    @Test
    public void saveThatCannotBeWrittenOpensNoResult() throws Exception {
        ActivityFightCameraInsurance camera = openFromDashboard();
        camera.findViewById(R.id.btnCapture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a file stands where the app's folder would be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), camera.getString(R.string.app_name)).createNewFile());
        // With a file in the folder's place, the save cannot create its folder, so it must toast
        // the writing error and start nothing.
        camera.findViewById(R.id.btndone).performClick();
        assertEquals("Oops, the media card is not available for writing.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        // Unmounted storage, with the rationale flag set for WRITE_EXTERNAL_STORAGE, leads to the
        // "Problem!" message instead, and again no result screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(camera.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        camera.findViewById(R.id.btndone).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem! The media card is not available."));
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
