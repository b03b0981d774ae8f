/*
 * Runs a camera screen that captures a front-camera snapshot into the background image, then lets
 * the user stack stickers, text, cropped photos, overlays and frames on it, adjust its colors,
 * apply filters, and save everything as one JPEG. onCreate binds the views and listeners. onClick
 * routes toolbar taps, and onActivityResult adds a UseStickArt view to textImage for each picker
 * result. showClipArtOptions then points the shared sticker controls at whichever sticker was
 * added or tapped last. The done button renders relativeBg into confTwoAttorney.saveBitmap, and
 * saveImage writes that bitmap out before the result screen opens. Banner and interstitial ads are
 * picked at random between AdMob and StartApp whenever both are enabled in confMain.
 */
package com.zenravia.fightphotoeditor;

import android.Manifest;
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
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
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
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * Registered as the click listener for most toolbar views, so onClick below dispatches on view id.
 * Sticker-specific listeners are rebound per sticker in showClipArtOptions instead.
 */
public class ActivityFightCameraInsurance extends AppCompatActivity implements View.OnClickListener {
    /**
     * The five sticker tool buttons. Each tool's handler shows its own stcLin* rows, hides the
     * rest, and tints only its own icon.
     */
    ImageView stcColor, stcEraser, stcOpacity, stc3d, stcShadow;
    LinearLayout stcLinColor, stcLinBrightness, stcLinContrast, stcLinSaturation, stcLinOpacity, stcLinRotationX, stcLinRotationY, stcLinShadowSize, stcLinShadowHorizontal, stcLinShadowVertical, stcLinEraser;
    /**
     * The snapshot exactly as the camera delivered it. effect0 restores imgbg and effectBase from
     * it, which also undoes any mirror or filter applied since.
     */
    Bitmap scaleBmp;

    UseStickArt ca;
    /**
     * Next view id for a new sticker. Every add path calls setId(count++), so stickers get 1000,
     * 1001 and so on, in the order they were added.
     */
    int count = 1000;
    boolean firstTime = true;

    /**
     * Request codes for startActivityForResult. onActivityResult also handles 3000 and the
     * CropImage library's own codes, so new codes must not collide with those.
     */
    private static final int RESULT_LOAD_IMG = 184;
    private static final int RESULT_LOAD_STICKER = 169;
    private static final int RESULT_LOAD_ONLINE = 176;
    private static final int RESULT_LOAD_TEXT = 300;
    /**
     * Background color adjustments, written by the four background seek bars in onClick: [0] by
     * sekbrigt, [1] by sekcontrast, [2] by sekop, [3] by sekcolor. All four are always passed
     * together to ColorFilterGenerators.adjustColor, so moving one slider keeps the other three
     * values.
     */
    int[] bgColorFilter = new int[4];
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /**
     * Transform applied to imgbg by its touch listener. savedMatrix1 is the snapshot taken when a
     * gesture starts; each move rebuilds matrix1 from that snapshot, so offsets are measured from
     * the gesture start rather than added up event by event.
     */
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix1 = new Matrix();
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Current gesture of the imgbg touch handler: NONE between gestures, DRAG after the first
     * finger goes down, ZOOM after a second finger lands at least 10 px away.
     */
    int mode = NONE;
    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the pinch began; the scale is applied around this
     * point.
     */
    PointF mid = new PointF();
    /**
     * Finger distance when the pinch began; each move divides the new distance by it to get the
     * scale.
     */
    float oldDist = 1f;
    LinearLayout rl, figureMore, bgscrollOverlaysek, btndone, bgScroll;
    /**
     * Angle of the two-finger line when the second finger landed; later angles are measured
     * against it.
     */
    private float startRotation = 0f;
    private float newRot = 0f;
    /**
     * Set when a second finger lands and cleared on DOWN and UP. Only whether it is null matters,
     * since it gates the rotation step.
     */
    private float[] lastEvent = null;
    /**
     * Stays null until initAdmobInterstitial runs; showInterstitialAdmob checks for null to create
     * it on first use.
     */
    private InterstitialAd mInterstitialAd;
    HorizontalScrollView framesView;
    RecyclerView figureView, bgscrollOverlay, bgScrollFrame;
    BgOverlayAdapter mAdapter, overlayAdapter;
    RelativeLayout relativeBg, textImage, rlbtnHideLinOpacity;
    SeekBar sekbrigt, sekcolor, sekop, sekcontrast, sekopOverlay, shadowSizeFrame, shadowHorizontalFrame, ShadowVerticalFrame, seekUseStickArtColor, seekUseStickArtBrightness, seekUseStickArtContrast,
            seekUseStickArtSaturation, seekUseStickArtOpacity, seekUseStickArtRotationX, seekUseStickArtRotationY;
    ImageView imgbckgrd, userFonts, arrowBackBtn, layerOverlay, layerFrame, photosImg, photosFrame, btnedit, btnbgs, btnop, imgbg, btnHideLinOpacity, btnEffects, btnBackgrounds, imgcut;
    private ImageView effect0, effect1, effect2, effect3, effect4, effect5, effect6, effect7, effect8, effect9, effect10, effect11, effect12, effect13;
    private ImageView vip_img;
    /**
     * effectBase is the source every filter and the mirror start from. Filters work on copies of
     * it, so applying a second effect replaces the first instead of stacking on it.
     */
    Bitmap effectThumb, effectBase, effectCopy, bg;
    ProgressDialog pDialog;
    String lastSeekBar = "random";
    /**
     * Counts toolbar taps for calculateAds.
     */
    int liveCountAd = 0;
    /**
     * Picked image held while the read-storage permission request is pending;
     * onRequestPermissionsResult resumes cropping with it on request code 0.
     */
    Uri mCropImageUri;

    CameraView camera;
    LinearLayout linCamera;
    ImageView capture, switchCamera, flashCamera;
    TextView btnlock;
    /**
     * While true, the imgbg touch handler consumes touches without moving, scaling or rotating the
     * image.
     */
    boolean isLock = true;
    boolean buttonNext = false;

    int valShadowSize = 0;
    int valShadowHorizontal = 20;
    int valShadowVertical = 20;

    LinearLayout linsek, linHide, linsekUseStickArtOpacity;
    /**
     * Remembers that the user collapsed the sticker opacity row, so showOpacityUseStickArt keeps
     * it hidden when a sticker is reselected.
     */
    boolean hideLineOpacity = false;
    Bitmap srcShadow;

    static {
        // The photofilters library's Filter.processFilter calls into this native library. The
        // static block loads it once, when the class loads, before any filter in effectsBg can
        // run.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fight_camera);

        camera = findViewById(R.id.camera);
        // Binding the camera to this activity's lifecycle lets CameraView open and close the
        // camera on resume and pause without extra code here.
        camera.setLifecycleOwner(this);
        camera.setFacing(Facing.FRONT);
        // Audio is off because the screen only takes still snapshots.
        camera.setAudio(Audio.OFF);
        linCamera = (LinearLayout) findViewById(R.id.linCameraControl);
        // The picture result is decoded to a bitmap asynchronously. When it is ready, the camera
        // controls hide, the bitmap becomes the background, and it is stored both as scaleBmp (the
        // restore point) and effectBase (the filter source).
        camera.addCameraListener(new CameraListener() {
            public void onPictureTaken(PictureResult result) {
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(final Bitmap scaleBmp) {
                        linCamera.setVisibility(View.GONE);
                        imgbg.setImageBitmap(scaleBmp);
                        ActivityFightCameraInsurance.this.scaleBmp = scaleBmp;
                        effectBase = scaleBmp;
                    }
                });
            }
        });
        capture = (ImageView) findViewById(R.id.btnCapture);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A snapshot captures the preview frame rather than a full sensor picture, and it
                // still arrives through onPictureTaken above.
                camera.takePictureSnapshot();
            }

        });

        switchCamera = (ImageView) findViewById(R.id.btnSwitchCamera);
        switchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera.toggleFacing();
            }

        });

        flashCamera = (ImageView) findViewById(R.id.btnFlashCamera);
        flashCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two-state toggle: OFF goes to ON, ON goes to OFF, and any other flash mode also
                // goes to ON. The icon is updated to match each time.
                Flash flash = camera.getFlash();
                if (flash == Flash.OFF) {
                    camera.setFlash(Flash.ON);
                    ((ImageView) v).setImageResource(R.drawable.ic_flash_on_black_24dp);
                } else if (flash == Flash.ON) {
                    camera.setFlash(Flash.OFF);
                    ((ImageView) v).setImageResource(R.drawable.ic_flash_off_black_24dp);
                } else {
                    camera.setFlash(Flash.ON);
                    ((ImageView) v).setImageResource(R.drawable.ic_flash_on_black_24dp);
                }
            }
        });

        buttonNext = false;

        btnEffects = (ImageView) findViewById(R.id.btnEffects);
        btnBackgrounds = (ImageView) findViewById(R.id.btnBackgrounds);
        framesView = (HorizontalScrollView) findViewById(R.id.bgScroll1);
        imgbg = (ImageView) findViewById(R.id.imgbg);
        imgcut = (ImageView) findViewById(R.id.imgcut);
        btnbgs = (ImageView) findViewById(R.id.btnbgs);
        btnop = (ImageView) findViewById(R.id.btnop);
        btnlock = (TextView) findViewById(R.id.btnlock);
        figureMore = (LinearLayout) findViewById(R.id.figureMore);
        btnedit = (ImageView) findViewById(R.id.btnedit);
        btndone = (LinearLayout) findViewById(R.id.btndone);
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
        // Shows a bitmap prepared elsewhere in confTwoAttorney behind the captured photo.
        imgbckgrd.setImageBitmap(confTwoAttorney.bitmap1);
        layerOverlay = (ImageView) findViewById(R.id.layerOverlay);
        layerFrame = (ImageView) findViewById(R.id.layerFrame);

        vip_img = findViewById(R.id.vip_img);
        Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        // Starts the pulse animation on the VIP badge as soon as the screen is built.
        vip_img.startAnimation(pulse);

        //Use ClipArt
        stcColor = findViewById(R.id.stcColor);
        stcEraser = findViewById(R.id.stcEraser);
        stcOpacity = findViewById(R.id.stcOpacity);
        stc3d = findViewById(R.id.stc3D);
        stcShadow = findViewById(R.id.stcShadow);

        stcLinColor = findViewById(R.id.stcLinColor);
        stcLinBrightness = findViewById(R.id.stcLinBrightness);
        stcLinContrast = findViewById(R.id.stcLinContrast);
        stcLinSaturation = findViewById(R.id.stcLinSaturation);
        stcLinOpacity = findViewById(R.id.stcLinOpacity);
        stcLinRotationX = findViewById(R.id.stcLinRotationX);
        stcLinRotationY = findViewById(R.id.stcLinRotationY);
        stcLinShadowSize = findViewById(R.id.stcLinShadowSize);
        stcLinShadowHorizontal = findViewById(R.id.stcLinShadowHorizontal);
        stcLinShadowVertical = findViewById(R.id.stcLinShadowVertical);
        stcLinEraser = findViewById(R.id.stcLinEraser);

        stcColor.setOnClickListener(this);
        // stcEraser starts out on the activity's onClick, but showClipArtOptions later replaces
        // its listener with one bound to the selected sticker.
        stcEraser.setOnClickListener(this);
        stcOpacity.setOnClickListener(this);
        stc3d.setOnClickListener(this);
        stcShadow.setOnClickListener(this);

        // The overlay starts at half opacity, and the slider is set to 50 to match the
        // progress/100 mapping used in the btnOverlay listener.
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

        // Same flow as btnbgs. If the online resource index has not been fetched yet, it shows a
        // blocking progress dialog and fetches it, and the request's callbacks open the picker.
        // Otherwise the picker opens at once.
        figureMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confMain.jsonUrl.equals("") || confMain.jsonResource == null) {
                    pDialog = new ProgressDialog(ActivityFightCameraInsurance.this);
                    pDialog.setCancelable(false);
                    pDialog.setMessage("Please wait...");
                    pDialog.show();
                    loadOnlineFrame();
                } else {
                    startActivityForResult(new Intent(ActivityFightCameraInsurance.this, ActivityFightOnlineLoan.class), RESULT_LOAD_ONLINE);
                }

            }
        });

        // Loads the app icon at 50x50 px, crops it to a circle with CircleTransform, and shows it
        // on the stickers button.
        Picasso.with(this)
                .load(R.drawable.icon)
                .resize(50, 50)
                .transform(new CircleTransform())
                .into(btnBackgrounds);

        Bitmap bmpFinal = confTwoAttorney.finalBitmap;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = displayMetrics.widthPixels;
        // The usable height leaves out 110 dp for the toolbars. For example, density 2.0 on a 1920
        // px tall display gives 1920 − 220 = 1700 px. These values are stored globally, and
        // screenWidth later sizes new stickers.
        int screenHeight = (int) (displayMetrics.heightPixels - (110 * density));
        confTwoAttorney.screenWidth = screenWidth;
        confTwoAttorney.screenHeight = screenHeight;
        confTwoAttorney.screenDensity = density;

        // Touching empty space in the sticker container deselects every sticker. Returning false
        // leaves the event unconsumed, so normal touch handling continues.
        textImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view1, MotionEvent event1) {
                disableall();
                return false;
            }
        });

        // Fills the frame and overlay pickers now so they are ready when their buttons reveal
        // them.
        initRecyclerFrame();
        initRecyclerOverlay();

        imgbg.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Panels are closed first, even while the image is locked, so a tap on the photo
                // always dismisses open toolbars.
                inVisibility(v);

                if (isLock)
                    return true;

                ImageView view = (ImageView) v;
                // handle touch events here
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The start of a one-finger drag snapshots the current transform and the
                        // touch point.
                        savedMatrix1.set(matrix1);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);
                        // A second finger closer than 10 px to the first is not treated as a
                        // pinch. This keeps a tiny oldDist from making the scale ratio jump.
                        if (oldDist > 10f) {
                            savedMatrix1.set(matrix1);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        // Baseline angle for rotation, taken even when the pinch threshold above
                        // was not met.
                        startRotation = rotation(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture. The remaining finger does not
                        // resume dragging until a fresh ACTION_DOWN arrives.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The drag translates by the total displacement since DOWN. For example,
                        // starting at (100, 200) and now at (130, 180) gives postTranslate(30,
                        // −20) on top of the snapshot.
                        if (mode == DRAG) {
                            matrix1.set(savedMatrix1);
                            // create the transformation in the matrix of points
                            matrix1.postTranslate(event.getX() - start.x, event.getY() - start.y);
                        } else if (mode == ZOOM && event.getPointerCount() == 2) {
                            // pinch zooming
                            float newDist = spacing(event);
                            matrix1.set(savedMatrix1);
                            // Scale is the ratio of the current distance to the starting distance,
                            // around the starting midpoint. For example, 200 px growing to 300 px
                            // gives 1.5×, and shrinking to 100 px gives 0.5×.
                            if (newDist > 10f) {
                                float scale = newDist / oldDist;
                                matrix1.postScale(scale, scale, mid.x, mid.y);// setting the scaling of the
                                // matrix...if scale > 1 means
                                // zoom in...if scale < 1 means
                                // zoom out
                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Rotation is the angle change since the second finger landed,
                                // applied around the view's centre rather than the finger
                                // midpoint. For example, 10° at the start and 40° now rotates by
                                // 30°.
                                float r = newRot - startRotation;
                                matrix1.postRotate(r, view.getMeasuredWidth() / 2,
                                        view.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // The matrix is reapplied on every event, including DOWN and UP, so the view
                // always shows matrix1.
                view.setImageMatrix(matrix1);
                return true; // indicate event was handled
            }
        });

        btnHideLinOpacity = (ImageView) findViewById(R.id.btnHideLinOpacity);
        linHide = (LinearLayout) findViewById(R.id.linHide);
        rlbtnHideLinOpacity = (RelativeLayout) findViewById(R.id.rlbtnHideLinOpacity);
        linsekUseStickArtOpacity = (LinearLayout) findViewById(R.id.linsekOpacity);

        seekUseStickArtColor = (SeekBar) findViewById(R.id.seekClipartColor);
        seekUseStickArtBrightness = (SeekBar) findViewById(R.id.seekClipartBrightness);
        seekUseStickArtContrast = (SeekBar) findViewById(R.id.seekClipartContrast);
        seekUseStickArtSaturation = (SeekBar) findViewById(R.id.seekClipartSaturation);
        seekUseStickArtOpacity = (SeekBar) findViewById(R.id.seekClipartOpacity);
        seekUseStickArtRotationX = (SeekBar) findViewById(R.id.seekClipartRotationX);
        seekUseStickArtRotationY = (SeekBar) findViewById(R.id.seekClipartRotationY);

        // toggle the clipart opacity panel
        btnHideLinOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the opacity row and records the choice in hideLineOpacity, with the
                // arrow icon pointing up when the row is collapsed.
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

        // Places one banner in the mainAds container when the screen opens.
        showBannerAdsRandom();
    }

    /**
     * With both networks enabled, nextInt(6) returns 0 to 5 and only 4 or 5 pass the test.
     * StartApp therefore gets a banner about one time in three and AdMob two times in three. With
     * one network enabled, that network is used every time.
     */
    void showBannerAdsRandom() {
        AdSize size = AdSize.BANNER;
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            if (rand.nextInt(6) > 3) {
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
     * Uses the same one-in-three StartApp split as the banner. A null intent means only an ad is
     * wanted. With no network enabled, a non-null intent is started straight away.
     */
    void startActivityWithInterstitialAds(Intent intent) {
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            if (rand.nextInt(6) > 3) {
                showInterstitialStartApp(intent);
            } else {
                showInterstitialAdmob(intent);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showInterstitialAdmob(intent);
        } else if (confMain.ENABLE_STARTAPP_ADS) {
            showInterstitialStartApp(intent);
        } else {
            if (intent != null) {
                startActivity(intent);
            }
        }
    }


    /**
     * Builds the AdMob banner in code, centres it horizontally in mainAds and requests it. It also
     * prepares an interstitial without showing it, so one may be loaded before the first
     * navigation.
     */
    void showBannerAdmobApp(AdSize size) {
        if (confMain.ENABLE_ADMOB_ADS) {
            RelativeLayout relativeLayout = findViewById(R.id.mainAds);
            AdView adView = new AdView(ActivityFightCameraInsurance.this);
            adView.setAdSize(size);
            adView.setAdUnitId(getString(R.string.banner_id));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            AdRequest adRequest = new AdRequest.Builder().build();
            relativeLayout.addView(adView, rlp);
            adView.loadAd(adRequest);

            initAdmobInterstitial(false, null);
        }
    }

    /**
     * Creates and loads the interstitial. The default listener reloads after each close so another
     * ad can be ready. With showAdsNow set, it calls showInterstitialAdmob straight away; if the
     * ad has not finished loading by then, that method starts the intent without an ad.
     */
    void initAdmobInterstitial(boolean showAdsNow, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClicked() {
            }

        });
        if (showAdsNow) {
            showInterstitialAdmob(intent);
        }
    }

    /**
     * On first use the ad is created and this method is re-entered once through
     * initAdmobInterstitial; no loop follows, because mInterstitialAd is set by then. When an
     * intent is given, a one-time listener starts it after the ad closes and then restores a plain
     * reload listener.
     */
    void showInterstitialAdmob(final Intent intent) {
        if (mInterstitialAd == null) {
            initAdmobInterstitial(true, intent);
        } else {
            if (confMain.ENABLE_ADMOB_ADS) {
                if (intent != null) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // After this close, a new ad is requested only for the MEDIUM or HARD
                            // ads levels; the restored listener reloads on the next close.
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
                        public void onAdFailedToLoad(LoadAdError i) {
                        }

                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClicked() {
                        }
                    });
                }
                // If no ad is ready, navigation is not held back: the intent starts immediately.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Type 0 adds a medium-rectangle ad and any other value adds a standard banner; the calls in
     * this class pass 1.
     */
    void showBannerStartApp(int bannerType) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            RelativeLayout relativeLayout = findViewById(R.id.mainAds);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (bannerType == 0) {
                Mrec mrec = new Mrec(this);
                relativeLayout.addView(mrec, rlp);
            } else {
                Banner banner = new Banner(this);
                relativeLayout.addView(banner, rlp);
            }
        }
    }

    void showInterstitialStartApp(Intent intent) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            if (intent != null) {
                // The next activity starts before the StartApp ad is requested, so navigation
                // never waits for the ad.
                startActivity(intent);
            }
            StartAppAd.showAd(this);
        }
    }

    /**
     * Points every shared sticker control at the given sticker by replacing the listeners on the
     * eraser button, seek bars and delete button. It runs when a sticker is added and each time
     * one is tapped, so the controls always act on the sticker chosen last.
     */
    private void showClipArtOptions(final UseStickArt clipart) {
        stcEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Erase mode is switched on only for this sticker. The other tool buttons turn it
                // off again for every sticker through disableEraseMode.
                clipart.setEraseMode(true);

                stcLinColor.setVisibility(View.GONE);
                stcLinBrightness.setVisibility(View.GONE);
                stcLinContrast.setVisibility(View.GONE);
                stcLinSaturation.setVisibility(View.GONE);
                stcLinOpacity.setVisibility(View.GONE);
                stcLinRotationX.setVisibility(View.GONE);
                stcLinRotationY.setVisibility(View.GONE);
                stcLinShadowSize.setVisibility(View.GONE);
                stcLinShadowHorizontal.setVisibility(View.GONE);
                stcLinShadowVertical.setVisibility(View.GONE);
                stcLinEraser.setVisibility(View.VISIBLE);
                // setImageTintList needs API 21, so on older devices the panels still switch but
                // the icons keep their look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorCustom6)));
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }

                final ImageView previewEraser = (ImageView) findViewById(R.id.previewEraser);
                final ImageView eraserUndo = (ImageView) findViewById(R.id.eraserUndo);
                final ImageView eraserRedo = (ImageView) findViewById(R.id.eraserRedo);
                eraserUndo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clickUndo's result picks the undo icon's state: true clears the tint,
                        // false tints it with colorPrimaryDark. Either way the redo icon is
                        // cleared. The M check exists because Context.getColor(int) needs API 23;
                        // older devices use a background color instead of a tint.
                        if (clipart.clickUndo()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserUndo.setImageTintList(null);
                            } else {
                                eraserUndo.setBackground(null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserUndo.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimaryDark)));
                            } else {
                                eraserUndo.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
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
                    public void onClick(View v) {
                        // Mirror of the undo handler: clickRedo's result sets the redo icon, and
                        // the undo icon is always cleared.
                        if (clipart.clickRedo()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserRedo.setImageTintList(null);
                            } else {
                                eraserRedo.setBackground(null);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                eraserRedo.setImageTintList(ColorStateList.valueOf(getColor(R.color.colorPrimaryDark)));
                            } else {
                                eraserRedo.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            eraserUndo.setImageTintList(null);
                        } else {
                            eraserUndo.setBackground(null);
                        }
                    }
                });


                // Brush preview canvas of 50 dp square; for example, density 3.0 gives 150×150 px.
                final int prevW = (int) (50 * confTwoAttorney.screenDensity);
                final int prevH = (int) (50 * confTwoAttorney.screenDensity);
                // One-element arrays let the anonymous seek-bar listeners below update values
                // captured from this scope.
                final int[] brushSize = new int[]{(int) clipart.brushSize};
                final int[] smoothSize = new int[]{(int) clipart.eraserSmooth};

                final Paint drawPaint = new Paint();
                Bitmap drawingBitmap;

                drawPaint.setColor(Color.BLACK);
                drawPaint.setAntiAlias(true);
                drawPaint.setStrokeWidth(5);
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeJoin(Paint.Join.ROUND);
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                drawPaint.setStrokeWidth(brushSize[0]);
                // A blur is applied only above 2. BlurMaskFilter needs a radius greater than zero,
                // so this threshold also keeps a smoothness of 0 away from it.
                if (smoothSize[0] > 2) {
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL);
                    drawPaint.setMaskFilter(blurMaskFilter);
                } else {
                    drawPaint.setMaskFilter(null);
                }
                drawingBitmap = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                Canvas canvasDraw = new Canvas(drawingBitmap);
                // A round-capped point draws a dot whose diameter equals the stroke width, so a
                // brush size of 30 shows a 30 px dot, softened when smoothing is on.
                canvasDraw.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                previewEraser.setImageBitmap(drawingBitmap);
                final SeekBar seekEraserSize = (SeekBar) findViewById(R.id.seekEraserSize);
                final TextView txtEraserSize = (TextView) findViewById(R.id.txtEraserSize);
                final SeekBar seekEraserSmooth = (SeekBar) findViewById(R.id.seekEraserSmooth);
                final TextView txtEraserSmooth = (TextView) findViewById(R.id.txtEraserSmooth);
                // Both sliders start at the selected sticker's current eraser settings.
                seekEraserSize.setProgress(brushSize[0]);
                seekEraserSmooth.setProgress(smoothSize[0]);

                seekEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        txtEraserSize.setText(String.valueOf(progress));
                        brushSize[0] = progress;
                        // The new size goes to the sticker first. The preview is then redrawn with
                        // the same paint rules as the initial preview.
                        clipart.setEraserSize(brushSize[0]);

                        drawPaint.setStrokeWidth(brushSize[0]);
                        if (smoothSize[0] > 2) {
                            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL);
                            drawPaint.setMaskFilter(blurMaskFilter);
                        } else {
                            drawPaint.setMaskFilter(null);
                        }

                        // A fresh bitmap is made on every change rather than clearing the old one,
                        // so the previous dot never shows through.
                        Bitmap drawingBitmap = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                        Canvas canvasDraw = new Canvas(drawingBitmap);
                        canvasDraw.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                        previewEraser.setImageBitmap(drawingBitmap);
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
                        // Smoothing changes only the blur radius, and the stroke width is
                        // reapplied so the preview stays consistent with the current brush size.
                        clipart.setEraserSmooth(smoothSize[0]);

                        drawPaint.setStrokeWidth(brushSize[0]);
                        if (smoothSize[0] > 2) {
                            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(smoothSize[0], BlurMaskFilter.Blur.NORMAL);
                            drawPaint.setMaskFilter(blurMaskFilter);
                        } else {
                            drawPaint.setMaskFilter(null);
                        }

                        Bitmap drawingBitmap = Bitmap.createBitmap(prevW, prevH, Bitmap.Config.ARGB_8888);
                        Canvas canvasDraw = new Canvas(drawingBitmap);
                        canvasDraw.drawPoint(prevW / 2f, prevH / 2f, drawPaint);
                        previewEraser.setImageBitmap(drawingBitmap);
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

        seekUseStickArtColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Color offset is progress − 180, so progress 180 gives 0 and progress 0 gives
                // −180. The sticker's other three adjustments are passed unchanged.
                clipart.colorFilter[3] = progress - 180;

                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0],
                        clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness is progress − 100, so the middle value 100 gives 0. The sticker's
                // colorFilter array uses the same index layout as bgColorFilter.
                clipart.colorFilter[0] = progress - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0],
                        clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Contrast is progress − 100, combined with the sticker's stored brightness,
                // saturation and color values.
                clipart.colorFilter[1] = progress - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0],
                        clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saturation is progress − 100, reapplied together with the other three stored
                // values.
                clipart.colorFilter[2] = progress - 100;
                clipart.image.setColorFilter(ColorFilterGenerators.adjustColor(clipart.colorFilter[0],
                        clipart.colorFilter[1], clipart.colorFilter[2], clipart.colorFilter[3]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekUseStickArtOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps to an alpha fraction; for example, 75 becomes 0.75.
                clipart.setOpacity((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekUseStickArtRotationX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as degrees of tilt around the horizontal axis.
                clipart.image.setRotationX(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekUseStickArtRotationY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as degrees of turn around the vertical axis.
                clipart.image.setRotationY(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shadowSizeFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The log prints the old size, because the new progress is stored only after it.
                Log.d("SHADOW", "SHADOW SIZE : " + clipart.shadows[0]);
                clipart.shadows[0] = progress;
                // The shadow is always rebuilt from originalBitmap at that bitmap's own size, so
                // repeated changes never add shadows on top of shadows. A size of 0 shows the
                // plain bitmap, which also keeps addShadow from getting a zero blur radius.
                if (clipart.shadows[0] > 0) {
                    clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, clipart.shadows[0], clipart.shadows[1], clipart.shadows[2]));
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
        });
        shadowHorizontalFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("SHADOW", "SHADOW X : " + clipart.shadows[1]);
                // Horizontal offset is progress − 128, so 128 centres the shadow and 200 shifts it
                // 72 px right. A redraw happens only while the size is above 0.
                clipart.shadows[1] = progress - 128;
                if (clipart.shadows[0] > 0) {
                    clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, clipart.shadows[0], clipart.shadows[1], clipart.shadows[2]));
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
        });

        ShadowVerticalFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("SHADOW", "SHADOW Y : " + clipart.shadows[2]);
                // Vertical offset uses the same −128 centring; for example, progress 100 moves the
                // shadow 28 px up.
                clipart.shadows[2] = progress - 128;
                if (clipart.shadows[0] > 0) {
                    clipart.image.setImageBitmap(addShadow(clipart.originalBitmap, clipart.originalBitmap.getHeight(), clipart.originalBitmap.getWidth(), Color.BLACK, clipart.shadows[0], clipart.shadows[1], clipart.shadows[2]));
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
        });

        clipart.btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A frozen sticker ignores delete. Otherwise the panels close, the opacity
                // controls hide, and the sticker view leaves the container.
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
     * Resource-id lists backing the three pickers, copied from confMain arrays each time a picker
     * is built.
     */
    ArrayList<Integer> bgOverlaySrc = new ArrayList<>();
    ArrayList<Integer> overlaySrc = new ArrayList<>();
    ArrayList<Integer> frameSrc = new ArrayList<>();

    /**
     * Position 0 clears the overlay, and any other position loads that resource into layerOverlay.
     * The click listener is set right after the adapter is built, because the adapter calls it
     * without a null check.
     */
    private void initRecyclerOverlay() {
        overlaySrc.clear();
        overlaySrc.addAll(Arrays.asList(confMain.overlaySource));

        bgscrollOverlay = (RecyclerView) findViewById(R.id.bgScrollOverlay);
        overlayAdapter = new BgOverlayAdapter(overlaySrc, ActivityFightCameraInsurance.this, 100, 100);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityFightCameraInsurance.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgscrollOverlay.setLayoutManager(mLayoutManager);
        bgscrollOverlay.setItemAnimator(new DefaultItemAnimator());
        bgscrollOverlay.setAdapter(overlayAdapter);
        overlayAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                if (position != 0)
                    Picasso.with(ActivityFightCameraInsurance.this).load(overlaySrc.get(position)).into(layerOverlay);
                else
                    layerOverlay.setImageBitmap(null);
            }
        });
    }

    /**
     * Same pattern as the overlay picker, but loading into layerFrame; position 0 again clears the
     * layer.
     */
    private void initRecyclerFrame() {
        frameSrc.clear();
        frameSrc.addAll(Arrays.asList(confMain.frameSource));

        bgScrollFrame = (RecyclerView) findViewById(R.id.bgScrollFrame);
        frameAdapter = new BgOverlayAdapter(frameSrc, ActivityFightCameraInsurance.this, 100, 100);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ActivityFightCameraInsurance.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bgScrollFrame.setLayoutManager(mLayoutManager);
        bgScrollFrame.setItemAnimator(new DefaultItemAnimator());
        bgScrollFrame.setAdapter(frameAdapter);
        frameAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                if (position != 0)
                    Picasso.with(ActivityFightCameraInsurance.this).load(frameSrc.get(position)).into(layerFrame);
                else
                    layerFrame.setImageBitmap(null);
            }
        });
    }

    BgOverlayAdapter frameAdapter;

    /**
     * Figure picker with 74×100 thumbnails. Tapping an item deselects everything, decodes the
     * figure into confHolder.sticker_Image, and only then builds the UseStickArt.
     */
    private void initRecyclerview() {
        bgOverlaySrc.clear();
        bgOverlaySrc.addAll(Arrays.asList(confMain.figureFrame));

        figureView = (RecyclerView) findViewById(R.id.figureView);
        mAdapter = new BgOverlayAdapter(bgOverlaySrc, ActivityFightCameraInsurance.this, 74, 100);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(ActivityFightCameraInsurance.this);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        figureView.setLayoutManager(mLayoutManager2);
        figureView.setItemAnimator(new DefaultItemAnimator());
        figureView.setAdapter(mAdapter);
        mAdapter.setOnClick(new BgOverlayAdapter.OnItemClicked() {
            @Override
            public void onItemClick(int position) {
                disableall();
                confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(), bgOverlaySrc.get(position));
                // Figures are square at two thirds of the screen width; for example, 1080 px gives
                // 720×720.
                final UseStickArt iCustomImageView = new UseStickArt(ActivityFightCameraInsurance.this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
                textImage.addView(iCustomImageView);
                iCustomImageView.setId(count++);
                showClipArtOptions(iCustomImageView);
                // Tapping the sticker later closes the panels and rebinds the shared controls to
                // it.
                iCustomImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inVisibility(null);
                        showClipArtOptions(iCustomImageView);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One-shot fetch of the online resource index from API_SERVER plus the package name. It
     * expects the caller to have created and shown pDialog, since both callbacks dismiss it. Each
     * call builds its own queue, which the callbacks stop.
     */
    void loadOnlineFrame() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, confMain.API_SERVER + getApplication().getPackageName(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        requestQueue.stop();
                        try {
                            // A response without resources, url or items throws a JSONException,
                            // which lands in the catch below as the same connection toast. The
                            // picker opens only after both values are stored.
                            confMain.jsonUrl = response.getJSONObject("resources").getString("url");
                            confMain.jsonResource = response.getJSONObject("resources").getJSONObject("items");
                            if (confMain.jsonResource != null) {
                                startActivityForResult(new Intent(ActivityFightCameraInsurance.this, ActivityFightOnlineLoan.class), RESULT_LOAD_ONLINE);
                            } else {
                                Toast.makeText(ActivityFightCameraInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityFightCameraInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                requestQueue.stop();
                Toast.makeText(ActivityFightCameraInsurance.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return to the screen.
        buttonNext = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        buttonNext = false;
    }

    //	Getting Circle Transformation
    public class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            if (squaredBitmap != source) {
                source.recycle();
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);

            // Drawing a circle with a clamped bitmap shader fills the disc with the squared image
            // and leaves the corners transparent.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            squaredBitmap.recycle();
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache transformed results apart from untransformed ones.
            return "circle";
        }
    }

    /**
     * The toggle row always becomes visible, while the opacity row follows the user's last
     * collapse choice.
     */
    public void showOpacityUseStickArt() {
        if (!hideLineOpacity) {
            linsekUseStickArtOpacity.setVisibility(View.VISIBLE);
        } else {
            linsekUseStickArtOpacity.setVisibility(View.GONE);
        }
        rlbtnHideLinOpacity.setVisibility(View.VISIBLE);
    }

    /**
     * Turns erase mode off on every sticker in the container. The non-eraser tool buttons call it.
     */
    public void disableEraseMode() {
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).setEraseMode(false);
            }
        }
    }

    /**
     * Deselects all stickers and returns the sticker tool bar to its neutral state, with every row
     * hidden and no icon highlighted. It runs before each new sticker is added, on container
     * touches, and at the start of inVisibility.
     */
    public void disableall() {
        showOpacityUseStickArt();
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).disableAll();
            }
        }

        stcLinColor.setVisibility(View.GONE);
        stcLinBrightness.setVisibility(View.GONE);
        stcLinContrast.setVisibility(View.GONE);
        stcLinSaturation.setVisibility(View.GONE);
        stcLinOpacity.setVisibility(View.GONE);
        stcLinRotationX.setVisibility(View.GONE);
        stcLinRotationY.setVisibility(View.GONE);
        stcLinShadowSize.setVisibility(View.GONE);
        stcLinShadowHorizontal.setVisibility(View.GONE);
        stcLinShadowVertical.setVisibility(View.GONE);
        stcLinEraser.setVisibility(View.GONE);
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
     * Gives every sticker the same filter as the background (or clears it when isApply is false),
     * so stickers match the chosen effect.
     */
    public void FilterAll(boolean isApply, Filter filter) {
        for (int i = 0; i < textImage.getChildCount(); i++) {
            if (textImage.getChildAt(i) instanceof UseStickArt) {
                ((UseStickArt) textImage.getChildAt(i)).setFilter(isApply, filter);
            }
        }
    }

    /**
     * Determine the rotation in degrees between the first two fingers
     *
     * @param event
     */
    private float rotation(MotionEvent event) {
        // The angle of the vector from finger 1 to finger 0, in degrees. For example, dx = 100 and
        // dy = 100 gives 45°.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; for example, offsets 3 and 4 give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers into the supplied PointF, so no new object is allocated
        // during a gesture.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void calculateAds() {
        // Starting from 0 with ADS_SHOW_COUNT 3, the first ad shows on the fifth tap. The counter
        // then resets to 1, so later ads come every fourth tap. The null intent asks for an ad
        // only.
        if (liveCountAd > confMain.ADS_SHOW_COUNT) {
            liveCountAd = 1;
            startActivityWithInterstitialAds(null);
        } else {
            liveCountAd++;
        }
    }

    private void visibility(View view) {
        // Only counts the tap toward the next interstitial; the view is not used.
        calculateAds();
    }

    /**
     * Closes bottom panels around a toolbar action. With null, every panel is hidden. With a view,
     * every panel is hidden except the one that button toggles itself: framesView for btnEffects,
     * bgScroll for btnbgs, linsek for btnop, and the overlay list and slider for btnOverlay.
     * photosFrame reveals the frame picker.
     */
    private void inVisibility(View view) {
        // disableall makes the opacity toggle row visible, so each case hides it again. The null
        // case leaves it shown for the newly selected sticker.
        disableall();
        if (view == null) {
            bgscrollOverlay.setVisibility(View.GONE);
            bgscrollOverlaysek.setVisibility(View.GONE);
            linsek.setVisibility(View.GONE);
            bgScroll.setVisibility(View.GONE);
            framesView.setVisibility(View.GONE);
            bgScrollFrame.setVisibility(View.GONE);
        } else {
            switch (view.getId()) {
                case R.id.btnEffects:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;
                case R.id.btnBackgrounds:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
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
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;
                case R.id.btnbgs:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;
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
                case R.id.btnOverlay:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    break;
                case R.id.btndone:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgScrollFrame.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                    break;
                case R.id.photosFrame:
                    rlbtnHideLinOpacity.setVisibility(View.GONE);
                    linsekUseStickArtOpacity.setVisibility(View.GONE);
                    linsek.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    framesView.setVisibility(View.GONE);
                    bgscrollOverlay.setVisibility(View.GONE);
                    // The frame picker is shown outright rather than toggled, so repeated taps
                    // keep it open.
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
                    break;
            }
        }
    }

    public boolean checkPermission(String permission) {
        // Reports the grant state only; unlike the methods below, it never triggers a request.
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below Marshmallow, permissions are granted at install, so it returns true. Otherwise a
     * missing permission triggers an asynchronous request with code 3 and returns false at once;
     * the answer arrives in onRequestPermissionsResult.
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
        } else {
            return true;
        }
    }

    /**
     * Same pattern as the read check, using request code 2.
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
        } else {
            return true;
        }
    }

    /**
     * Same pattern, using request code 4 for the camera.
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
        } else {
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so there is nothing to act on.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Code 0 comes from onActivityResult, when a picked image needed read access
                // before cropping could start.
                if (mCropImageUri != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCropImageActivity(mCropImageUri);
                }
                break;
        }

        // Granting any one permission chains into checking the rest. A still-missing read or write
        // permission is requested next, and the camera check runs only once both are held.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isReadStoragePermissionGranted() && isWriteStoragePermissionGranted()) {
            isCameraPermissionGranted();
        }

    }

    /**
     * The name is "Img" followed by the local time in yyyy-MM-dd-HH.mm.ss form. Two saves in the
     * same second therefore get the same name, and the second overwrites the first.
     */
    private void saveImageToExternalStorage() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
        Date date = new Date();
        String filename = "Img" + dateFormat.format(date);
        saveImage(filename);
    }

    /**
     * Writes confTwoAttorney.saveBitmap as a quality-100 JPEG into a folder named after the app at
     * the external storage root, creating the folder if needed. The write is tried only when the
     * storage is fully mounted; a read-only or missing card just shows a toast.
     */
    private void saveImage(String imageName) {
        imageName = imageName.concat(".jpg");
        final String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File saveFile;
            Bitmap bitmap = confTwoAttorney.saveBitmap;
            File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + getResources().getString(R.string.app_name));
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            saveFile = new File(storageDir, imageName);
            // try-with-resources closes the stream even when compress or the toast throws. An
            // IOException returns early, so the gallery scan, the saved path and the result screen
            // happen only after a successful write.
            try (OutputStream fOutputStream = new FileOutputStream(saveFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
                Toast.makeText(this,
                        "Image saved " + storageDir.toString(), Toast.LENGTH_SHORT)
                        .show();
                fOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this,
                        "Oops, the media card is not available for writing.", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The file is announced to the media scanner, and its path is stored for the result
            // screen before navigating there.
            refreshGallery(saveFile);
            confTwoAttorney.saveBitmapUri = saveFile.getPath();
            goToFinishIntent();
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Toast.makeText(this,
                    "Oops, the media card is not available for writing.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this,
                    "Problem! The media card is not available. Is it in the phone and mounted?", Toast.LENGTH_SHORT)
                    .show();
            // The write permission is asked again only when the system says a rationale should be
            // shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isWriteStoragePermissionGranted();
            }
        }
    }

    private void goToFinishIntent() {
        // The result screen opens through the ad helper, so it may appear after an interstitial.
        startActivityWithInterstitialAds(new Intent(getApplicationContext(), ActivityFightResultMoney.class));
    }

    // Tell the media scanner about the new file so that it is immediately available to the user.
    private void refreshGallery(File saveFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(saveFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Renders the view and its children into a new ARGB bitmap at the view's current size. The
     * view must already be laid out, since createBitmap rejects a width or height of 0.
     */
    private Bitmap getImageFromView(RelativeLayout v) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view inside the canvas
        v.draw(canvas);
        v.invalidate();
        //Return the bitmap
        return returnedBitmap;
    }


    /**
     * Adds value to the red, green and blue channels and leaves alpha alone. For example, +40
     * turns (100, 150, 200) into (140, 190, 240), and channels are clamped at 255.
     */
    public static ColorMatrixColorFilter brightNess(int value) {
        ColorMatrix cmSaturation = new ColorMatrix();
        float[] mArraySaturation = new float[]{
                1, 0, 0, 0, value, //
                0, 1, 0, 0, value, //
                0, 0, 1, 0, value, //
                0, 0, 0, 1, 0 };
        cmSaturation.set(mArraySaturation);
        return new ColorMatrixColorFilter(cmSaturation);
    }

    /**
     * Builds the filter thumbnails from the current background. The caller checks
     * isBackgroundExist first, because the cast assumes imgbg holds a BitmapDrawable. Fields
     * effect0 to effect13 map to view ids effect1 to effect14.
     */
    private void effectsFrames() {
        bg = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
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

        // The thumbnails are rebuilt on every press of the effects button, so they always reflect
        // the current effectBase.
        effectsBg();
    }


    private void effectsBg() {
        // The Handler is created on the main thread, so this work runs on the UI thread after the
        // current click finishes.
        Handler myHandlerbg = new Handler();
        myHandlerbg.post(new Runnable() {

            @Override
            public void run() {
                bg = effectBase;
                // The thumbnails come from effectBase rather than the displayed bitmap, so they
                // show each effect applied to the unfiltered base.
                effectThumb = Bitmap.createScaledBitmap(bg, 90, 90, false);

                effect0.setImageBitmap(effectThumb);

                final Filter filter1 = SampleFilters.getBlueMessFilter();
                // Each filter gets its own mutable ARGB_8888 copy, because processFilter writes
                // into the bitmap it is given; without copies the thumbnails would stack effects.
                Bitmap bit1 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect1.setImageBitmap(filter1.processFilter(bit1));

                final Filter filter2 = SampleFilters.getLimeStutterFilter();
                Bitmap bit2 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect2.setImageBitmap(filter2.processFilter(bit2));

                final Filter filter3 = SampleFilters.getNightWhisperFilter();
                Bitmap bit3 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect3.setImageBitmap(filter3.processFilter(bit3));

                final Filter filter4 = SampleFilters.getStarLitFilter();
                Bitmap bit4 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect4.setImageBitmap(filter4.processFilter(bit4));

                final Filter filter5 = SampleFilters.getAweStruckVibeFilter();
                Bitmap bit5 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect5.setImageBitmap(filter5.processFilter(bit5));

                final Filter filter6 = new Filter();
                // Tone curves map input levels to output levels (0–255) per channel. The rgb curve
                // drops 63 to 56 and lifts 194 to 201, a mild contrast boost, while the red curve
                // lifts midtones, for example 93 to 104.
                final Point[] rgb = new Point[]{new Point(0, 0), new Point(63f, 56f), new Point(128f, 128f), new Point(194f, 201f), new Point(255f, 255f),};
                final Point[] blue = new Point[]{new Point(0, 0), new Point(61f, 59f), new Point(91f, 88f), new Point(177f, 171f), new Point(223f, 220f), new Point(255f, 255f),};
                final Point[] green = new Point[]{new Point(0, 0), new Point(40f, 40f), new Point(91f, 92f), new Point(161f, 161f), new Point(226f, 226f), new Point(255f, 255f),};
                final Point[] red = new Point[]{new Point(0, 0), new Point(42f, 48f), new Point(93f, 104f), new Point(161f, 173f), new Point(223f, 229f), new Point(255f, 255f),};
                filter6.addSubFilter(new ToneCurveSubFilter(rgb, red, green, blue));
                Bitmap bit6 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                effect6.setImageBitmap(filter6.processFilter(bit6));

                Bitmap bit7 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter7 = UseEffectFilter.getDessert();
                effect7.setImageBitmap(filter7.processFilter(bit7));

                Bitmap bit8 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter8 = UseEffectFilter.getCherryBlossom();
                effect8.setImageBitmap(filter8.processFilter(bit8));

                Bitmap bit9 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter9 = UseEffectFilter.getBeachChic();
                effect9.setImageBitmap(filter9.processFilter(bit9));

                Bitmap bit10 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter10 = UseEffectFilter.getSkyLine();
                effect10.setImageBitmap(filter10.processFilter(bit10));

                Bitmap bit11 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter11 = UseEffectFilter.getVintageVixen();
                effect11.setImageBitmap(filter11.processFilter(bit11));

                Bitmap bit12 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter12 = UseEffectFilter.getVintageScape();
                effect12.setImageBitmap(filter12.processFilter(bit12));

                Bitmap bit13 = effectThumb.copy(Bitmap.Config.ARGB_8888, true);
                final Filter filter13 = UseEffectFilter.getLove();
                effect13.setImageBitmap(filter13.processFilter(bit13));

                effect0.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The no-effect thumbnail restores the original snapshot and makes it the
                        // filter base again. This also drops a mirror applied by btnedit, and it
                        // clears the filter on every sticker.
                        imgbg.setImageBitmap(scaleBmp);
                        effectBase = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                        FilterAll(false, filter1);
                    }
                });

                effect1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Every effect filters a fresh copy of effectBase, so effectBase itself
                        // stays unfiltered and switching effects never compounds them.
                        Bitmap copy1 = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter1.processFilter(copy1));
                        FilterAll(true, filter1);
                    }
                });

                effect2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter2.processFilter(effectCopy));
                        FilterAll(true, filter2);
                    }
                });

                effect3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter3.processFilter(effectCopy));
                        FilterAll(true, filter3);
                    }
                });

                effect4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter4.processFilter(effectCopy));
                        FilterAll(true, filter4);
                    }
                });

                effect5.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter5.processFilter(effectCopy));
                        FilterAll(true, filter5);
                    }
                });

                effect6.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter6.processFilter(effectCopy));
                        FilterAll(true, filter6);
                    }
                });

                effect7.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter7.processFilter(effectCopy));
                        FilterAll(true, filter7);
                    }
                });

                effect8.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter8.processFilter(effectCopy));
                        FilterAll(true, filter8);
                    }
                });

                effect9.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter9.processFilter(effectCopy));
                        FilterAll(true, filter9);
                    }
                });

                effect10.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter10.processFilter(effectCopy));
                        FilterAll(true, filter10);
                    }
                });

                effect11.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter11.processFilter(effectCopy));
                        FilterAll(true, filter11);
                    }
                });

                effect12.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter12.processFilter(effectCopy));
                        FilterAll(true, filter12);
                    }
                });

                effect13.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        effectCopy = effectBase.copy(Bitmap.Config.ARGB_8888, true);
                        imgbg.setImageBitmap(filter13.processFilter(effectCopy));
                        FilterAll(true, filter13);
                    }
                });
            }
        });
    }


    //Public Methods
    public Bitmap addShadow(Bitmap bm, int dstHeight, int dstWidth, int color, int size, float dx,
                            float dy) {
        // Builds a drop shadow behind bm on a dstWidth×dstHeight canvas. bm is fitted, centred,
        // into the canvas minus the offset, so the shifted shadow still fits. For example, 400×400
        // with dx = dy = 20 fits the image into 380×380. The ALPHA_8 mask keeps only coverage,
        // since the shadow color is applied later.
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);

        Matrix scaleToFit = new Matrix();
        RectF src = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF dst = new RectF(0, 0, dstWidth - dx, dstHeight - dy);
        scaleToFit.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        Matrix dropShadow = new Matrix(scaleToFit);
        dropShadow.postTranslate(dx, dy);

        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bm, scaleToFit, paint);
        // SRC_OUT keeps the shifted copy only where the unshifted image left the mask empty. The
        // mask ends up holding just the part of the shadow that peeks out from behind the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bm, dropShadow, paint);

        // size is the blur radius and must be above zero; the seek-bar callers only get here when
        // the size is positive.
        BlurMaskFilter filter = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        // The blurred mask is painted in the shadow color first, and the fitted image is drawn
        // over it, so the shadow sits behind.
        retCanvas.drawBitmap(mask, 0, 0, paint);
        retCanvas.drawBitmap(bm, scaleToFit, null);
        // The mask is only an intermediate and is freed at once; only ret leaves the method.
        mask.recycle();
        return ret;
    }

    /**
     * Horizontal thumbnail list of drawable resource ids, shared by the frame, overlay and figure
     * pickers. setOnClick must be called before any item is tapped, because a tap calls onClick
     * without a null check.
     */
    static class BgOverlayAdapter extends RecyclerView.Adapter<BgOverlayAdapter.MyViewHolder> {

        Context context;
        ArrayList<Integer> imageList;
        private OnItemClicked onClick;
        /**
         * Thumbnail target size as [width, height] in pixels; centerInside keeps the aspect ratio
         * within that box.
         */
        int[] size = new int[2];

        public BgOverlayAdapter(ArrayList<Integer> imageList, Context context, int width, int height) {

            this.imageList = imageList;
            this.context = context;
            size[0] = width;
            size[1] = height;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_bgoverlay, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The click handler captures the position at bind time and passes it to the picker,
            // which uses it to index the same list.
            Picasso.with(context).load(imageList.get(position)).resize(size[0], size[1]).centerInside().into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {

            return imageList.size();
        }

        public void setOnClick(OnItemClicked onClick) {
            this.onClick = onClick;
        }

        public interface OnItemClicked {
            public void onItemClick(int position);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public MyViewHolder(View view) {
                super(view);

                image = (ImageView) view.findViewById(R.id.bgOverlayImg);
            }
        }
    }

    /**
     * Decides whether a captured photo is shown. After btnlock clears the image, getDrawable
     * returns null; the resulting exception is caught, so the user gets the "take photo first"
     * toast and false instead of a crash.
     */
    boolean isBackgroundExist() {
        int width = 0;
        try {
            width = ((BitmapDrawable) imgbg.getDrawable()).getBitmap().getWidth();
        } catch (Exception e) {
            Toast.makeText(this, "Please take photo first!", Toast.LENGTH_LONG).show();
            return false;
        }
        return width > 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrowBackBtn:
                finish();
                break;

            // Counts the tap toward ads, closes other panels, and requires a photo before building
            // the filter thumbnails and toggling their strip.
            case R.id.btnEffects:
                visibility(v);
                inVisibility(v);
                if (!isBackgroundExist())
                    break;

                effectsFrames();
                if (framesView.getVisibility() == View.GONE) {
                    framesView.setVisibility(View.VISIBLE);
                } else {
                    framesView.setVisibility(View.GONE);
                }

                break;

            case R.id.btnBackgrounds:
                visibility(v);
                inVisibility(v);
                // Opens the sticker picker; its RESULT_OK adds a sticker a third of the screen
                // wide.
                startActivityForResult(new Intent(ActivityFightCameraInsurance.this, ActivityFightStickersMesothelioma.class), RESULT_LOAD_STICKER);
                break;

            case R.id.btnbgs:
                visibility(v);
                inVisibility(v);
                // Same fetch-or-open logic as figureMore: the index is fetched once and cached in
                // confMain, and later taps open the picker directly.
                if (confMain.jsonUrl.equals("") || confMain.jsonResource == null) {
                    pDialog = new ProgressDialog(ActivityFightCameraInsurance.this);
                    pDialog.setCancelable(false);
                    pDialog.setMessage("Please wait...");
                    pDialog.show();
                    loadOnlineFrame();
                } else {
                    startActivityForResult(new Intent(ActivityFightCameraInsurance.this, ActivityFightOnlineLoan.class), RESULT_LOAD_ONLINE);
                }

                break;

            case R.id.btnedit:
                visibility(v);
                inVisibility(v);

                if (!isBackgroundExist())
                    break;

                // Mirroring replaces effectBase, so later filters apply to the mirrored image
                // until effect0 restores the snapshot. The meaning of the 2 argument lies in
                // UseEffectLibrary.
                effectBase = ((BitmapDrawable) imgbg.getDrawable()).getBitmap();
                effectBase = UseEffectLibrary.doMirror(effectBase, 2);
                imgbg.setImageBitmap(effectBase);
                break;

            case R.id.userFonts:
                inVisibility(v);
                startActivityForResult(new Intent(ActivityFightCameraInsurance.this, ActivityFightTextMortgage.class), RESULT_LOAD_TEXT);
                break;

            case R.id.btndone:
                if (!isBackgroundExist())
                    break;

                // Stickers are deselected and panels closed before rendering, so selection
                // controls are not baked into the saved image.
                buttonNext = true;
                disableall();
                inVisibility(v);
                confTwoAttorney.saveBitmap = getImageFromView(relativeBg);

                // If either storage permission is missing, a request is started and the save stops
                // here. The user has to tap done again after granting.
                if (!isReadStoragePermissionGranted() || !isWriteStoragePermissionGranted()) {
                    Toast.makeText(this, "App need write permission!", Toast.LENGTH_LONG).show();
                    break;
                }
                saveImageToExternalStorage();
                break;

            case R.id.photosFrame:
                visibility(v);
                inVisibility(v);
                break;

            case R.id.photosImg:
                inVisibility(v);
                onSelectImageClick(v);
                break;

            case R.id.btnlock:
                visibility(v);
                if (!isBackgroundExist())
                    break;

                // Retake: brings the camera controls back and empties the background, so the next
                // snapshot replaces it. It requires an existing photo first.
                linCamera.setVisibility(View.VISIBLE);

                imgbg.invalidate();
                imgbg.setImageBitmap(null);
                break;

            //Clipart
            case R.id.stcColor:
                // Shows the four color rows (hue, brightness, contrast, saturation), highlights
                // the color tool and turns erase mode off for all stickers.
                stcLinColor.setVisibility(View.VISIBLE);
                stcLinBrightness.setVisibility(View.VISIBLE);
                stcLinContrast.setVisibility(View.VISIBLE);
                stcLinSaturation.setVisibility(View.VISIBLE);
                stcLinOpacity.setVisibility(View.GONE);
                stcLinRotationX.setVisibility(View.GONE);
                stcLinRotationY.setVisibility(View.GONE);
                stcLinShadowSize.setVisibility(View.GONE);
                stcLinShadowHorizontal.setVisibility(View.GONE);
                stcLinShadowVertical.setVisibility(View.GONE);
                stcLinEraser.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorCustom6)));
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
                disableEraseMode();
                break;

            case R.id.stcOpacity:
                // Shows only the opacity row and highlights the opacity tool.
                stcLinColor.setVisibility(View.GONE);
                stcLinBrightness.setVisibility(View.GONE);
                stcLinContrast.setVisibility(View.GONE);
                stcLinSaturation.setVisibility(View.GONE);
                stcLinOpacity.setVisibility(View.VISIBLE);
                stcLinRotationX.setVisibility(View.GONE);
                stcLinRotationY.setVisibility(View.GONE);
                stcLinShadowSize.setVisibility(View.GONE);
                stcLinShadowHorizontal.setVisibility(View.GONE);
                stcLinShadowVertical.setVisibility(View.GONE);
                stcLinEraser.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorCustom6)));
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }
                disableEraseMode();
                break;

            case R.id.stc3D:
                stcLinColor.setVisibility(View.GONE);
                stcLinBrightness.setVisibility(View.GONE);
                stcLinContrast.setVisibility(View.GONE);
                stcLinSaturation.setVisibility(View.GONE);
                stcLinOpacity.setVisibility(View.GONE);
                // Shows the two tilt rows that drive setRotationX and setRotationY.
                stcLinRotationX.setVisibility(View.VISIBLE);
                stcLinRotationY.setVisibility(View.VISIBLE);
                stcLinShadowSize.setVisibility(View.GONE);
                stcLinShadowHorizontal.setVisibility(View.GONE);
                stcLinShadowVertical.setVisibility(View.GONE);
                stcLinEraser.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorCustom6)));
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round);

                    stcShadow.setImageTintList(null);
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round_white);
                }
                disableEraseMode();
                break;

            case R.id.stcShadow:
                stcLinColor.setVisibility(View.GONE);
                stcLinBrightness.setVisibility(View.GONE);
                stcLinContrast.setVisibility(View.GONE);
                stcLinSaturation.setVisibility(View.GONE);
                stcLinOpacity.setVisibility(View.GONE);
                stcLinRotationX.setVisibility(View.GONE);
                stcLinRotationY.setVisibility(View.GONE);
                // Shows the three shadow rows: size, horizontal offset and vertical offset.
                stcLinShadowSize.setVisibility(View.VISIBLE);
                stcLinShadowHorizontal.setVisibility(View.VISIBLE);
                stcLinShadowVertical.setVisibility(View.VISIBLE);
                stcLinEraser.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    stcColor.setImageTintList(null);
                    stcColor.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcEraser.setImageTintList(null);
                    stcEraser.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcOpacity.setImageTintList(null);
                    stcOpacity.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stc3d.setImageTintList(null);
                    stc3d.setBackgroundResource(R.drawable.splash_bg_round_white);

                    stcShadow.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorCustom6)));
                    stcShadow.setBackgroundResource(R.drawable.splash_bg_round);
                }
                disableEraseMode();
                break;

            case R.id.btnop:
                visibility(v);
                inVisibility(v);

                if (!isBackgroundExist())
                    break;

                // Toggles the background adjustment panel. Its four sliders are rebound on every
                // tap, which is harmless because each listener only writes its own index of
                // bgColorFilter.
                if (linsek.getVisibility() == View.GONE) {
                    linsek.setVisibility(View.VISIBLE);
                } else {
                    linsek.setVisibility(View.GONE);
                }
                sekbrigt.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Background brightness is progress − 100, so 100 is neutral.
                        bgColorFilter[0] = progress - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                sekcontrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        bgColorFilter[1] = progress - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                sekop.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        bgColorFilter[2] = progress - 100;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                sekcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Background color offset is progress − 180, matching the sticker color
                        // slider.
                        bgColorFilter[3] = progress - 180;
                        imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                break;

            case R.id.reset_filter:
                // Zeroes all four background adjustments and reapplies the filter with them,
                // without moving the slider positions.
                bgColorFilter[0] = bgColorFilter[1] = bgColorFilter[2] = bgColorFilter[3] = 0;
                imgbg.setColorFilter(ColorFilterGenerators.adjustColor(bgColorFilter[0], bgColorFilter[1], bgColorFilter[2], bgColorFilter[3]));
                break;

            case R.id.btnOverlay:
                visibility(v);
                inVisibility(v);
                // The opacity listener is attached when the overlay panel opens; the starting
                // alpha of 0.5 was set in onCreate.
                if (bgscrollOverlay.getVisibility() == View.GONE) {
                    bgscrollOverlay.setVisibility(View.VISIBLE);
                    bgscrollOverlaysek.setVisibility(View.VISIBLE);
                    sekopOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            layerOverlay.setAlpha((float) progress / 100);
                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

                } else {
                    bgscrollOverlay.setVisibility(View.GONE);
                    bgscrollOverlaysek.setVisibility(View.GONE);
                }
                break;

            case R.id.textImage:
                // Treats a tap on the sticker container like tapping empty space and closes every
                // panel.
                inVisibility(null);
                break;

        }
    }


    public void onSelectImageClick(View view) {
        // Opens the CropImage chooser. Its result comes back with PICK_IMAGE_CHOOSER_REQUEST_CODE
        // in onActivityResult.
        CropImage.startPickImageActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick and 3000 branches are linked by else. The later checks are separate ifs,
        // and since their request codes differ, a single result still triggers at most one
        // sticker.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                // Request code 0 is the one onRequestPermissionsResult uses to resume cropping
                // with mCropImageUri.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                startCropImageActivity(imageUri);
            }
        } else if (requestCode == 3000 && resultCode == RESULT_OK) {
            // Code 3000 turns the shared final bitmap into a square sticker two thirds of the
            // screen wide.
            confHolder.sticker_Image = confTwoAttorney.finalBitmap;
            disableall();
            final UseStickArt iCustomImageView = new UseStickArt(this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
            textImage.addView(iCustomImageView);
            iCustomImageView.setId(count++);
            showClipArtOptions(iCustomImageView);
            iCustomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(iCustomImageView);
                }
            });
        }

        if (requestCode == RESULT_LOAD_TEXT && resultCode == RESULT_OK) {
            disableall();
            // Text stickers are half as tall as they are wide; for example, a 1080 px screen gives
            // 720×360.
            final UseStickArt iCustomImageView = new UseStickArt(this, confTwoAttorney.screenWidth * 2 / 3, (confTwoAttorney.screenWidth * 2 / 3) / 2);
            textImage.addView(iCustomImageView);
            iCustomImageView.setId(count++);
            showClipArtOptions(iCustomImageView);
            iCustomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(iCustomImageView);
                }
            });
        }


        if (requestCode == RESULT_LOAD_STICKER && resultCode == RESULT_OK) {
            disableall();
            // Stickers from the sticker picker are a third of the screen width; 1080 px gives
            // 360×360.
            final UseStickArt iCustomImageView = new UseStickArt(this, confTwoAttorney.screenWidth / 3, confTwoAttorney.screenWidth / 3);
            textImage.addView(iCustomImageView);
            iCustomImageView.setId(count++);
            showClipArtOptions(iCustomImageView);
            iCustomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(iCustomImageView);
                }
            });
        }
        if (requestCode == RESULT_LOAD_ONLINE && resultCode == RESULT_OK) {
            disableall();
            // Online resources use the same two-thirds square as figures and cropped photos.
            final UseStickArt iCustomImageView = new UseStickArt(this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
            textImage.addView(iCustomImageView);
            iCustomImageView.setId(count++);
            showClipArtOptions(iCustomImageView);
            iCustomImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inVisibility(null);
                    showClipArtOptions(iCustomImageView);
                }
            });
        }


        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                confTwoAttorney.cropImageUri = result.getUri();
                // The cropped file is decoded into the shared final bitmap and set as the sticker
                // image before the sticker is constructed.
                confTwoAttorney.finalBitmap = BitmapFactory.decodeFile(result.getUri().getPath());
                confHolder.sticker_Image = confTwoAttorney.finalBitmap;

                disableall();
                final UseStickArt iCustomImageView = new UseStickArt(this, confTwoAttorney.screenWidth * 2 / 3, confTwoAttorney.screenWidth * 2 / 3);
                textImage.addView(iCustomImageView);
                iCustomImageView.setId(count++);
                showClipArtOptions(iCustomImageView);
                iCustomImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inVisibility(null);
                        showClipArtOptions(iCustomImageView);
                    }
                });
            }
        }
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {
        // Starts the crop screen with guidelines and multi-touch enabled; its result returns with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }


    @Override
    public void onBackPressed() {

        // Back never leaves directly, because super is not called. Only the Exit button finishes
        // the activity, discarding unsaved edits, while Continue just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to go back without save image?");
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

}
