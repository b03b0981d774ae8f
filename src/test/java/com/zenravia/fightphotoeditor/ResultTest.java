/*
 * Robolectric tests of the screen shown after a picture is saved and of the saved-images list that
 * leads back to it. Each test starts an editor host and launches the dashboard, then drains the
 * activities the dashboard started. save writes a real JPEG with a chosen modified time. result
 * passes that file to ActivityFightResultMoney through static confTwoAttorney fields, and click
 * returns whatever the click started. The tests cover the open, share, rate and promotion intents,
 * deleting with and without the media store row, and the saved-images list in its full and empty
 * states.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import editorhost.EditorHost;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    /**
     * SHARE and APPS are parallel arrays: the button at index i must share to the package at index
     * i. The names array in deleteNoKeepsThePictureAndMissingAppsSayNotInstalled follows the same
     * order.
     */
    private static final int[] SHARE = {R.id.btnShareFacebook, R.id.btnShareInstagram, R.id.btnShareWhatsapp, R.id.btnShareTwitter};
    private static final String[] APPS = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.twitter.android"};
    private EditorHost host;
    private ActivityFightDashboardHealth dashboard;

    @Before
    public void setUp() throws Exception {
        // Started before the dashboard is launched and stopped in tearDown, so each test gets its
        // own host.
        host = AppStart.startHost();
        dashboard = AppStart.launch();
        while (shadowOf(dashboard).getNextStartedActivity() != null) ; // the permission requests
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Saves a JPEG where the editors save it: <external storage>/<app_name>/name. */
    private File save(String name, long time) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), dashboard.getString(R.string.app_name));
        // The mkdirs result is ignored, so a folder left by an earlier save in the same test is
        // reused.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank 40x30 picture compressed at quality 100. Its content does not matter, because
        // the test only compares the file's bytes with what the share URI returns.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // Only the gallery test depends on these times: 1000 and 2000 ms decide which file is
        // older.
        file.setLastModified(time);
        return file;
    }

    /** The result screen as the editors open it after saving. */
    private ActivityFightResultMoney result(File file) {
        // Both static fields are set before setup(). The location label assertions rely on the
        // screen reading them when it is created, so a value left by an earlier call would show
        // instead.
        confTwoAttorney.saveBitmapUri = file.getPath();
        confTwoAttorney.saveBitmap = BitmapFactory.decodeFile(file.getPath());
        return Robolectric.buildActivity(ActivityFightResultMoney.class).setup().get();
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when the click
        // started nothing, which the not-installed checks assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void savedPictureIsOpenedSharedAndRated() throws Exception {
        File file = save("Img2024-01-02-03.04.05.jpg", 1000);
        ActivityFightResultMoney result = result(file);
        assertEquals("Photo Loc : " + file.getPath(), ((TextView) result.findViewById(R.id.text_location)).getText().toString());

        // Tapping the picture must give ACTION_VIEW on a content URI whose authority is the
        // package name, and reading that URI must return exactly the file's bytes.
        Intent open = click(result, R.id.image_result);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        Uri uri = open.getData();
        assertEquals("com.zenravia.fightphotoeditor", uri.getAuthority());
        InputStream in = result.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        in.close();
        assertArrayEquals(Files.readAllBytes(file.toPath()), bytes.toByteArray());

        // Share more wraps the send intent in a chooser, so the stream URI is checked on the inner
        // EXTRA_INTENT. It must be the same URI the view intent used.
        Intent more = click(result, R.id.btnShareMore);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertEquals(uri, ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        // Each app is installed just before its button is clicked, so the intent must name that
        // package. The installs accumulate over the loop.
        for (int i = 0; i < SHARE.length; i++) {
            PackageInfo app = new PackageInfo();
            app.packageName = APPS[i];
            shadowOf(result.getPackageManager()).installPackage(app);
            Intent share = click(result, SHARE[i]);
            assertEquals(APPS[i], share.getPackage());
            assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The share-app button also sends a chooser, and its inner intent's text must contain the
        // store details link for this package.
        Intent text = ((Intent) click(result, R.id.btnShareApp).getParcelableExtra(Intent.EXTRA_INTENT));
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.zenravia.fightphotoeditor"));
        assertEquals("market://details?id=com.zenravia.fightphotoeditor", click(result, R.id.btnRateApp).getDataString());

        // The promotion card must be visible, and tapping it opens the store page of the other
        // package it names.
        assertEquals(View.VISIBLE, result.findViewById(R.id.appads).getVisibility());
        assertEquals("Fight Studio", ((TextView) result.findViewById(R.id.app1name)).getText().toString());
        assertEquals("market://details?id=com.zenravia.fightstudio", click(result, R.id.appads).getDataString());
    }

    /** The media store's rows for the file. */
    private int rows(File file) {
        // Counts rows in the external Files collection whose DATA column equals the file's path.
        // The result is 0 when the media store has no record of the file.
        Cursor cursor = dashboard.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getPath()}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void deleteYes(ActivityFightResultMoney result) {
        result.findViewById(R.id.btn_delete_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted after the positive click run before the
        // caller asserts on the file and on finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteYesRemovesThePictureAndItsMediaStoreRow() throws Exception {
        // This test saves through the editor instead of through save, so storage permissions are
        // granted and external storage is marked mounted first.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityFightInsurance editor = PhotoEditorTest.editorOnPhoto(new File(dashboard.getCacheDir(), "photo.png"), 30, 20);
        // Done saves the edited photo. After idling, confTwoAttorney.saveBitmapUri holds the saved
        // path, and that path must have exactly one media store row.
        editor.findViewById(R.id.btndone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(confTwoAttorney.saveBitmapUri);
        assertEquals(1, rows(file));

        // Built from the intent the editor really started, unlike the result helper, so this
        // covers the editor's own hand-off.
        ActivityFightResultMoney result = Robolectric.buildActivity(ActivityFightResultMoney.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        deleteYes(result);
        assertFalse(file.exists());
        assertEquals(0, rows(file));
        assertTrue(result.isFinishing());

        // a picture that the scanner never saw, as the saved-images list can show
        File unscanned = save("Img2024-01-04-01.00.00.jpg", 1000);
        // This file has no media store row, yet confirming still has to delete it and close the
        // screen.
        result = result(unscanned);
        deleteYes(result);
        assertFalse(unscanned.exists());
        assertTrue(result.isFinishing());
    }

    @Test
    public void savedImagesListOpensTheResultForTheTappedPicture() throws Exception {
        File older = save("Img2024-01-01-01.00.00.jpg", 1000);
        File newer = save("Img2024-01-02-01.00.00.jpg", 2000);
        // The saved-images card must start ActivityFightGalleryBank, which is then built from that
        // same intent.
        Intent list = click(dashboard, R.id.btn_savedimage);
        assertEquals(ActivityFightGalleryBank.class.getName(), list.getComponent().getClassName());
        ActivityFightGalleryBank gallery = Robolectric.buildActivity(ActivityFightGalleryBank.class, list).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.galleryGrid);
        // The adapter's items are File objects, and the file with the later time and name comes
        // first.
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));

        // Position 1 is the older file. The item view is null because the click only needs the
        // position, and the result screen must then show the older file's path.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ActivityFightResultMoney.class.getName(), next.getComponent().getClassName());
        ActivityFightResultMoney result = Robolectric.buildActivity(ActivityFightResultMoney.class, next).setup().get();
        assertEquals("Photo Loc : " + older.getPath(), ((TextView) result.findViewById(R.id.text_location)).getText().toString());
    }

    @Test
    public void deleteNoKeepsThePictureAndMissingAppsSayNotInstalled() throws Exception {
        File file = save("Img2024-01-03-01.00.00.jpg", 1000);
        ActivityFightResultMoney result = result(file);
        result.findViewById(R.id.btn_delete_image).performClick();
        // The negative button must leave the file in place, record no delete statement on the
        // content resolver and keep the screen open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.exists());
        assertTrue(shadowOf(result.getContentResolver()).getDeleteStatements().isEmpty());
        assertFalse(result.isFinishing());

        String[] names = {"Facebook", "Instagram", "WhatsApp", "Twitter"};
        // No share app is installed in this test, so each click starts nothing and shows a toast
        // naming the app.
        for (int i = 0; i < SHARE.length; i++) {
            assertEquals(null, click(result, SHARE[i]));
            assertEquals(names[i] + " not installed", ShadowToast.getTextOfLatestToast());
        }
        result.findViewById(R.id.back_button).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void savedImagesListSaysWhenThereAreNone() {
        // No picture is saved in this test, so the grid has no items and the no-images text is
        // shown.
        ActivityFightGalleryBank gallery = Robolectric.buildActivity(ActivityFightGalleryBank.class, click(dashboard, R.id.btn_savedimage)).setup().get();
        assertEquals(0, ((GridView) gallery.findViewById(R.id.galleryGrid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtNoImages).getVisibility());
    }
}
