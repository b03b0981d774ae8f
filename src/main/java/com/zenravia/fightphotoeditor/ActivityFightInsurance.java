/*
 * Runs the photo editing screen: it decodes the cropped photo named by
 * confTwoAttorney.cropImageUri, fits it to the screen, and lets the user pan, pinch-zoom and
 * rotate it once unlocked, tune its colour, apply filter presets from thumbnails, pass it through
 * UseEffectLibrary.doMirror, and set overlay and frame images on layerOverlay and layerFrame.
 * Stickers and text are added as UseStickArt views inside textImage, and showClipArtOptions
 * rebinds the shared option panels to whichever one was last selected. Most toolbar cases in
 * onClick call visibility to count toward an interstitial ad and inVisibility to close the panels
 * the tapped button does not own. On done, relativeBg is rendered to a bitmap, stored in
 * confTwoAttorney.saveBitmap, written as a JPEG and followed by the result screen. State crosses
 * screens through static fields of confTwoAttorney and confMain, and onCreate must size imgbg
 * before effectsFrames reads its bitmap back.
 */
package com.zenravia.fightphotoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is registered in onCreate as the click listener for most toolbar and sticker-tool
 * buttons, and onClick tells them apart by view id; figureMore, the sticker views and the effect
 * thumbnails get their own anonymous listeners instead.
 */
public class ActivityFightInsurance extends AppCompatActivity implements View.OnClickListener {

    static {
        // Runs once when the class is loaded, before onCreate, so the native code behind the
        // photofilters Filter.processFilter calls in effectsBg is available by the time any
        // thumbnail or filter is rendered.
        System.loadLibrary("NativeImageProcessor");
    }

    ImageView vip_img, btnedit, btnBackgrounds, btnEffects, photosFrame, photosImg, imgbg, imgcut, imgbckgrd, btnHideLinOpacity;
    RelativeLayout relativeBg, rlbtnHideLinOpacity;
    LinearLayout bgScroll, btndone, rl, linsek, linHide, bgscrollOverlaysek,linsekUseStickArtOpacity;
    SeekBar seekUseStickArtColor,seekUseStickArtBrightness, seekUseStickArtContrast, seekUseStickArtSaturation, seekClipartOpacity, seekClipartRotationX, seekClipartRotationY;
    HorizontalScrollView framesView;
    SeekBar sekop, sekbrigt, sekcolor, sekcontrast, shadowSizeFrame, shadowHorizontalFrame, ShadowVerticalFrame, sekopOverlay;
    TextView btnlock;
    RecyclerView figureView, bgscrollOverlay, bgScrollFrame;
    BgOverlayAdapter mAdapter, overlayAdapter, frameAdapter;
    LinearLayout figureMore;
    /**
     * Next view id handed to a new sticker; each add uses count++, so ids start at 1000 and stay
     * distinct within one run of this activity.
     */
    int count = 1000;
    RelativeLayout textImage;
    Uri mCropImageUri;
    /**
     * Background photo at twice the fitted view size, built in onCreate or after a crop; effect0
     * puts it back on imgbg to discard filters and mirroring.
     */
    Bitmap scaleBmp;
    /**
     * isLock starts true, so the imgbg touch listener leaves the photo in place until btnlock
     * flips it to false.
     */
    boolean firstTime = true, isLock = true;


    /**
     * Overlay and frame pickers load images into layerOverlay and layerFrame, or clear them with a
     * null bitmap when the first list item is tapped.
     */
    ImageView btnbgs, btnop, layerFrame, layerOverlay;
    // brightness, contrast, saturation, hue of the background photo
    int[] bgColorFilter = new int[4];
    //for pinch
    Matrix matrix1 = new Matrix();
    /**
     * Copy of matrix1 taken at the start of a drag or pinch; every ACTION_MOVE resets matrix1 to
     * it before applying the total change since the gesture began, so movements never compound
     * across events.
     */
    Matrix savedMatrix1 = new Matrix();
    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Midpoint of the two fingers when the pinch began; scaling is centered here for the whole
     * gesture.
     */
    PointF mid = new PointF();
    /**
     * Finger distance in pixels at second-finger down, used as the divisor for the pinch scale
     * factor; it stays at 1 until the first pinch.
     */
    float oldDist = 1f;
    /**
     * Finger-line angle in degrees at second-finger down; the rotation applied during a pinch is
     * the current angle minus this value.
     */
    private float startRotation = 0.0f;
    private float newRot = 0f;
    /**
     * Non-null only between a second finger going down and any finger lifting; ACTION_MOVE rotates
     * the photo only while it is set.
     */
    private float[] lastEvent = null;

    /**
     * Progress dialog created just before loadOnlineFrame; both the success and error callbacks
     * dismiss it, so it must be assigned before that request is queued.
     */
    ProgressDialog pDialog;

    UseStickArt clipArt;

    String lastSeekBar = "random";
    /**
     * Count of toolbar taps since the last interstitial; calculateAds increments it and resets it
     * to 1 when it passes confMain.ADS_SHOW_COUNT.
     */
    int liveCountAd = 0;

    // touch modes of the background photo
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current background gesture: DRAG after one finger goes down, ZOOM after a second finger
     * lands more than 10 px away, NONE once any finger lifts.
     */
    int mode = NONE;

    // sticker option panels and their buttons
    LinearLayout stcLinColor, stcLinBrightness, stcLinContrast, stcLinSaturation,
            stcLinOpacity, stcLinRotationX, stcLinRotationY,
            stcLinShadowSize, stcLinShadowHorizontal, stcLinShadowVertical, stcLinEraser;
    /**
     * Sticker tool buttons; the selected one gets the colorCustom6 tint and the splash_bg_round
     * background, while the rest are reset to untinted on splash_bg_round_white.
     */
    ImageView stcColor, stcEraser, stcOpacity, stc3d, stcShadow, arrowBackBtn;
    ImageView userFonts;
    boolean buttonNext = false;
    ArrayList<Integer> bgOverlaySrc = new ArrayList<>();
    /**
     * Resource ids for the overlay and frame thumbnail lists, refilled from confMain.overlaySource
     * and confMain.frameSource; the adapters keep these same list objects, and index 0 in either
     * list means no layer.
     */
    ArrayList<Integer> overlaySrc = new ArrayList<>();
    ArrayList<Integer> frameSrc = new ArrayList<>();
    private static final int RESULT_LOAD_IMG = 184;
    /**
     * Request codes for the text editor, sticker picker and online sticker screens;
     * onActivityResult matches them to decide how large the new sticker view is.
     */
    private static final int RESULT_LOAD_TEXT = 300;
    private static final int RESULT_LOAD_STICKER = 169;
    private static final int RESULT_LOAD_ONLINE = 176;

    int valShadowSize = 0;
    int valShadowHorizontal = 20;
    int valShadowVertical = 20;

    /**
     * Builds the editor: binds views and click listeners, decodes the cropped photo, computes its
     * fitted size, installs the background gesture handler, prepares the frame and overlay lists
     * and the effect thumbnails, then adds a banner. The photo must be sized and set on imgbg
     * before effectsFrames, which reads the bitmap back from imgbg's drawable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the platform rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fight);

        buttonNext = false;
        linsekUseStickArtOpacity = (LinearLayout) findViewById(R.id.linsekOpacity);
        seekUseStickArtColor = (SeekBar) findViewById(R.id.seekClipartColor);
        seekUseStickArtBrightness = (SeekBar) findViewById(R.id.seekClipartBrightness);
        seekUseStickArtContrast = (SeekBar) findViewById(R.id.seekClipartContrast);
        seekUseStickArtSaturation = (SeekBar) findViewById(R.id.seekClipartSaturation);
        seekClipartOpacity = (SeekBar) findViewById(R.id.seekClipartOpacity);
        seekClipartRotationX = (SeekBar) findViewById(R.id.seekClipartRotationX);
        seekClipartRotationY = (SeekBar) findViewById(R.id.seekClipartRotationY);
        btnHideLinOpacity = (ImageView) findViewById(R.id.btnHideLinOpacity);
        linHide = (LinearLayout) findViewById(R.id.linHide);
        rlbtnHideLinOpacity = (RelativeLayout) findViewById(R.id.rlbtnHideLinOpacity);
        btnEffects = (ImageView) findViewById(R.id.btnEffects);
        btnBackgrounds = (ImageView) findViewById(R.id.btnBackgrounds);
        framesView = (HorizontalScrollView) findViewById(R.id.bgScroll1);
        imgbg = (ImageView) findViewById(R.id.imgbg);
        imgcut = (ImageView) findViewById(R.id.imgcut);
        btnbgs = (ImageView) findViewById(R.id.btnbgs);
        btnop = (ImageView) findViewById(R.id.btnop);
        btnlock = (TextView) findViewById(R.id.btnlock);
        figureMore = (LinearLayout) findViewById(R.id.figureMore);
        btnedit = findViewById(R.id.btnedit);
        btndone =  findViewById(R.id.btndone);
        photosFrame = (ImageView) findViewById(R.id.photosFrame);
        photosImg = (ImageView) findViewById(R.id.photosImg);
        sekop = (SeekBar) findViewById(R.id.sekop);
        sekbrigt = (SeekBar) findViewById(R.id.sekbrigt);
        sekcolor = (SeekBar) findViewById(R.id.sekcolor);
        sekcontrast = (SeekBar) findViewById(R.id.sekcontrast);
        shadowSizeFrame = (SeekBar) findViewById(R.id.shadowSizeFrame);
        shadowHorizontalFrame = (SeekBar) findViewById(R.id.shadowHorizontal);
        ShadowVerticalFrame = (SeekBar) findViewById(R.id.shadowVertical);
        sekopOverlay = (SeekBar) findViewById(R.id.sekopOverlay);
        linsek = (LinearLayout) findViewById(R.id.linsek);
        rl = (LinearLayout) findViewById(R.id.rl);
        bgscrollOverlaysek = (LinearLayout) findViewById(R.id.bgScrollOverlaysek);
        arrowBackBtn = (ImageView) findViewById(R.id.arrowBackBtn);
        userFonts = (ImageView) findViewById(R.id.userFonts);
        textImage = (RelativeLayout) findViewById(R.id.textImage);
        relativeBg = (RelativeLayout) findViewById(R.id.relativeBg);
        bgScroll = (LinearLayout) findViewById(R.id.bgScroll);
        bgscrollOverlay = (RecyclerView) findViewById(R.id.bgScrollOverlay);
        imgbckgrd = (ImageView) findViewById(R.id.imgbckgrd);
        // Shows the bitmap held in confTwoAttorney.bitmap1, which is set outside this activity.
        imgbckgrd.setImageBitmap(confTwoAttorney.bitmap1);
        layerOverlay = (ImageView) findViewById(R.id.layerOverlay);
        layerFrame = (ImageView) findViewById(R.id.layerFrame);
        vip_img =  findViewById(R.id.vip_img);
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        // The pulse animation starts on vip_img as soon as the screen is built.
        vip_img.startAnimation(pulse);

        stcColor = (ImageView) findViewById(R.id.stcColor);
        stcEraser = (ImageView) findViewById(R.id.stcEraser);
        stcOpacity = (ImageView) findViewById(R.id.stcOpacity);
        stc3d = (ImageView) findViewById(R.id.stc3D);
        stcShadow = (ImageView) findViewById(R.id.stcShadow);

        stcLinColor = (LinearLayout) findViewById(R.id.stcLinColor);
        stcLinBrightness = (LinearLayout) findViewById(R.id.stcLinBrightness);
        stcLinContrast = (LinearLayout) findViewById(R.id.stcLinContrast);
        stcLinSaturation = (LinearLayout) findViewById(R.id.stcLinSaturation);
        stcLinOpacity = (LinearLayout) findViewById(R.id.stcLinOpacity);
        stcLinRotationX = (LinearLayout) findViewById(R.id.stcLinRotationX);
        stcLinRotationY = (LinearLayout) findViewById(R.id.stcLinRotationY);
        stcLinShadowSize = (LinearLayout) findViewById(R.id.stcLinShadowSize);
        stcLinShadowHorizontal = (LinearLayout) findViewById(R.id.stcLinShadowHorizontal);
        stcLinShadowVertical = (LinearLayout) findViewById(R.id.stcLinShadowVertical);
        stcLinEraser = (LinearLayout) findViewById(R.id.stcLinEraser);

        stcColor.setOnClickListener(this);
        stcEraser.setOnClickListener(this);
        stcOpacity.setOnClickListener(this);
        stc3d.setOnClickListener(this);
        stcShadow.setOnClickListener(this);
        // The overlay starts half transparent and its seek bar at 50 to match, because the seek
        // bar listener maps progress to alpha as progress / 100.
        layerOverlay.setAlpha(0.5f);
        sekopOverlay.setProgress(50);

        findViewById(R.id.reset_filter).setOnClickListener(this);
        findViewById(R.id.btnOverlay).setOnClickListener(this);
        btnbgs.setOnClickListener(this);
        btnop.setOnClickListener(this);
        btnlock.setOnClickListener(this);
        btnedit.setOnClickListener(this);
        btndone.setOnClickListener(this);
        photosFrame.setOnClickListener(this);
        photosImg.setOnClickListener(this);
        arrowBackBtn.setOnClickListener(this);
        userFonts.setOnClickListener(this);
        btnEffects.setOnClickListener(this);
        btnBackgrounds.setOnClickListener(this);
        // Same flow as the btnbgs case in onClick: with no cached online catalogue it shows a
        // blocking dialog and fetches it; otherwise it opens the online sticker screen at once,
        // whose result arrives as RESULT_LOAD_ONLINE.
        figureMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catalogue counts as cached only when confMain.jsonUrl is non-empty and
                // confMain.jsonResource is set, both of which loadOnlineFrame fills on a
                // successful response.
                if (confMain.jsonUrl.equals("") || confMain.jsonResource == null) {
                    pDialog = new ProgressDialog(ActivityFightInsurance.this);
                    pDialog.setCancelable(false);
                    pDialog.setMessage("Please wait...");
                    pDialog.show();
                    loadOnlineFrame();
                } else {
                    startActivityForResult(new Intent(ActivityFightInsurance.this, ActivityFightOnlineLoan.class), RESULT_LOAD_ONLINE);
                }
            }
        });
        // Loads the icon drawable at 50x50 and passes it through CircleTransform so the button
        // shows a round crop.
        Picasso.with(this).load(R.drawable.icon).resize(50, 50).transform(new CircleTransform()).into(btnBackgrounds);

        Bitmap bgBmp = null;

        // Without a crop path there is no photo to edit, so the activity closes and returns before
        // any view is sized.
        if (confTwoAttorney.cropImageUri.getPath() == null) {
            finish();
            return;
        }

        bgBmp = BitmapFactory.decodeFile(confTwoAttorney.cropImageUri.getPath());

        float width = 0, height = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = size.widthPixels;

        width = size.widthPixels;
        float ratio = 0;
        // Fitting rule: a portrait or square photo is first fitted to the screen height less 200
        // dp, falling back to the full width when that would be too wide; a landscape photo is
        // fitted to the width. Example at 1080x1920 px and density 3: a 1000x2000 photo gets ratio
        // 1320/2000 = 0.66 and width 660 < 1080, so 660x1320; a 2000x1000 photo gets ratio
        // 1080/2000 = 0.54, so 1080x540.
        if (bgBmp.getHeight() >= bgBmp.getWidth()) {
            // 200 * density converts 200 dp to pixels: at density 3 the photo may use the screen
            // height less 600 px.
            height = size.heightPixels - (200 * density);
            ratio = height / bgBmp.getHeight();
            // Example: a 1000x1100 photo gets ratio 1320/1100 = 1.2 and width 1200 >= 1080, so the
            // ratio is redone as 1080/1000 = 1.08, giving 1080x1188.
            if (bgBmp.getWidth() * ratio >= screenWidth) {
                width = size.widthPixels;
                ratio = width / bgBmp.getWidth();
            }

        } else {
            width = size.widthPixels;
            ratio = width / bgBmp.getWidth();
        }
        // Both sides come from the one ratio, so the fitted size keeps the photo's aspect ratio.
        height = ratio * bgBmp.getHeight();
        width = ratio * bgBmp.getWidth();

        // Shared fitted size and density; stickers are sized from screenWidth, for example two
        // thirds of it, and the eraser preview from screenDensity.
        confTwoAttorney.screenWidth = (int) width;
        confTwoAttorney.screenHeight = (int) height;
        confTwoAttorney.screenDensity = density;


        // The existing params objects are edited in place; as this runs before the first layout,
        // the container and imgbg are measured at the fitted size.
        ViewGroup.LayoutParams params = relativeBg.getLayoutParams();
        params.height = (int) height;
        params.width = (int) width;

        ViewGroup.LayoutParams params1 = imgbg.getLayoutParams();
        params1.height = (int) height;
        params1.width = (int) width;

        // The bitmap gets twice the fitted pixel size, for example 1320x2640 for a 660x1320 view,
        // and the CENTER matrix below draws it at scale 0.5, so zooming in has extra pixels to
        // show.
        scaleBmp = Bitmap.createScaledBitmap(bgBmp, (int) width * 2, (int) height * 2, false);
        imgbg.setImageBitmap(scaleBmp);

        Matrix matrix = imgbg.getImageMatrix();
        RectF imageRectF = new RectF(0, 0, scaleBmp.getWidth(), scaleBmp.getHeight());
        RectF viewRectF = new RectF(0, 0, width, height);
        matrix.setRectToRect(imageRectF, viewRectF, Matrix.ScaleToFit.CENTER);
        imgbg.setImageMatrix(matrix);
        // matrix1 now refers to the fitting matrix, so the first drag or pinch starts from the
        // fitted position instead of an identity transform.
        matrix1 = matrix;

        // Touches that reach the sticker container itself clear every sticker's selection and
        // close the sticker panels through disableall; returning false leaves the event
        // unconsumed.
        textImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableall();
                return false;
            }
        });

        initRecyclerFrame();
        initRecyclerOverlay();
        // Every touch on the photo first closes the panels through inVisibility; only when the
        // photo is unlocked does the gesture change matrix1.
        imgbg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inVisibility(v);
                if (!isLock) {
                    ImageView view = (ImageView) v;
                    // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP match whichever finger caused them.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // A drag starts from the current matrix and the touch point; any
                            // rotation state from a previous pinch is dropped.
                            savedMatrix1.set(matrix1);
                            start.set(event.getX(), event.getY());
                            mode = DRAG;
                            lastEvent = null;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Fingers 10 px apart or less keep the current mode, which avoids a
                            // near-zero divisor in the scale computed on move; for example fingers
                            // at (0,0) and (6,8) are exactly 10 px apart and do not start a zoom.
                            oldDist = spacing(event);
                            if (oldDist > 10f) {
                                savedMatrix1.set(matrix1);

                                midPoint(mid, event);
                                mode = ZOOM;
                            }

                            // lastEvent is filled even when zoom did not start, and its non-null
                            // value is what enables rotation on later moves.
                            lastEvent = new float[4];
                            lastEvent[0] = event.getX(0);
                            lastEvent[1] = event.getX(1);
                            lastEvent[2] = event.getY(0);
                            lastEvent[3] = event.getY(1);
                            startRotation = rotation(event);
                            break;
                        // Lifting any finger ends the gesture; a remaining finger does nothing
                        // until a new ACTION_DOWN starts a fresh drag.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                            mode = NONE;
                            lastEvent = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mode == DRAG) {
                                // Translation uses the total offset from the start point, not the
                                // last move: touching at (100,100) and moving to (130,90) shifts
                                // the photo by (30,-10) from its saved position.
                                matrix1.set(savedMatrix1);
                                matrix1.postTranslate(event.getX() - start.x, event.getY()
                                        - start.y);
                            } else if (mode == ZOOM) {
                                // pinch zooming
                                if (event.getPointerCount() == 2) {

                                    // Requires exactly two pointers; with three or more fingers
                                    // down, moves leave the matrix at its saved state.
                                    float newDist = spacing(event);
                                    matrix1.set(savedMatrix1);
                                    // Example: fingers 100 px apart at the start and 150 px now
                                    // give scale 1.5 about the saved midpoint; 50 px gives 0.5.
                                    if (newDist > 10f) {
                                        // scale > 1 zooms in, scale < 1 zooms out
                                        float scale = (newDist / oldDist);
                                        matrix1.postScale(scale, scale, mid.x, mid.y);
                                    }

                                    // Rotation turns about the view's center rather than the
                                    // finger midpoint; if the finger line started at 30 degrees
                                    // and now reads 45, the photo turns 15 degrees from the saved
                                    // matrix, on top of the scale just applied.
                                    if (lastEvent != null) {
                                        newRot = rotation(event);
                                        float r = newRot - startRotation;
                                        matrix1.postRotate(r, view.getMeasuredWidth() / 2,
                                                view.getMeasuredHeight() / 2);

                                    }
                                }
                            }
                            break;
                    }

                    // The matrix is applied on every event, including ACTION_DOWN and ACTION_UP,
                    // which simply reapplies it when nothing changed.
                    view.setImageMatrix(matrix1);
                }
                // Consuming ACTION_DOWN is what makes the platform send the rest of the gesture to
                // this listener; it also keeps touches from falling through to views below imgbg,
                // even while the photo is locked.
                return true; // indicate event was handled
            }
        });

        // Runs after imgbg has its bitmap, because effectsFrames reads the bitmap from imgbg's
        // drawable.
        effectsFrames();



        // Collapses or expands the sticker opacity row and flips the arrow icon; hideLineOpacity
        // records the choice so showOpacityClipart keeps honoring it.
        btnHideLinOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hideLineOpacity) {
                    hideLineOpacity = true;
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    btnHideLinOpacity.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    hideLineOpacity = false;
                    linsekUseStickArtOpacity.setVisibility(View.VISIBLE);
                    btnHideLinOpacity.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });

        showBannerAdsRandom();
    }

    /**
     * Adds one banner to mainAds: with both networks enabled a random draw picks one, otherwise
     * the single enabled network is used, and with neither enabled nothing is added.
     */
    void showBannerAdsRandom() {
        AdSize size = AdSize.BANNER;
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            // nextInt(6) yields 0 to 5; only 4 and 5 choose the StartApp banner, so it is picked 2
            // times in 6 and the AdMob banner 4 times in 6.
            int randomNum = rand.nextInt(6);
            if (randomNum > 3) {
                showBannerStartApp(1);
            } else {
                showBannerAdmobApp(size);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showBannerAdmobApp(size);
        } else if (confMain.ENABLE_STARTAPP_ADS) {
            showBannerStartApp(1);
        }
    }

    /**
     * Shows an interstitial from one network, chosen the same way as the banner, and moves on to
     * intent if one is given; with no network enabled the intent starts directly. calculateAds
     * passes null to show an ad without navigating.
     */
    void startActivityWithInterstitialAds(final Intent intent) {
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            int randomNum = rand.nextInt(6);
            if (randomNum > 3) {
                showInterstitialStartApp(intent);
            } else {
                showInterstitialAdmob(intent);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showInterstitialAdmob(intent);
        } else if (confMain.ENABLE_STARTAPP_ADS) {
            showInterstitialStartApp(intent);
        } else if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Creates the AdMob banner from the banner_id string resource, centers it in mainAds and
     * starts loading it; it also creates and preloads the interstitial so that a later
     * showInterstitialAdmob call finds one already created.
     */
    void showBannerAdmobApp(AdSize adSize) {
        if (confMain.ENABLE_ADMOB_ADS) {
            RelativeLayout relAdView = (RelativeLayout) findViewById(R.id.mainAds);
            AdView adView = new AdView(this);
            adView.setAdSize(adSize);
            adView.setAdUnitId(getString(R.string.banner_id));
            RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            AdRequest adRequest = new AdRequest.Builder().build();
            relAdView.addView(adView, lParam);
            adView.loadAd(adRequest);

            initAdmobInterstitial(false, null);
        }
    }

    /**
     * Shared interstitial; null until the first AdMob banner or interstitial request creates it,
     * after which it is reused and reloaded after each close.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Creates the interstitial, starts its first load and installs a listener that reloads it
     * after each close; with isShow true it then tries to show it for intent right away.
     */
    void initAdmobInterstitial(boolean isShow, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        // isLoaded is checked immediately after loadAd was issued; unless it already reports
        // loaded, showInterstitialAdmob starts the intent without an ad.
        if (isShow) {
            showInterstitialAdmob(intent);
        }
    }

    /**
     * With an existing interstitial, a loaded ad is shown and navigation waits for it to close,
     * while an unloaded ad means the intent starts at once; creation is handed to
     * initAdmobInterstitial when none exists yet.
     */
    void showInterstitialAdmob(final Intent intent) {
        if (mInterstitialAd == null) {
            initAdmobInterstitial(true, intent);
        } else {
            if (confMain.ENABLE_ADMOB_ADS) {
                if (intent != null) {
                    // Replaces the listener so closing this ad starts intent; that listener then
                    // swaps itself for a plain reload-on-close listener, so later ads shown
                    // without an intent do not launch the same screen again.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Load the next interstitial.
                            if (confMain.ADS_LEVEL.equals("MEDIUM") || confMain.ADS_LEVEL.equals("HARD")) {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                            startActivity(intent);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Load the next interstitial.
                                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                }
                            });
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                }
                // If the ad is ready, showing it defers navigation to onAdClosed above; otherwise
                // the user is not held up and the intent, if any, starts now.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * bannerType 0 adds a StartApp Mrec and any other value a Banner, centered in mainAds; the
     * callers here pass 1.
     */
    void showBannerStartApp(int bannerType) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            RelativeLayout relAdView = (RelativeLayout) findViewById(R.id.mainAds);
            RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (bannerType == 0) {
                Mrec mrec = new Mrec(this);
                relAdView.addView(mrec, lParam);
            } else {
                Banner banner = new Banner(this);
                relAdView.addView(banner, lParam);
            }
        }
    }

    /**
     * The next screen is started before StartAppAd.showAd, so navigation does not wait for the ad;
     * with a null intent only the ad is requested.
     */
    void showInterstitialStartApp(Intent intent) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            if (intent != null) {
                startActivity(intent);
            }
            StartAppAd.showAd(this);
        }
    }

    /**
     * Points the shared sticker controls at one UseStickArt: the eraser button, the colour,
     * opacity, 3D-rotation and shadow seek bars, and the sticker's delete button. It runs when a
     * sticker is added and each time one is tapped, and each setter replaces the previous
     * listener, so the controls act on the most recently selected sticker. Seek bar positions are
     * left where they are; only the listeners change.
     */
    private void showClipArtOptions(final UseStickArt clipart) {
        stcEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns on erase mode for this sticker only; the other tool buttons turn it off
                // for all stickers through disableEraseMode.
                clipart.setEraseMode(true);
                stcLinColor.setVisibility(LinearLayout.GONE);
                stcLinBrightness.setVisibility(LinearLayout.GONE);
                stcLinContrast.setVisibility(LinearLayout.GONE);
                stcLinSaturation.setVisibility(LinearLayout.GONE);
                stcLinOpacity.setVisibility(LinearLayout.GONE);
                stcLinRotationX.setVisibility(LinearLayout.GONE);
                stcLinRotationY.setVisibility(LinearLayout.GONE);
                stcLinShadowSize.setVisibility(LinearLayout.GONE);
                stcLinShadowHorizontal.setVisibility(LinearLayout.GONE);
                stcLinShadowVertical.setVisibility(LinearLayout.GONE);
                stcLinEraser.setVisibility(LinearLayout.VISIBLE);

                // Image tint lists need API 21, so older devices keep the default icons and only
                // the panel visibility changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getResources().getColor(R.color.colorCustom6)));
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }

                // The undo and redo buttons are rebound on each eraser tap so they act on this
                // sticker.
                final ImageView previewEraser, eraserUndo, eraserRedo;
                previewEraser = (ImageView) findViewById(R.id.previewEraser);
                eraserUndo = (ImageView) findViewById(R.id.eraserUndo);
                eraserRedo = (ImageView) findViewById(R.id.eraserRedo);
                eraserUndo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The boolean from clickUndo picks the icon state: true clears the tint,
                        // false tints it colorPrimaryDark, with a background colour used below API
                        // 23; the redo icon is reset to untinted either way.
                        if (clipart.clickUndo()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserUndo.setImageTintList(null);
                            } else {
                                eraserUndo.setBackground(null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserUndo.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getColor(R.color.colorPrimaryDark)));
                            } else {
                                eraserUndo.setBackgroundColor(ActivityFightInsurance.this.getResources().getColor(R.color.colorPrimaryDark));
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            eraserRedo.setImageTintList(null);
                        } else {
                            eraserRedo.setBackground(null);
                        }
                    }
                });
                eraserRedo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirror of the undo handler: the result of clickRedo sets the redo icon,
                        // and the undo icon is reset to untinted.
                        if (clipart.clickRedo()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserRedo.setImageTintList(null);
                            } else {
                                eraserRedo.setBackground(null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserRedo.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getColor(R.color.colorPrimaryDark)));
                            } else {
                                eraserRedo.setBackgroundColor(ActivityFightInsurance.this.getResources().getColor(R.color.colorPrimaryDark));
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            eraserUndo.setImageTintList(null);
                        } else {
                            eraserUndo.setBackground(null);
                        }
                    }
                });
                // The preview canvas is 100 dp square, converted with the shared density, for
                // example 300x300 px at density 3.
                final int prevW = (int) (100 * confTwoAttorney.screenDensity);
                final int prevH = (int) (100 * confTwoAttorney.screenDensity);

                // One-element arrays let both seek bar listeners below update the captured brush
                // and smoothing values, since an anonymous class can only capture effectively
                // final locals, and each listener needs the latest value of both.
                final int[] brushSize = {(int) clipart.brushSize};
                final int[] smoothSize = {(int) clipart.eraserSmooth};
                Paint drawPaint = new Paint();
                drawPaint.setColor(Color.BLACK);
                drawPaint.setAntiAlias(true);
                drawPaint.setStrokeWidth(5);
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeJoin(Paint.Join.ROUND);
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                drawPaint.setStrokeWidth(brushSize[0]);
                // A blur is applied only when smoothing exceeds 2: a smoothing of 5 gives a 5 px
                // blur radius, while 0 to 2 draw a hard-edged dot.
                if (smoothSize[0] > 2) {
                    drawPaint.setMaskFilter(new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL));
                } else {
                    drawPaint.setMaskFilter(null);
                }

                Bitmap preview = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(preview);
                // With a round cap and stroke width brushSize, drawing a single point yields a
                // filled disc of that diameter at the preview's center, for example a 40 px dot
                // for size 40.
                canvas.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                previewEraser.setImageBitmap(preview);
                final SeekBar seekEraserSize = (SeekBar) findViewById(R.id.seekEraserSize);
                final TextView txtEraserSize = (TextView) findViewById(R.id.txtEraserSize);
                final SeekBar seekEraserSmooth = (SeekBar) findViewById(R.id.seekEraserSmooth);
                final TextView txtEraserSmooth = (TextView) findViewById(R.id.txtEraserSmooth);
                // The seek bars start at this sticker's current brush size and smoothing.
                seekEraserSize.setProgress(brushSize[0]);
                seekEraserSmooth.setProgress(smoothSize[0]);
                seekEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Each change updates the label, the sticker's eraser size and a freshly
                        // drawn preview bitmap.
                        txtEraserSize.setText(String.valueOf(progress));
                        brushSize[0] = progress;
                        clipart.setEraserSize(brushSize[0]);
                        drawPaint.setStrokeWidth(brushSize[0]);
                        if (smoothSize[0] > 2) {
                            drawPaint.setMaskFilter(new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL));
                        } else {
                            drawPaint.setMaskFilter(null);
                        }
                        Bitmap preview = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(preview);
                        canvas.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                        previewEraser.setImageBitmap(preview);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                seekEraserSmooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        txtEraserSmooth.setText(String.valueOf(progress));
                        smoothSize[0] = progress;
                        clipart.setEraserSmooth(smoothSize[0]);
                        // The stroke width is set again from brushSize so the preview reflects
                        // both the current size and the new smoothing.
                        drawPaint.setStrokeWidth(brushSize[0]);
                        if (smoothSize[0] > 2) {
                            drawPaint.setMaskFilter(new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL));
                        } else {
                            drawPaint.setMaskFilter(null);
                        }
                        Bitmap preview = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(preview);
                        canvas.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                        previewEraser.setImageBitmap(preview);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
        // The hue seek bar maps progress p to p - 180, so progress 180 means no shift and 0 gives
        // -180; all four colorFilter entries are reapplied together so the other adjustments are
        // kept.
        seekUseStickArtColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newHue, boolean b) {
                clipart.colorFilter[3] = newHue - 180;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0], clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekUseStickArtBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newBrt, boolean b) {
                // Brightness, contrast and saturation use p - 100, so progress 100 is neutral and
                // 0 gives -100; each writes its own colorFilter slot: 0 brightness, 1 contrast, 2
                // saturation, 3 hue.
                clipart.colorFilter[0] = newBrt - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0], clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekUseStickArtContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newCont, boolean b) {
                clipart.colorFilter[1] = newCont - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0], clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekUseStickArtSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newSat, boolean b) {
                clipart.colorFilter[2] = newSat - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0], clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekClipartOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newOp, boolean b) {
                // Progress is read as a percentage: 75 sets opacity 0.75.
                clipart.setOpacity(((float) newOp) / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekClipartRotationX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newRotX, boolean b) {
                // Progress is used directly as the X rotation in degrees, so 0 leaves the sticker
                // flat; the Y seek bar below does the same for the other axis.
                clipart.image.setRotationX(newRotX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekClipartRotationY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newRotY, boolean b) {
                clipart.image.setRotationY(newRotY);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shadow size is stored in shadows[0]; above 0 the shadow is rebuilt from originalBitmap
        // with the stored offsets, and at 0 the plain original is shown. Starting from
        // originalBitmap each time keeps shadows from stacking on one another. The log line prints
        // the value from before this change.
        shadowSizeFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                       @Override
                                                       public void onProgressChanged(SeekBar seekBar, int newSiz, boolean b) {
                                                           int[] shadows = clipart.shadows;
                                                           Log.d("SHADOW", "SHADOW SIZE : " + shadows[0]);
                                                           shadows[0] = newSiz;
                                                           if (shadows[0] > 0) {
                                                               clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, shadows[0], shadows[1], shadows[2]));
                                                           } else {
                                                               clipart.image.setImageBitmap(clipart.originalBitmap);
                                                           }
                                                       }

                                                       @Override
                                                       public void onStartTrackingTouch(SeekBar seekBar) {

                                                       }

                                                       @Override
                                                       public void onStopTrackingTouch(SeekBar seekBar) {

                                                       }
                                                   }
        );
        shadowHorizontalFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                             @Override
                                                             public void onProgressChanged(SeekBar seekBar, int newHoriz, boolean b) {
                                                                 int[] shadows = clipart.shadows;
                                                                 Log.d("SHADOW", "SHADOW X : " + shadows[1]);
                                                                 // Offsets use p - 128, so progress 128 means no
                                                                 // shift and 148 moves the shadow 20 px right; the
                                                                 // same mapping into shadows[2] moves it down.
                                                                 shadows[1] = newHoriz - 128;
                                                                 if (shadows[0] > 0) {
                                                                     clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, shadows[0], shadows[1], shadows[2]));
                                                                 } else {
                                                                     clipart.image.setImageBitmap(clipart.originalBitmap);
                                                                 }
                                                             }


                                                             @Override
                                                             public void onStartTrackingTouch(SeekBar seekBar) {

                                                             }

                                                             @Override
                                                             public void onStopTrackingTouch(SeekBar seekBar) {

                                                             }
                                                         }
        );
        ShadowVerticalFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                           @Override
                                                           public void onProgressChanged(SeekBar seekBar, int newVert, boolean b) {
                                                               int[] shadows = clipart.shadows;
                                                               Log.d("SHADOW", "SHADOW Y : " + shadows[2]);
                                                               shadows[2] = newVert - 128;
                                                               if (shadows[0] > 0) {
                                                                   clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, shadows[0], shadows[1], shadows[2]));
                                                               } else {
                                                                   clipart.image.setImageBitmap(clipart.originalBitmap);
                                                               }
                                                           }

                                                           @Override
                                                           public void onStartTrackingTouch(SeekBar seekBar) {

                                                           }

                                                           @Override
                                                           public void onStopTrackingTouch(SeekBar seekBar) {

                                                           }
                                                       }
        );

        // A frozen sticker ignores delete; otherwise the panels are closed and the view is removed
        // from textImage.
        clipart.btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!clipart.freeze) {
                    inVisibility(null);
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    textImage.removeView(clipart);
                }
            }
        });
    }

    /**
     * Fills the overlay list from confMain.overlaySource and shows it as 100x100 thumbnails in a
     * horizontal list; a tap loads that image into layerOverlay.
     */
    private void initRecyclerOverlay() {
        overlaySrc.clear();
        overlaySrc.addAll(Arrays.asList(confMain.overlaySource));
        bgscrollOverlay = (RecyclerView) findViewById(R.id.bgScrollOverlay);
        overlayAdapter = new BgOverlayAdapter(overlaySrc, this, 100, 100);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgscrollOverlay.setLayoutManager(llm);
        bgscrollOverlay.setItemAnimator(new DefaultItemAnimator());
        bgscrollOverlay.setAdapter(overlayAdapter);
        overlayAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                // Position 0 means no overlay: it clears the layer instead of loading the first
                // resource id.
                if (position != 0) {
                    Picasso.with(ActivityFightInsurance.this).load(overlaySrc.get(position)).into(layerOverlay);
                } else {
                    layerOverlay.setImageBitmap(null);
                }
            }
        });
    }

    /**
     * Same setup for frames: a tap loads the chosen drawable into layerFrame, and position 0
     * clears it.
     */
    private void initRecyclerFrame() {
        frameSrc.clear();
        frameSrc.addAll(Arrays.asList(confMain.frameSource));
        bgScrollFrame = (RecyclerView) findViewById(R.id.bgScrollFrame);
        frameAdapter = new BgOverlayAdapter(frameSrc, this, 100, 100);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgScrollFrame.setLayoutManager(llm);
        bgScrollFrame.setItemAnimator(new DefaultItemAnimator());
        bgScrollFrame.setAdapter(frameAdapter);
        frameAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                if (position != 0) {
                    Picasso.with(ActivityFightInsurance.this).load(frameSrc.get(position)).into(layerFrame);
                } else {
                    layerFrame.setImageBitmap(null);
                }
            }
        });
    }

    private void initRecyclerview() {
        bgOverlaySrc.clear();
        bgOverlaySrc.addAll(Arrays.asList(confMain.figureFrame));
        figureView = (RecyclerView) findViewById(R.id.figureView);
        mAdapter = new BgOverlayAdapter(bgOverlaySrc, this, 74, 100);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        figureView.setLayoutManager(llm);
        figureView.setItemAnimator(new DefaultItemAnimator());
        figureView.setAdapter(mAdapter);
        mAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                disableall();
                confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(), bgOverlaySrc.get(position));
                final UseStickArt clipart = new UseStickArt(ActivityFightInsurance.this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
                textImage.addView(clipart);
                clipart.setId(count++);
                showClipArtOptions(clipart);
                clipart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inVisibility(null);
                        showClipArtOptions(clipart);

                    }
                });

            }
        });
    }

    /**
     * Fetches the online catalogue with a GET to confMain.API_SERVER followed by the package name,
     * using a new request queue that each callback stops. On success it caches resources.url and
     * resources.items in confMain and opens the online sticker screen; a network error or a
     * missing field shows the same toast. Both callbacks dismiss pDialog, so the caller must
     * create and show it first.
     */
    void loadOnlineFrame() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, confMain.API_SERVER + getApplication().getPackageName(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                // Stopping the queue after its single response lets it shut down; a new queue is
                // created on each call.
                requestQueue.stop();

                try {
                    // getJSONObject and getString throw JSONException when a key is missing, which
                    // the catch turns into the same toast; url is stored before items is read.
                    confMain.jsonUrl = response.getJSONObject("resources").getString("url");
                    confMain.jsonResource = response.getJSONObject("resources").getJSONObject("items");

                    if (confMain.jsonResource != null) {
                        Intent intent = new Intent(ActivityFightInsurance.this, ActivityFightOnlineLoan.class);
                        startActivityForResult(intent, RESULT_LOAD_ONLINE);
                    } else {
                        Toast.makeText(ActivityFightInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityFightInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                requestQueue.stop();
                Toast.makeText(ActivityFightInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        buttonNext = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        buttonNext = false;
    }

    boolean hideLineOpacity = false;
    /**
     * Shows the sticker opacity row unless the user collapsed it with btnHideLinOpacity, and shows
     * the row's toggle button in either case.
     */
    public void showOpacityClipart() {
        if (!hideLineOpacity) {
            linsekUseStickArtOpacity.setVisibility(View.VISIBLE);
        } else {
            linsekUseStickArtOpacity.setVisibility(View.GONE);
        }
        rlbtnHideLinOpacity.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the sticker UI: calls disableAll on each UseStickArt in textImage, hides every
     * sticker option panel and resets the tool icons. It first makes the opacity row visible
     * through showOpacityClipart; inVisibility hides it again for toolbar buttons.
     */
    public void disableall() {
        showOpacityClipart();
        // Only UseStickArt children are touched; other views in textImage are skipped.
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).disableAll();
            }
        }
        stcLinColor.setVisibility(LinearLayout.GONE);
        stcLinBrightness.setVisibility(LinearLayout.GONE);
        stcLinContrast.setVisibility(LinearLayout.GONE);
        stcLinSaturation.setVisibility(LinearLayout.GONE);
        stcLinOpacity.setVisibility(LinearLayout.GONE);
        stcLinRotationX.setVisibility(LinearLayout.GONE);
        stcLinRotationY.setVisibility(LinearLayout.GONE);
        stcLinShadowSize.setVisibility(LinearLayout.GONE);
        stcLinShadowHorizontal.setVisibility(LinearLayout.GONE);
        stcLinShadowVertical.setVisibility(LinearLayout.GONE);
        stcLinEraser.setVisibility(LinearLayout.GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stcColor.setImageTintList(null);
            stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

            stcEraser.setImageTintList(null);
            stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

            stcOpacity.setImageTintList(null);
            stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

            stc3d.setImageTintList(null);
            stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

            stcShadow.setImageTintList(null);
            stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
        }

    }

    /**
     * Switches erase mode off on every sticker, so choosing the colour, opacity, 3D or shadow tool
     * ends erasing.
     */
    public void disableEraseMode() {
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).setEraseMode(false);
            }
        }
    }

    /**
     * Passes the background's chosen filter to every sticker so they match the photo; effect0
     * passes false to mark that no filter applies.
     */
    public void FilterAll(boolean useFilter, Filter filter) {
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).setFilter(useFilter, filter);
            }
        }
    }

    // Determine the rotation angle, in degrees

    private float rotation(MotionEvent event) {
        // Angle of the line between the two pointers: first pointer at (100,100) and second at
        // (0,0) give atan2(100,100) = 45 degrees; results lie between -180 and 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers: (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointer positions: (0,0) and (200,100) give (100,50).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    /**
     * Counts toolbar taps and shows an interstitial without navigating once the count passes
     * ADS_SHOW_COUNT. If ADS_SHOW_COUNT were 3, the count climbs from 0 to 4 over four taps, the
     * fifth tap shows the ad and resets it to 1, and later ads come every fourth tap.
     */
    private void calculateAds() {
        if (liveCountAd > confMain.ADS_SHOW_COUNT) {
            liveCountAd = 1;
            startActivityWithInterstitialAds(null);
        } else {
            liveCountAd++;
        }
    }

    /**
     * Its only effect is to count the tap toward the next interstitial; v is not used.
     */
    private void visibility(View v) {
        calculateAds();
    }

    /**
     * Closes bottom panels before a toolbar action. With null, as when a sticker is tapped, it
     * hides the scrolling lists and seek bar panels but leaves the opacity row that disableall
     * just showed. With a view, it hides the opacity row and every panel except the one that
     * button controls, which onClick then toggles; photosFrame instead shows the frame list here.
     */
    private void inVisibility(View v) {
        disableall();
        if (v == null) {
            bgscrollOverlay.setVisibility(View.GONE);
            bgscrollOverlaysek.setVisibility(View.GONE);
            linsek.setVisibility(View.GONE);
            bgScroll.setVisibility(View.GONE);
            framesView.setVisibility(View.GONE);
            bgScrollFrame.setVisibility(View.GONE);
        } else {
            switch (v.getId()) {
                // btnbgs leaves bgScroll as it is; every other panel is hidden.
                case R.id.btnbgs:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);

                    break;

                case R.id.btnBackgrounds:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                // Leaves framesView for the btnEffects toggle in onClick.
                case R.id.btnEffects:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                // Leaves the overlay list and its seek bar alone so onClick can toggle them from
                // their current state.
                case R.id.btnOverlay:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                case R.id.btnedit:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                case R.id.btndone:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                // Leaves linsek, the background colour panel, for onClick to toggle.
                case R.id.btnop:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;

                case R.id.btnlock:
                case R.id.userFonts:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    break;


                // The frame list is shown rather than toggled, so a second tap on photosFrame
                // keeps it open.
                case R.id.photosFrame:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.VISIBLE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    break;

                case R.id.photosImg:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);

                    bgScrollFrame.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);

                    break;

                case R.id.imgbg:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);

                    bgScrollFrame.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;


            }
        }
    }

    // runtime permissions

    public boolean checkPermission(String permission) {
        // Reports whether the permission is already granted, without prompting.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else
            return false;
    }


    /**
     * On API 23 and later a missing grant starts a prompt with request code 3 and returns false at
     * once; the answer arrives later in onRequestPermissionsResult. Earlier versions grant at
     * install time, so true is returned.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Same pattern for write access, with request code 2.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Same pattern for the camera, with request code 4.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * An empty result, as when the prompt is dismissed, is ignored. Request code 0 comes from
     * onActivityResult and resumes cropping the saved image. Nothing here restarts the save that
     * asked for storage access.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {

            case 0:
                if (mCropImageUri != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCropImageActivity(mCropImageUri);
                }
                break;
        }

        // The checks stop at the first false and each missing grant starts its own prompt, so
        // prompts come one at a time: read, then write on the next result, then camera once both
        // storage grants hold.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isReadStoragePermissionGranted() && isWriteStoragePermissionGranted()) {
            isCameraPermissionGranted();
        }
    }

    /**
     * The file name is Img plus the current time to the second; two saves in the same second get
     * the same name, and the second overwrites the first.
     */
    private void saveImageToExternalStorage() {
        String fileName = "Img"+ new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss").format(new Date());
        saveImage(fileName);
    }

    /**
     * Writes confTwoAttorney.saveBitmap, set by the done button, as a quality-100 JPEG into a
     * folder named after the app at the root of external storage. On success it triggers a media
     * scan, records the path in confTwoAttorney.saveBitmapUri and moves on to the result screen; a
     * write failure shows a toast and stays here.
     */
    private void saveImage(String name) {
        String fullName = name.concat(".jpg");
        Bitmap bmp = confTwoAttorney.saveBitmap;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  getResources().getString(R.string.app_name));

            if (!file.exists()) {
                file.mkdirs();
            }

            File dest = new File(file, fullName);

            // try-with-resources closes the stream after the compress and flush, before
            // refreshGallery runs below.
            try (FileOutputStream out = new FileOutputStream(dest)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Toast.makeText(this, "Image saved " + file.toString(), Toast.LENGTH_SHORT).show();
                out.flush();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Oops, the media card is not available for writing.", Toast.LENGTH_SHORT).show();
                return;
            }
            refreshGallery(dest);
            confTwoAttorney.saveBitmapUri = dest.getPath();
            goToFinishIntent();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            Toast.makeText(this, "Oops, the media card is not available for writing.", Toast.LENGTH_SHORT).show();
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            Toast.makeText(this, "Problem! The media card is not available. Is it in the phone and mounted?", Toast.LENGTH_SHORT).show();

            // The platform reports true here only after the user has denied this permission
            // before, and then a new write prompt is started.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isWriteStoragePermissionGranted();
            }

        }
    }


    /**
     * Opens the result screen, possibly behind an interstitial.
     */
    private void goToFinishIntent() {
        Intent intent = new Intent(getApplicationContext(), ActivityFightResultMoney.class);
        startActivityWithInterstitialAds(intent);
    }

    /**
     * Broadcasts a media scan for the saved file so gallery apps can list it.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Renders relativeBg and everything drawn inside it at the container's pixel size, for example
     * 660x1320, not at the doubled resolution of the photo bitmap. The view must have been laid
     * out, since a zero width or height makes createBitmap throw.
     */
    private Bitmap getImageFromView(RelativeLayout relativeBg) {
        Bitmap bitmap = Bitmap.createBitmap(relativeBg.getWidth(), relativeBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        relativeBg.draw(c);
        relativeBg.invalidate();
        return bitmap;
    }

    /**
     * Builds a filter that adds brightness to red, green and blue and leaves alpha alone: 50 turns
     * (100,100,100) into (150,150,150), with results clamped to 0..255.
     */
    public static ColorMatrixColorFilter brightNess(int brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                });

        return new ColorMatrixColorFilter(cm);
    }



    /**
     * Returns a new ARGB bitmap of dstWidth x dstHeight with bm fitted inside and a blurred shadow
     * of color behind it, offset by dx and dy. bm is fitted into a box reduced by the offsets,
     * which for positive offsets keeps the shifted copy inside the destination: with dx = dy = 20
     * and a 400x400 destination, bm fills a 380x380 box and its shadow sits 20 px right and down.
     * size is the blur radius and must be above 0.
     */
    public Bitmap addShadow(final Bitmap bm, final int dstHeight, final int dstWidth, int color, final int size, final float dx, final float dy) {
        // Create a Bitmap for our mutated image
        Bitmap mutatedBitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);

        // Calculate matrix for drawing original bitmap
        Matrix matrix1 = new Matrix();
        // CENTER keeps bm's aspect ratio and centers it in the reduced box.
        matrix1.setRectToRect(new RectF(0f, 0f, bm.getWidth(), bm.getHeight()),
                new RectF(0f, 0f, dstWidth - dx, dstHeight - dy), Matrix.ScaleToFit.CENTER);

        // Calculate matrix for drawing mutated bitmap
        Matrix mutateMat = new Matrix(matrix1);
        mutateMat.postTranslate(dx, dy);

        // Create our canvas and draw the shadow mask on it
        Canvas canvas = new Canvas(mutatedBitmap);

        // Cut the shifted bitmap out of the original to get the shadow area
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // First draws bm's alpha into the mask; SRC_OUT then draws the shifted copy so the mask
        // keeps it only where the unshifted bm left nothing, leaving just the part of the shadow
        // that shows around the image.
        canvas.drawBitmap(bm, matrix1, blurPaint);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(bm, mutateMat, blurPaint);
        // BlurMaskFilter rejects a radius of 0 or less, which is why the shadow listeners call
        // this only when the shadow size is above 0.
        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        blurPaint.reset();
        blurPaint.setAntiAlias(true);
        blurPaint.setColor(color);
        blurPaint.setMaskFilter(filter);
        blurPaint.setFilterBitmap(true);
        Bitmap dest = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dest);
        // An ALPHA_8 bitmap is drawn in the paint's colour, so the blurred mask becomes a soft
        // shadow in color; bm is then drawn on top without a paint.
        c.drawBitmap(mutatedBitmap, 0, 0, blurPaint);
        c.drawBitmap(bm, matrix1, null);
        // The mask is no longer needed once drawn, so its pixels are freed now.
        mutatedBitmap.recycle();
        return dest;
    }



    /**
     * Dispatches by view id. Most toolbar cases call visibility, which counts toward an
     * interstitial, and inVisibility, which closes other panels, before their own action; the
     * sticker tool cases only swap panels and icons and end erase mode.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.arrowBackBtn:
                finish();
                break;
            case R.id.userFonts:
                inVisibility(view);
                Intent in = new Intent(ActivityFightInsurance.this, ActivityFightTextMortgage.class);
                startActivityForResult(in, RESULT_LOAD_TEXT);
                break;

            case R.id.btnEffects:
                visibility(view);
                inVisibility(view);
                if (framesView.getVisibility() == View.GONE) {
                    framesView.setVisibility(View.VISIBLE);
                } else {
                    framesView.setVisibility(View.GONE);
                }
                break;

            case R.id.btnBackgrounds:
                visibility(view);
                inVisibility(view);
                // Opens the sticker picker; its result adds a square sticker one third of the
                // fitted width, smaller than the other kinds.
                startActivityForResult(new Intent(ActivityFightInsurance.this, ActivityFightStickersMesothelioma.class), RESULT_LOAD_STICKER);
                break;

            // Besides toggling linsek, this installs the four background colour listeners; until
            // btnop has been tapped once, those seek bars have no listener and change nothing.
            case R.id.btnop:
                visibility(view);
                inVisibility(view);
                if (linsek.getVisibility() == View.GONE) {
                    linsek.setVisibility(View.VISIBLE);
                } else {
                    linsek.setVisibility(View.GONE);
                }

                sekbrigt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int newBrt, boolean b) {

                        // Background adjustments use the same mapping as stickers: p - 100 for
                        // brightness, contrast and saturation and p - 180 for hue, each stored in
                        // its slot of bgColorFilter and all four applied together.
                        bgColorFilter[0] = newBrt - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }
                });
                sekcontrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int newCont, boolean b) {
                        bgColorFilter[1] = newCont - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }
                });

                sekop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int newSat, boolean b) {
                        bgColorFilter[2] = newSat - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }
                });
                sekcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int newHue, boolean b) {
                        bgColorFilter[3] = newHue - 180;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }
                });

                break;

            // Zeroes all four adjustments and reapplies them; the seek bar thumbs stay where they
            // were, so the next move of one bar brings back only that bar's value while the others
            // stay at zero.
            case R.id.reset_filter:
                bgColorFilter[0] = 0;
                bgColorFilter[1] = 0;
                bgColorFilter[2] = 0;
                bgColorFilter[3] = 0;
                imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                break;
            // The button text names the action the next tap will take: after unlocking it reads
            // Lock Photo.
            case R.id.btnlock:
                visibility(view);
                if (isLock) {
                    isLock = false;
                    btnlock.setText("Lock Photo");
                } else {
                    isLock = true;
                    btnlock.setText("Unlock Photo");
                }
                break;

            case R.id.photosFrame:
                visibility(view);
                inVisibility(view);
                break;

            // Starts the image picker; the chosen image goes through cropping and then replaces
            // the background in onActivityResult.
            case R.id.photosImg:
                visibility(view);
                inVisibility(view);
                onSelectImageClick(view);
                break;

            case R.id.btnbgs:
                visibility(view);
                inVisibility(view);

                // Same catalogue check as the figureMore listener in onCreate.
                if (confMain.jsonUrl.equals("") || confMain.jsonResource == null) {
                    pDialog = new ProgressDialog(ActivityFightInsurance.this);
                    pDialog.setCancelable(false);
                    pDialog.setMessage("Please wait...");
                    pDialog.show();
                    loadOnlineFrame();
                } else {
                    startActivityForResult(new Intent(ActivityFightInsurance.this, ActivityFightOnlineLoan.class), RESULT_LOAD_ONLINE);
                }
                break;

            case R.id.btnOverlay:
                visibility(view);
                inVisibility(view);
                if (bgscrollOverlay.getVisibility() == View.GONE) {
                    bgscrollOverlay.setVisibility(View.VISIBLE);
                    bgscrollOverlaysek.setVisibility(View.VISIBLE);
                    // The opacity listener is installed each time the panel opens; progress / 100
                    // becomes the overlay alpha, so 30 gives 0.3.
                    sekopOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int newOp, boolean b) {
                            float opacity = newOp / 100f;
                            layerOverlay.setAlpha(opacity);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                }

                break;

            case R.id.btnedit:
                visibility(view);
                inVisibility(view);
                // Mirrors whatever imgbg shows now, filters included, and makes the result both
                // the displayed bitmap and effectBase, so later filter taps apply to the mirrored
                // image until effect0 restores scaleBmp.
                effectBase = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                effectBase = UseEffectLibrary.doMirror(effectBase, 2);

                imgbg.setImageBitmap(effectBase);

                break;

            case R.id.btndone:
                // The capture below is taken after disableall has cleared every sticker's
                // selection.
                buttonNext = true;
                disableall();
                inVisibility(view);
                confTwoAttorney.saveBitmap = getImageFromView(relativeBg);

                // Both checks must pass; if either prompts, the image stays unsaved and a toast
                // asks for permission, and tapping done again after granting retries the save.
                if (isReadStoragePermissionGranted() && isWriteStoragePermissionGranted()) {
                    saveImageToExternalStorage();
                } else {
                    Toast.makeText(ActivityFightInsurance.this, "App need write permission!", Toast.LENGTH_LONG).show();
                }

                break;


            // Colour tool: shows the colour, brightness, contrast and saturation rows together and
            // hides the rest.
            case R.id.stcColor:
                stcLinColor.setVisibility(LinearLayout.VISIBLE);
                stcLinBrightness.setVisibility(LinearLayout.VISIBLE);
                stcLinContrast.setVisibility(LinearLayout.VISIBLE);
                stcLinSaturation.setVisibility(LinearLayout.VISIBLE);
                stcLinOpacity.setVisibility(LinearLayout.GONE);
                stcLinRotationX.setVisibility(LinearLayout.GONE);
                stcLinRotationY.setVisibility(LinearLayout.GONE);
                stcLinShadowSize.setVisibility(LinearLayout.GONE);
                stcLinShadowHorizontal.setVisibility(LinearLayout.GONE);
                stcLinShadowVertical.setVisibility(LinearLayout.GONE);
                stcLinEraser.setVisibility(LinearLayout.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getResources().getColor(R.color.colorCustom6)));
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }
                // Leaving the eraser switches erase mode off on every sticker, not just the
                // selected one.
                disableEraseMode();
                break;

            case R.id.stcOpacity:
                stcLinColor.setVisibility(LinearLayout.GONE);
                stcLinBrightness.setVisibility(LinearLayout.GONE);
                stcLinContrast.setVisibility(LinearLayout.GONE);
                stcLinSaturation.setVisibility(LinearLayout.GONE);
                stcLinOpacity.setVisibility(LinearLayout.VISIBLE);
                stcLinRotationX.setVisibility(LinearLayout.GONE);
                stcLinRotationY.setVisibility(LinearLayout.GONE);
                stcLinShadowSize.setVisibility(LinearLayout.GONE);
                stcLinShadowHorizontal.setVisibility(LinearLayout.GONE);
                stcLinShadowVertical.setVisibility(LinearLayout.GONE);
                stcLinEraser.setVisibility(LinearLayout.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getResources().getColor(R.color.colorCustom6)));
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }
                disableEraseMode();
                break;

            case R.id.stc3D:
                stcLinColor.setVisibility(LinearLayout.GONE);
                stcLinBrightness.setVisibility(LinearLayout.GONE);
                stcLinContrast.setVisibility(LinearLayout.GONE);
                stcLinSaturation.setVisibility(LinearLayout.GONE);
                stcLinOpacity.setVisibility(LinearLayout.GONE);
                stcLinRotationX.setVisibility(LinearLayout.VISIBLE);
                stcLinRotationY.setVisibility(LinearLayout.VISIBLE);
                stcLinShadowSize.setVisibility(LinearLayout.GONE);
                stcLinShadowHorizontal.setVisibility(LinearLayout.GONE);
                stcLinShadowVertical.setVisibility(LinearLayout.GONE);
                stcLinEraser.setVisibility(LinearLayout.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getResources().getColor(R.color.colorCustom6)));
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }
                disableEraseMode();
                break;
            case R.id.stcShadow:
                stcLinColor.setVisibility(LinearLayout.GONE);
                stcLinBrightness.setVisibility(LinearLayout.GONE);
                stcLinContrast.setVisibility(LinearLayout.GONE);
                stcLinSaturation.setVisibility(LinearLayout.GONE);
                stcLinOpacity.setVisibility(LinearLayout.GONE);
                stcLinRotationX.setVisibility(LinearLayout.GONE);
                stcLinRotationY.setVisibility(LinearLayout.GONE);
                stcLinShadowSize.setVisibility(LinearLayout.VISIBLE);
                stcLinShadowHorizontal.setVisibility(LinearLayout.VISIBLE);
                stcLinShadowVertical.setVisibility(LinearLayout.VISIBLE);
                stcLinEraser.setVisibility(LinearLayout.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(ColorStateList.valueOf(ActivityFightInsurance.this.getResources().getColor(R.color.colorCustom6)));
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round);
                }
                disableEraseMode();
                break;


        }
    }

    /**
     * Opens the cropping library's picker; its result arrives with
     * CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);
    }

    /**
     * Routes results from other screens: a picked image goes to cropping and a crop result
     * replaces the background, while text, sticker and online results each add a new UseStickArt
     * to textImage. The sticker checks are separate if statements, so each result is compared
     * against every one of them in turn.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // When reading the image needs a permission not yet granted, the uri is kept in
            // mCropImageUri and cropping resumes from onRequestPermissionsResult under request
            // code 0.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            imgbg.setImageBitmap(confTwoAttorney.finalBitmap);
        }
        if (requestCode == RESULT_LOAD_TEXT && resultCode == RESULT_OK) {
            disableall();
            // Text stickers are two thirds of the fitted width wide and half that tall: a 660 px
            // width gives 440x220.
            final UseStickArt clipart = new UseStickArt(ActivityFightInsurance.this, confTwoAttorney.screenWidth * 2 / 3, (confTwoAttorney.screenWidth * 2 / 3) / 2);
            // The sticker is added and given its id before showClipArtOptions binds the panels to
            // it; tapping it later rebinds them.
            textImage.addView(clipart);
            clipart.setId(count++);
            showClipArtOptions(clipart);

            clipart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(clipart);
                }
            });
        }
        ////for user stickers
        if (requestCode == RESULT_LOAD_STICKER && resultCode == RESULT_OK) {
            disableall();
            // User stickers are square, a third of the fitted width, for example 220x220 for 660.
            final UseStickArt clipart = new UseStickArt(ActivityFightInsurance.this, (confTwoAttorney.screenWidth / 3), (confTwoAttorney.screenWidth / 3));
            textImage.addView(clipart);
            clipart.setId(count++);
            showClipArtOptions(clipart);

            clipart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(clipart);
                }
            });
        }

        //for online stickers

        if (requestCode == RESULT_LOAD_ONLINE && resultCode == RESULT_OK) {
            disableall();
            // Online stickers are square, two thirds of the fitted width, for example 440x440 for
            // 660.
            final UseStickArt clipart = new UseStickArt(ActivityFightInsurance.this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
            textImage.addView(clipart);
            clipart.setId(count++);
            showClipArtOptions(clipart);

            clipart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(clipart);
                }
            });
        }

        // A successful crop replaces the background: it stores the new uri and bitmap in
        // confTwoAttorney, clears the gesture matrices, refits with the same rule as onCreate and
        // rebuilds the effect thumbnails. confTwoAttorney.screenWidth and screenHeight are not
        // updated here, so new stickers are still sized from the first photo's fit.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                confTwoAttorney.cropImageUri = result.getUri();

                confTwoAttorney.finalBitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                // Clearing savedMatrix1 keeps the previous photo's gesture from carrying over;
                // matrix1 is replaced by the fit matrix below.
                matrix1.reset();
                savedMatrix1.reset();
                Bitmap bgBmp = confTwoAttorney.finalBitmap;
                float width = 0, height = 0;
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics size = new DisplayMetrics();
                display.getMetrics(size);
                float density = getResources().getDisplayMetrics().density;
                int screenWidth = size.widthPixels;

                width = size.widthPixels;
                float ratio = 0;
                if (bgBmp.getHeight() >= bgBmp.getWidth()) {
                    height = size.heightPixels - (200 * density);
                    ratio = height / bgBmp.getHeight();
                    if (bgBmp.getWidth() * ratio >= screenWidth) {
                        width = size.widthPixels;
                        ratio = width / bgBmp.getWidth();
                    }

                } else {
                    width = size.widthPixels;
                    ratio = width / bgBmp.getWidth();
                }
                height = ratio * bgBmp.getHeight();
                width = ratio * bgBmp.getWidth();



                ViewGroup.LayoutParams params = relativeBg.getLayoutParams();
                params.height = (int) height;
                params.width = (int) width;

                ViewGroup.LayoutParams params1 = imgbg.getLayoutParams();
                params1.height = (int) height;
                params1.width = (int) width;

                // As in onCreate, the bitmap is built at twice the fitted size and drawn at half
                // scale.
                scaleBmp = Bitmap.createScaledBitmap(bgBmp, (int) width * 2, (int) height * 2, false);
                imgbg.setImageBitmap(scaleBmp);

                Matrix matrix = imgbg.getImageMatrix();
                RectF imageRectF = new RectF(0, 0, scaleBmp.getWidth(), scaleBmp.getHeight());
                RectF viewRectF = new RectF(0, 0, width, height);
                matrix.setRectToRect(imageRectF, viewRectF, Matrix.ScaleToFit.CENTER);
                imgbg.setImageMatrix(matrix);

                matrix1 = matrix;


                // Rebuilding the thumbnails resets effectBase to the new photo, so filters apply
                // to it rather than to the old one.
                effectsFrames();


            }
        }
    }

    /**
     * Opens the cropper with guidelines and multi-touch enabled; its result returns under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);


    }


    /**
     * Bitmap the filter thumbnails apply their filter to: set from imgbg in effectsBg, reset to
     * scaleBmp by effect0 and replaced by the mirrored image in btnedit. Each filter works on a
     * fresh copy of it, so picking filters one after another never stacks them.
     */
    Bitmap effectBase;
    private ImageView
            effect0, effect1, effect2, effect3, effect4, effect5,
            effect6, effect7, effect8, effect9, effect10, effect11, effect12, effect13;
    Bitmap effectThumb;
    Bitmap bg;
    Bitmap effectCopy;

    /**
     * Looks up the fourteen thumbnail views and hands off to effectsBg; effect0 through effect13
     * are bound to the layout ids effect1 through effect14.
     */
    private void effectsFrames() {
        bg = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
        // This thumbnail is replaced when the task posted by effectsBg runs.
        effectThumb = Bitmap.createScaledBitmap(bg, 90, 90, true);

        effect0 = (ImageView) findViewById(R.id.effect1);
        effect1 = (ImageView) findViewById(R.id.effect2);
        effect2 = (ImageView) findViewById(R.id.effect3);
        effect3 = (ImageView) findViewById(R.id.effect4);
        effect4 = (ImageView) findViewById(R.id.effect5);
        effect5 = (ImageView) findViewById(R.id.effect6);
        effect6 = (ImageView) findViewById(R.id.effect7);
        effect7 = (ImageView) findViewById(R.id.effect8);
        effect8 = (ImageView) findViewById(R.id.effect9);
        effect9 = (ImageView) findViewById(R.id.effect10);
        effect10 = (ImageView) findViewById(R.id.effect11);
        effect11 = (ImageView) findViewById(R.id.effect12);
        effect12 = (ImageView) findViewById(R.id.effect13);
        effect13 = (ImageView) findViewById(R.id.effect14);

        effectsBg();
    }

    private void effectsBg() {
        // Posting to a Handler created on the main thread defers the work to a later main-loop
        // message, after onCreate or onActivityResult returns; the thumbnails are still filtered
        // on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // bg and effectBase both take the bitmap imgbg shows when the task runs, so
                // effectBase starts as the unfiltered background.
                bg = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                effectBase = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                // Thumbnails are squashed to 90x90 whatever the photo's aspect ratio.
                effectThumb = Bitmap.createScaledBitmap(bg, 90, 90, false);
                // effect0 shows the unfiltered thumbnail and stands for no filter.
                effect0.setImageBitmap(effectThumb);

                final Filter filter1 = SampleFilters.getBlueMessFilter();
                // Each preview gets its own mutable ARGB_8888 copy, so no filter runs on another
                // filter's output.
                Bitmap color1 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect1 = filter1.processFilter(color1);
                effect1.setImageBitmap(outputeffect1);

                final Filter filter2 = SampleFilters.getLimeStutterFilter();
                Bitmap color2 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect2 = filter2.processFilter(color2);
                effect2.setImageBitmap(outputeffect2);

                final Filter filter3 = SampleFilters.getNightWhisperFilter();
                Bitmap color3 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect3 = filter3.processFilter(color3);
                effect3.setImageBitmap(outputeffect3);

                final Filter filter4 = SampleFilters.getStarLitFilter();
                Bitmap color4 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect4 = filter4.processFilter(color4);
                effect4.setImageBitmap(outputeffect4);

                final Filter filter5 = SampleFilters.getAweStruckVibeFilter();
                Bitmap color5 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect5 = filter5.processFilter(color5);
                effect5.setImageBitmap(outputeffect5);
                // custom tone curve: rgb, red, green and blue knots
                Filter filter6 = new Filter();
                // ToneCurveSubFilter takes the arrays in rgb, red, green, blue order, which
                // differs from the order they are declared in.
                Point[] rgbKnots = {new Point(0, 0), new Point(63, 56), new Point(128, 128), new Point(194, 201), new Point(255, 255)};
                Point[] blueKnots = {new Point(0, 0), new Point(61, 59), new Point(91, 88), new Point(177, 171), new Point(223, 220), new Point(255, 255)};
                Point[] greenKnots = {new Point(0, 0), new Point(40, 40), new Point(91, 92), new Point(161, 161), new Point(226, 226), new Point(255, 255)};
                Point[] redKnots = {new Point(0, 0), new Point(42, 48), new Point(93, 104), new Point(161, 173), new Point(223, 229), new Point(255, 255)};
                filter6.addSubFilter(new ToneCurveSubFilter(rgbKnots, redKnots, greenKnots, blueKnots));
                Bitmap color6 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap outputeffect6 = filter6.processFilter(color6);
                effect6.setImageBitmap(outputeffect6);

                Bitmap color7 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter7 = UseEffectFilter.getDessert();
                Bitmap outputeffect7 = filter7.processFilter(color7);
                effect7.setImageBitmap(outputeffect7);

                Bitmap color8 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter8 = UseEffectFilter.getCherryBlossom();
                Bitmap outputeffect8 = filter8.processFilter(color8);
                effect8.setImageBitmap(outputeffect8);

                Bitmap color9 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter9 = UseEffectFilter.getBeachChic();
                Bitmap outputeffect9 = filter9.processFilter(color9);
                effect9.setImageBitmap(outputeffect9);

                Bitmap color10 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter10 = UseEffectFilter.getSkyLine();
                Bitmap outputeffect10 = filter10.processFilter(color10);
                effect10.setImageBitmap(outputeffect10);

                Bitmap color11 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter11 = UseEffectFilter.getVintageVixen();
                Bitmap outputeffect11 = filter11.processFilter(color11);
                effect11.setImageBitmap(outputeffect11);

                Bitmap color12 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter12 = UseEffectFilter.getVintageScape();
                Bitmap outputeffect12 = filter12.processFilter(color12);
                effect12.setImageBitmap(outputeffect12);

                Bitmap color13 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                Filter filter13 = UseEffectFilter.getLove();
                Bitmap outputeffect13 = filter13.processFilter(color13);
                effect13.setImageBitmap(outputeffect13);

                // Restores scaleBmp, dropping any filter or mirror, makes it the new effectBase
                // and tells the stickers that no filter applies.
                effect0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgbg.setImageBitmap(scaleBmp);
                        effectBase = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                        FilterAll(false, filter1);
                    }

                });

                effect1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Filters a fresh copy of effectBase, shows the result and applies the
                        // same filter to every sticker; the handlers below do the same with their
                        // own filter.
                        Bitmap mutableBitmap = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter1.processFilter(mutableBitmap);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter1);

                    }
                });

                effect2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter2.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter2);

                    }
                });
                effect3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter3.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter3);

                    }
                });
                effect4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter4.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter4);

                    }
                });
                effect5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter5.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter5);

                    }
                });
                effect6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter6.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter6);

                    }
                });
                effect7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter7.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter7);

                    }
                });
                effect8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter8.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter8);

                    }
                });
                effect9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter9.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter9);

                    }
                });
                effect10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter10.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter10);

                    }
                });
                effect11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter11.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter11);

                    }
                });
                effect12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter12.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter12);

                    }
                });
                effect13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap outputeffect = filter13.processFilter(effectCopy);
                        imgbg.setImageBitmap(outputeffect);
                        FilterAll(true, filter13);

                    }
                });


            }

        });
    }

    /**
     * Picasso transformation that crops the centered square of the source and draws it as a
     * circle: a 200x100 source gives size 100 and a crop starting at x = 50, y = 0.
     */
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the square covers all of it, so the
            // source is recycled only when a separate square was made.
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // The radius is half the side, so the circle touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            // The square is freed after drawing; the returned bitmap no longer needs it.
            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso includes this key in the request's cache key, so it must differ from the
            // keys of other transformations.
            return "circle";
        }
    }

    /**
     * Back asks for confirmation instead of leaving: Exit finishes the activity without saving and
     * Continue closes the dialog; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to go back without save image?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ActivityFightInsurance.this.finish();
            }
        });
        builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // thumbnail list adapter
    static class BgOverlayAdapter extends RecyclerView.Adapter<BgOverlayAdapter.MyViewHolder> {
        /**
         * imageList is the caller's list object, so changes the caller makes to it show up in the
         * adapter.
         */
        ArrayList<Integer> imageList;
        Context context;
        /**
         * Thumbnail size in pixels passed to Picasso's resize as width then height, such as
         * 100x100 for overlays and frames.
         */
        int[] size = new int[2];

        /**
         * Callback with the tapped adapter position; the activity maps it back to a resource id in
         * its own list.
         */
        public interface OnItemClicked {
            void onItemClick(int position);
        }

        private OnItemClicked onClick;

        public BgOverlayAdapter(ArrayList<Integer> imageList, Context context, int width, int height) {
            this.imageList = imageList;
            this.context = context;
            size[0] = width;
            size[1] = height;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bgoverlay, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // centerInside scales the image to fit within size[0] x size[1] while keeping its
            // aspect ratio.
            Picasso.with(context).load(imageList.get(position))
                    .resize(size[0], size[1]).centerInside().into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClick must have been set with setOnClick before any item is tapped, since
                    // it is called without a null check; position is the value captured at bind
                    // time.
                    onClick.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One item per resource id in the list.
            return imageList.size();
        }

        public void setOnClick(OnItemClicked onClick) {
            this.onClick = onClick;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public MyViewHolder(View itemView) {
                super(itemView);
                // Each row holds a single ImageView, bgOverlayImg, inflated from list_bgoverlay.
                image = (ImageView) itemView.findViewById(R.id.bgOverlayImg);
            }
        }
    }
}
