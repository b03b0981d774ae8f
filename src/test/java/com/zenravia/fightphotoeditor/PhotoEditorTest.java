/*
 * Robolectric tests for the photo editor. The gallery test follows the whole path: the dashboard's
 * pick (request 200), the crop screen (request 203), then the editor's effect, adjust bar, reset
 * and mirror, and a saved JPEG that the result screen names. The other tests use editorOnPhoto,
 * which writes a blank PNG, puts its URI in confTwoAttorney.cropImageUri and opens
 * ActivityFightInsurance directly. They cover a pick that waits for read permission, a denied
 * storage permission, and saves that cannot be written. setUp starts the host before each test and
 * tearDown stops it.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import editorhost.EditorHost;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {
    private EditorHost host;

    @Before
    public void setUp() throws Exception {
        host = AppStart.startHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Fails with a cast error if the view holds a drawable that is not a BitmapDrawable, and with
     * a null pointer error if it holds none.
     */
    static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Reads the filter's 4x5 matrix back as 20 floats; only ColorMatrixColorFilter is accepted.
     */
    static float[] matrixOf(ColorFilter filter) {
        ColorMatrix cm = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(cm);
        return cm.getArray();
    }

    /** The photo editor started on a blank photo of this size in this file, as the crop screen leaves it. */
    static ActivityFightInsurance editorOnPhoto(File photo, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The editor takes its picture from this static field, so it must be set before
        // setupActivity.
        confTwoAttorney.cropImageUri = Uri.fromFile(photo);
        return Robolectric.setupActivity(ActivityFightInsurance.class);
    }

    @Test
    public void galleryCardToSavedPicture() throws Exception {
        ActivityFightDashboardHealth dashboard = AppStart.launch();
        // A 60x40 picture whose left half, x 0 to 29, is red and whose right half, x 30 to 59, is
        // blue; the mirror check at the end relies on this split.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                photo.setPixel(x, y, Color.rgb(40, 90, 180));
            }
        }
        File file = new File(dashboard.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // pick through the system chooser, then the crop screen
        dashboard.findViewById(R.id.gallery_btn).performClick();
        ShadowActivity shadowDashboard = shadowOf(dashboard);
        ShadowActivity.IntentForResult pick = shadowDashboard.getNextStartedActivityForResult();
        // The pick is started for result with code 200 and the crop with 203; the picked file's
        // URI is fed back as the pick's answer.
        assertEquals(200, pick.requestCode);
        shadowDashboard.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowDashboard.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The child at index 1 of the crop screen's root layout is clicked. The crop's own result
        // code and intent are then passed back to the dashboard, which starts the editor.
        ViewGroup cropLayout = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        cropLayout.getChildAt(1).performClick();
        shadowDashboard.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ActivityFightInsurance editor = Robolectric.buildActivity(ActivityFightInsurance.class,
                shadowDashboard.getNextStartedActivity()).setup().get();
        // Idles the main looper before the background is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView imgbg = (ImageView) editor.findViewById(R.id.imgbg);
        Bitmap background = shown(editor, R.id.imgbg);

        // an effect
        editor.findViewById(R.id.btnEffects).performClick();
        editor.findViewById(R.id.effect3).performClick();
        Bitmap filtered = shown(editor, R.id.imgbg);
        // effect3 must replace the background with a different bitmap.
        assertFalse(filtered.sameAs(background));

        // an adjust bar, then reset
        editor.findViewById(R.id.btnop).performClick();
        ((SeekBar) editor.findViewById(R.id.sekbrigt)).setProgress(150);
        // Progress 150 on the brightness bar must set exactly the matrix of adjustColor(50, 0, 0,
        // 0); after reset the matrix must be the identity, within 1e-4.
        assertArrayEquals(matrixOf(ColorFilterGenerators.adjustColor(50, 0, 0, 0)), matrixOf(imgbg.getColorFilter()), 0f);
        editor.findViewById(R.id.reset_filter).performClick();
        assertArrayEquals(new ColorMatrix().getArray(), matrixOf(imgbg.getColorFilter()), 1e-4f);

        // mirror
        editor.findViewById(R.id.btnedit).performClick();
        // Compared against the filtered bitmap on row 9 at every seventh column: x = 0 must equal
        // x = 59, x = 7 must equal x = 52, and so on.
        Bitmap mirrored = shown(editor, R.id.imgbg);
        int w = filtered.getWidth();
        for (int x = 0; x < w; x += 7) {
            assertEquals(filtered.getPixel(w - 1 - x, 9), mirrored.getPixel(x, 9));
        }

        // done: save and open the result screen
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is reported mounted and both storage permissions are granted, so the save can
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.findViewById(R.id.btndone).performClick();
        // Exactly one file must land in the app-named folder.
        File[] saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        // The name is "Img", then digits, dashes or dots, then ".jpg".
        assertTrue(saved[0].getName().matches("Img[-0-9.]+\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath(), options);
        // outMimeType confirms the content is JPEG, not just the file name.
        assertEquals("image/jpeg", options.outMimeType);
        // Points are sampled at a quarter and three quarters of the width, halfway down. After the
        // mirror the left must be more blue than red and the right more red than blue, the reverse
        // of the original halves.
        int savedLeft = picture.getPixel(picture.getWidth() / 4, picture.getHeight() / 2);
        int savedRight = picture.getPixel(picture.getWidth() * 3 / 4, picture.getHeight() / 2);
        assertTrue(Color.blue(savedLeft) > Color.red(savedLeft) && Color.red(savedRight) > Color.blue(savedRight));

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityFightResultMoney.class.getName(), result.getComponent().getClassName());
        ActivityFightResultMoney screen = Robolectric.buildActivity(ActivityFightResultMoney.class, result).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.text_location)).getText().toString().endsWith(saved[0].getPath()));
    }

    @Test
    public void replacementPickThatNeedsReadPermissionIsCroppedOnceGranted() throws Exception {
        // A 30x20 blank photo at the external storage root.
        ActivityFightInsurance editor = editorOnPhoto(new File(Environment.getExternalStorageDirectory(), "photo.png"), 30, 20);
        ShadowActivity shadowEditor = shadowOf(editor);
        // Starts the replacement pick; it is answered with a content URI.
        editor.findViewById(R.id.photosImg).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowEditor.receiveResult(shadowEditor.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // That answer must lead to a permission request with code 0 instead of a crop.
        ShadowActivity.PermissionsRequest request = shadowEditor.getLastRequestedPermission();
        assertEquals(0, request.requestCode);

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Once granted, the pending pick goes on to the crop with code 203 and carries the picked
        // URI.
        editor.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult crop = shadowEditor.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
    }

    @Test
    public void deniedStoragePermissionIsNotAskedAgain() throws Exception {
        ActivityFightInsurance editor = editorOnPhoto(new File(Environment.getExternalStorageDirectory(), "photo.png"), 30, 20);
        editor.findViewById(R.id.btndone).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        // The save asks for storage with code 3; the denial below must not lead to a new request.
        assertEquals(3, asked.requestCode);
        editor.onRequestPermissionsResult(3, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(editor).getLastRequestedPermission());
    }

    @Test
    public void saveThatCannotBeWrittenOpensNoResult() throws Exception {
        ActivityFightInsurance editor = editorOnPhoto(new File(Environment.getExternalStorageDirectory(), "photo.png"), 30, 20);
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a file stands where the app's folder would be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile());
        // With a file in the folder's place, the save must toast the writing error and start
        // nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.findViewById(R.id.btndone).performClick();
        assertEquals("Oops, the media card is not available for writing.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        // Unmounted storage, with the rationale flag set for WRITE_EXTERNAL_STORAGE, must give the
        // "Problem!" message, and still no result screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        editor.findViewById(R.id.btndone).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Problem! The media card is not available."));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
