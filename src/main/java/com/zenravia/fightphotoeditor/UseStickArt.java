/*
 * Implements a sticker placed on the editor: a layout holding the sticker image and a delete
 * handle. The sticker can be dragged, pinch-zoomed and rotated by changing this view's own
 * translation, scale and rotation, or, in erase mode, have pixels cleared with a round brush. It
 * copies confHolder.sticker_Image when constructed, so that field must be set first. Erasing keeps
 * an undo list of whole bitmaps indexed by step: each stroke redraws the saved step plus its path
 * into a working copy, and endStroke pushes that copy. show() redisplays the current bitmap,
 * through the optional filter.
 */
package com.zenravia.fightphotoeditor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;

public class UseStickArt extends RelativeLayout {
    public ImageView image, btndel;
    public boolean freeze = false;
    // brightness, contrast, saturation, hue
    public int[] colorFilter = new int[4];
    // size, dx, dy
    public int[] shadows = new int[]{0, 20, 20};
    /**
     * The unfiltered bitmap in view: either a steps entry, or, during a stroke, a working copy
     * that endStroke then adds to steps.
     */
    public Bitmap originalBitmap;
    public float brushSize = 30, eraserSmooth = 0;

    boolean eraseMode, moved, pinch;
    Filter filter;
    /**
     * Entry 0 is the untouched copy of the sticker; step indexes the entry in view, and any
     * entries after it are redo history.
     */
    ArrayList<Bitmap> steps = new ArrayList<Bitmap>();
    int step = 0;
    Path path;
    Paint erasePaint;
    Matrix toBitmap;
    GradientDrawable border;
    int touchSlop;
    /**
     * Snapshots taken on the down or second-pointer-down event; moves are applied relative to
     * them, so rounding errors do not build up over a gesture.
     */
    float downX, downY, startTx, startTy, startScale, startRot, startDist, startAngle, startMidX, startMidY;

    public UseStickArt(Activity context, int width, int height) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The handle is 24 dp; the image gets half of that as a margin on each side, so the
        // top-left delete icon is centred on the image's corner.
        int handle = (int) (24 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        setLayoutParams(params);

        // Copied as a mutable ARGB_8888 bitmap so erasing can draw into it; a null sticker_Image
        // throws NullPointerException here.
        originalBitmap = confHolder.sticker_Image.copy(Bitmap.Config.ARGB_8888, true);
        steps.add(originalBitmap);

        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(originalBitmap);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(image, imageParams);

        border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        // The stroke is at least 1 px, because the cast gives 0 at density 0.75.
        border.setStroke(Math.max(1, (int) density), Color.WHITE);

        btndel = new ImageView(context);
        btndel.setImageResource(android.R.drawable.ic_delete);
        addView(btndel, new LayoutParams(handle, handle));
        // Delete removes this view from its parent, which must be a ViewGroup.
        btndel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(UseStickArt.this);
            }
        });
        // A new sticker starts selected, with its border and delete icon visible.
        select();
    }

    void select() {
        btndel.setVisibility(View.VISIBLE);
        image.setBackground(border);
    }

    public void disableAll() {
        btndel.setVisibility(View.GONE);
        // Reverses select(); a tap on the sticker selects it again (see ACTION_UP).
        image.setBackground(null);
    }

    public void setOpacity(float opacity) {
        image.setAlpha(opacity);
    }

    public void setEraseMode(boolean eraseMode) {
        this.eraseMode = eraseMode;
    }

    public void setEraserSize(float size) {
        brushSize = size;
    }

    public void setEraserSmooth(float smooth) {
        eraserSmooth = smooth;
    }

    public void setFilter(boolean useFilter, Filter filter) {
        // The filter is kept so that show() applies it again after each erase, undo or redo.
        this.filter = useFilter ? filter : null;
        show();
    }

    public boolean clickUndo() {
        // Moves one step back, stopping at 0, and returns whether another undo is possible: with
        // step 2, two calls return true and then false.
        if (step > 0) {
            step--;
        }
        originalBitmap = steps.get(step);
        show();
        return step > 0;
    }

    public boolean clickRedo() {
        // At the last entry, nothing advances and the same bitmap is simply shown again.
        if (step < steps.size() - 1) {
            step++;
        }
        originalBitmap = steps.get(step);
        show();
        return step < steps.size() - 1;
    }

    void show() {
        if (filter == null) {
            image.setImageBitmap(originalBitmap);
        } else {
            // Filtering a copy leaves originalBitmap and the undo steps unfiltered, whatever
            // processFilter does to its input.
            image.setImageBitmap(filter.processFilter(originalBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        }
    }

    // point i of the event in the parent's coordinates
    float[] inParent(MotionEvent event, int i) {
        float[] point = {event.getX(i), event.getY(i)};
        // getMatrix holds this view's own scale, rotation and translation. Mapping through it and
        // adding left and top gives parent coordinates. These do not shift as the view moves under
        // the finger, so dragging does not feed back into itself.
        getMatrix().mapPoints(point);
        point[0] += getLeft();
        point[1] += getTop();
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer 0 in parent coordinates is used for dragging and pinching; erasing uses the raw
        // view coordinates instead.
        float[] p = inParent(event, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = p[0];
                downY = p[1];
                startTx = getTranslationX();
                startTy = getTranslationY();
                moved = false;
                pinch = false;
                if (eraseMode) {
                    // An erase stroke starts only with the first finger; in erase mode later
                    // fingers start nothing.
                    startStroke(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns the drag into a pinch. Finger distance, angle, midpoint
                // and the current transform are recorded so that each move is computed from them.
                if (!eraseMode && event.getPointerCount() == 2) {
                    float[] q = inParent(event, 1);
                    pinch = true;
                    moved = true;
                    startDist = distance(p, q);
                    startAngle = angle(p, q);
                    startScale = getScaleX();
                    startRot = getRotation();
                    startMidX = (p[0] + q[0]) / 2;
                    startMidY = (p[1] + q[1]) / 2;
                    startTx = getTranslationX();
                    startTy = getTranslationY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (eraseMode && path != null) {
                    float[] b = {event.getX(), event.getY()};
                    toBitmap.mapPoints(b);
                    path.lineTo(b[0], b[1]);
                    drawStroke();
                } else if (pinch && event.getPointerCount() >= 2) {
                    float[] q = inParent(event, 1);
                    if (startDist > 0) {
                        // Scale follows the ratio of finger distances: fingers moving from 100 px
                        // to 150 px apart with a start scale of 2 give 3. The startDist check
                        // avoids dividing by zero when both fingers touched the same point.
                        float scale = startScale * distance(p, q) / startDist;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                    // Rotation adds the change in the angle of the line between the fingers, in
                    // degrees.
                    setRotation(startRot + angle(p, q) - startAngle);
                    setTranslationX(startTx + (p[0] + q[0]) / 2 - startMidX);
                    setTranslationY(startTy + (p[1] + q[1]) / 2 - startMidY);
                } else if (!pinch && !eraseMode) {
                    // A drag starts only after the finger passes touchSlop on either axis, so a
                    // slightly jittery tap still counts as a click; once moved, the sticker
                    // follows freely.
                    if (moved || Math.abs(p[0] - downX) > touchSlop || Math.abs(p[1] - downY) > touchSlop) {
                        moved = true;
                        setTranslationX(startTx + p[0] - downX);
                        setTranslationY(startTy + p[1] - downY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished stroke is committed to the undo list. Otherwise an up with no
                // movement is a tap; a pinch always set moved, so lifting after one is never a
                // tap.
                if (path != null) {
                    endStroke();
                } else if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                    select();
                }
                break;
        }
        // Every event is consumed, so the rest of the gesture keeps arriving at this view.
        return true;
    }

    static float distance(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }

    // view coordinates -> pixels of the sticker bitmap
    Matrix viewToBitmap() {
        Matrix matrix = new Matrix();
        Matrix inverse = new Matrix();
        // A point is first shifted from this layout's coordinates into the image view's, then the
        // image view's own transform and its FIT_CENTER image matrix are undone, and finally
        // drawable units are scaled to bitmap pixels.
        image.getMatrix().invert(matrix);
        matrix.preTranslate(-image.getLeft(), -image.getTop());
        image.getImageMatrix().invert(inverse);
        matrix.postConcat(inverse);
        Drawable drawable = image.getDrawable();
        // This corrects for an intrinsic size that differs from the pixel size: a 300 px bitmap
        // reported as 200 wide gives a factor of 1.5.
        matrix.postScale((float) originalBitmap.getWidth() / drawable.getIntrinsicWidth(),
                (float) originalBitmap.getHeight() / drawable.getIntrinsicHeight());
        return matrix;
    }

    void startStroke(float x, float y) {
        // The matrix is computed once and reused for every move of the stroke; pinching is off in
        // erase mode, so the layout stays put meanwhile.
        toBitmap = viewToBitmap();
        float[] b = {x, y};
        toBitmap.mapPoints(b);
        path = new Path();
        path.moveTo(b[0], b[1]);
        // A 0.1 px segment makes a tap without movement still clear a dot, since a path holding
        // only moveTo draws nothing.
        path.lineTo(b[0] + 0.1f, b[1]);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes the painted pixels transparent instead of colouring them.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        // The brush size is in view pixels and mapRadius converts it to bitmap pixels: 30 becomes
        // 45 when the bitmap is 1.5 times its on-screen size.
        erasePaint.setStrokeWidth(toBitmap.mapRadius(brushSize));
        if (eraserSmooth > 0) {
            // The blur feathers the stroke edge, leaving partly cleared pixels around it.
            erasePaint.setMaskFilter(new BlurMaskFilter(toBitmap.mapRadius(eraserSmooth), BlurMaskFilter.Blur.NORMAL));
        }
        // A fresh copy of the saved step is used, so the steps entry itself is never painted on.
        originalBitmap = steps.get(step).copy(Bitmap.Config.ARGB_8888, true);
        drawStroke();
    }

    void drawStroke() {
        Canvas canvas = new Canvas(originalBitmap);
        // Clearing, then redrawing the saved step and the whole path, makes each frame depend only
        // on the path so far, not on how many moves have arrived.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(steps.get(step), 0, 0, null);
        canvas.drawPath(path, erasePaint);
        show();
    }

    void endStroke() {
        // Redo entries past the current step are dropped before the stroke is pushed: with 4
        // entries at step 1, two are removed, the stroke becomes entry 2 and step becomes 2.
        while (steps.size() > step + 1) {
            steps.remove(steps.size() - 1);
        }
        steps.add(originalBitmap);
        step++;
        // A null path tells onTouchEvent that no stroke is in progress.
        path = null;
    }
}
