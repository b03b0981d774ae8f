/*
 * Robolectric tests that open the photo editor on a 300x400 photo and add stickers to its
 * textImage layer. open clicks an editor button, checks which picker was started for a result and
 * builds it. added hands the finished picker back to the editor and takes the layer's last child
 * as the new sticker. The size checks are relative to confTwoAttorney.screenWidth. The last tests
 * use a red opaque sticker to check dragging, selecting, opacity, deleting and erasing with undo
 * and redo.
 */
package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import editorhost.EditorHost;

/** Jobs 6, 7 and 8 (built-in, online and text stickers added to the photo editor), then the sticker's rules. */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {
    private EditorHost host;
    /**
     * Shared by the helpers below; a fresh editor is created in setUp for each test.
     */
    ActivityFightInsurance editor;
    RelativeLayout textImage;
    /**
     * Set by opaqueSticker; the erase test compares the sticker's picture with it after undoing
     * everything.
     */
    Bitmap opaque;

    @Before
    public void setUp() throws Exception {
        host = AppStart.startHost();
        // the editor started on a photo, as the crop screen leaves it
        editor = PhotoEditorTest.editorOnPhoto(new File(System.getProperty("java.io.tmpdir"), "photo.png"), 300, 400);
        textImage = (RelativeLayout) editor.findViewById(R.id.textImage);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Clicks the editor's button and runs the picker it starts. */
    <T extends Activity> T open(int button, Class<T> picker) {
        editor.findViewById(button).performClick();
        // getNextStartedActivityForResult removes the request, so each open call must follow its
        // own button click.
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started).setup().get();
    }

    /** Hands the finished picker's result back to the editor and returns the sticker it added. */
    UseStickArt added(Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own intent serves as the request to match, and the data intent is null.
        // Whatever the sticker shows therefore comes from state the picker left behind, such as
        // confHolder.sticker_Image, which opaqueSticker sets before this call.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        // Assumes the new sticker was appended last to the layer.
        return (UseStickArt) textImage.getChildAt(textImage.getChildCount() - 1);
    }

    @Test
    public void builtInStickerIsAdded() {
        ActivityFightStickersMesothelioma picker = open(R.id.btnBackgrounds, ActivityFightStickersMesothelioma.class);
        assertEquals(confMain.strFace, ((TextView) picker.findViewById(R.id.txtSmiley)).getText().toString());
        picker.findViewById(R.id.btn_smiley).performClick();
        GridView grid = (GridView) picker.findViewById(R.id.sticker_gridview);
        assertEquals(confMain.sticker_face.length, grid.getAdapter().getCount());
        // The view for position 1 is built through the adapter so the click carries a real item
        // view.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        UseStickArt sticker = added(picker);
        // Built-in stickers are a third of the screen width, using integer division: a width of
        // 1080 gives 360.
        assertEquals(confTwoAttorney.screenWidth / 3, sticker.getLayoutParams().width);
    }

    @Test
    public void onlineStickerIsDownloadedAndAdded() throws Exception {
        confMain.jsonUrl = "";
        confMain.jsonResource = null;
        editor.findViewById(R.id.btnbgs).performClick();
        // A progress dialog shows while the sticker list loads. It must be gone once the editor
        // has started the picker for a result.
        final ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The test needs awaitMain to return true, so the editor must start the picker for a
        // result while awaitMain waits.
        assertTrue(AppStart.awaitMain(new AppStart.Condition() {
            @Override
            public boolean met() {
                return shadowOf(editor).peekNextStartedActivityForResult() != null;
            }
        }));
        assertFalse(wait.isShowing());
        Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
        final ActivityFightOnlineLoan picker = Robolectric.buildActivity(ActivityFightOnlineLoan.class, started).setup().get();
        final ImageView logo = (ImageView) picker.findViewById(R.id.img2);
        // The picker's logo loads asynchronously, so the test waits for its drawable before
        // reading labels.
        assertTrue(AppStart.awaitMain(new AppStart.Condition() {
            @Override
            public boolean met() {
                return logo.getDrawable() != null;
            }
        }));
        assertEquals(confMain.txtonline2, ((TextView) picker.findViewById(R.id.txtOnline2)).getText().toString());
        // The frmUFO category fills the grid with 3 items, and clicking item 0 makes the picker
        // fetch that sticker and finish.
        picker.findViewById(R.id.frmUFO).performClick();
        GridView grid = (GridView) picker.findViewById(R.id.model_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(AppStart.awaitMain(new AppStart.Condition() {
            @Override
            public boolean met() {
                return picker.isFinishing();
            }
        }));
        Bitmap webp = confHolder.sticker_Image; // decoded, not blank
        // Full alpha at (32, 32) shows the downloaded picture was decoded rather than left blank.
        assertEquals(255, Color.alpha(webp.getPixel(32, 32)));
        UseStickArt sticker = added(picker);
        // Online stickers are two thirds of the screen width: 1080 * 2 / 3 = 720.
        assertEquals(confTwoAttorney.screenWidth * 2 / 3, sticker.getLayoutParams().width);
    }

    @Test
    public void textStickerIsAdded() {
        ActivityFightTextMortgage text = open(R.id.userFonts, ActivityFightTextMortgage.class);
        ((TextView) text.findViewById(R.id.editTextSticker)).setText("K.O.");
        text.findViewById(R.id.btnTextDone).performClick();
        UseStickArt sticker = added(text);
        // The height is half the width, evaluated left to right: 1080 * 2 = 2160, / 3 = 720, / 2 =
        // 360.
        assertEquals(confTwoAttorney.screenWidth * 2 / 3, sticker.getLayoutParams().width);
        assertEquals(confTwoAttorney.screenWidth * 2 / 3 / 2, sticker.getLayoutParams().height);
    }

    /** A built-in sticker added with an opaque picture (the placeholder pictures are blank). */
    UseStickArt opaqueSticker() {
        ActivityFightStickersMesothelioma picker = open(R.id.btnBackgrounds, ActivityFightStickersMesothelioma.class);
        GridView grid = (GridView) picker.findViewById(R.id.sticker_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The red picture replaces confHolder.sticker_Image between the item click and the
        // delivery of the result, so the sticker the editor builds shows it.
        opaque = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        opaque.eraseColor(Color.RED);
        confHolder.sticker_Image = opaque;
        UseStickArt sticker = added(picker);
        // Idling lets layout run, so the sticker has a position and size when the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return sticker;
    }

    /** A finger on the editor's sticker layer. */
    void touch(int action, float x, float y) {
        // The down time and the event time are both 0. The event goes to the layer, not the
        // sticker, so the layer decides which child the finger hits.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        textImage.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A horizontal stroke: down at (x, y), then one move and the up both dx to the right on the
     * same row.
     */
    void stroke(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void dragMovesTapSelectsDeleteRemoves() {
        UseStickArt sticker = opaqueSticker();
        // The sticker's centre in the layer's coordinates, where touch events are dispatched.
        float cx = sticker.getLeft() + sticker.getWidth() / 2f, cy = sticker.getTop() + sticker.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 20, cy + 15);
        touch(MotionEvent.ACTION_MOVE, cx + 40, cy + 30);
        touch(MotionEvent.ACTION_UP, cx + 40, cy + 30);
        // The translation equals the finger's total offset from the down point, (40, 30), after
        // two moves of (20, 15) each.
        assertEquals(40f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);

        // disableall must hide the delete button. A tap at the moved centre then selects the
        // sticker again and shows it.
        editor.disableall();
        assertEquals(View.GONE, sticker.btndel.getVisibility());
        touch(MotionEvent.ACTION_DOWN, cx + 40, cy + 30);
        touch(MotionEvent.ACTION_UP, cx + 40, cy + 30);
        assertEquals(View.VISIBLE, sticker.btndel.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekClipartOpacity)).setProgress(40);
        assertEquals(0.4f, sticker.image.getAlpha(), 0.01f);

        // The layer held only this sticker, so deleting it leaves no children.
        sticker.btndel.performClick();
        assertEquals(0, textImage.getChildCount());
    }

    @Test
    public void eraseUndoRedoWalkTheSameSteps() {
        UseStickArt sticker = opaqueSticker();
        editor.findViewById(R.id.stcEraser).performClick();
        ((SeekBar) editor.findViewById(R.id.seekEraserSize)).setProgress(6);
        // the 100 px picture fills the sticker's image; a stroke 10 px above its centre, another 10 px below
        float cx = sticker.getLeft() + sticker.image.getLeft() + sticker.image.getWidth() / 2f;
        float cy = sticker.getTop() + sticker.image.getTop() + sticker.image.getHeight() / 2f;
        // Converts 10 view pixels into rows of the 100 px bitmap using the image's width. For an
        // image 200 px wide, up = round(50 - 1000 / 200) = 45 and down = 55.
        int up = Math.round(50 - 10 * 100f / sticker.image.getWidth()), down = 100 - up;
        stroke(cx, cy - 10, 10);
        // first is still read after the second stroke and must keep red at row down, so each
        // stroke must replace originalBitmap instead of erasing the old bitmap in place.
        Bitmap first = sticker.originalBitmap;
        stroke(cx, cy + 10, 10);
        Bitmap second = sticker.originalBitmap;
        assertEquals(0, Color.alpha(first.getPixel(50, up)));
        assertEquals(Color.RED, first.getPixel(50, down));
        assertEquals(0, Color.alpha(second.getPixel(50, down)));

        // clickUndo returns whether another undo step remains. The first undo restores first and
        // returns true; the second restores the opaque original and returns false. clickRedo
        // mirrors this, ending at second with false.
        assertTrue(sticker.clickUndo());
        assertTrue(sticker.originalBitmap.sameAs(first));
        assertFalse(sticker.clickUndo());
        assertTrue(sticker.originalBitmap.sameAs(opaque));
        assertTrue(sticker.clickRedo());
        assertTrue(sticker.originalBitmap.sameAs(first));
        assertFalse(sticker.clickRedo());
        assertTrue(sticker.originalBitmap.sameAs(second));
    }

    @Test
    public void emptyTextIsRefused() {
        ActivityFightTextMortgage text = open(R.id.userFonts, ActivityFightTextMortgage.class);
        ((TextView) text.findViewById(R.id.editTextSticker)).setText("  ");
        // Text of only spaces counts as empty, so the screen must stay open and show the toast.
        text.findViewById(R.id.btnTextDone).performClick();
        assertFalse(text.isFinishing());
        assertEquals("Please type some text", ShadowToast.getTextOfLatestToast());
    }
}
