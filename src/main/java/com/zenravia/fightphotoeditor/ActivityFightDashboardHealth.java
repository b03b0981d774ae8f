/*
 * Runs the app's home screen: onCreate fetches a remote JSON config with Volley and binds four
 * card buttons. loadJsonObj reads that config and either enables AdMob and StartApp and shows a
 * banner, or shows an overlay promoting another app. Every navigation from the buttons or after
 * cropping goes through startActivityWithInterstitialAds, which picks an interstitial from the
 * enabled networks before or around starting the target screen. Picking an image goes from the
 * crop library's chooser to its cropper, and the cropped URI is stored in confTwoAttorney before
 * ActivityFightInsurance opens. Ad flags, level and resource data are shared through static fields
 * of confMain, written by loadJsonObj and read by the ad methods, so until the response arrives
 * those methods see whatever values confMain already holds.
 */
package com.zenravia.fightphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFightDashboardHealth extends Activity {

    /**
     * Card buttons bound in onCreate; btn_camera is bound to the rateme_btn view and opens
     * ActivityFightCameraInsurance.
     */
    CardView btn_gallery, btn_privacy, btn_camera, btn_savedimage;
    /**
     * Volley queue created in onCreate before any request is added; the config fetch and the
     * feedback PUT share it, and onDestroy stops it.
     */
    RequestQueue queue;
    RelativeLayout warning;
    ImageView warning_image;
    TextView warning_title, warning_text, face1;
    Button warning_button;
    /**
     * Created lazily by initAdmobInterstitial, from showBannerAdmobApp or from the first
     * showInterstitialAdmob call; it stays null until then, which showInterstitialAdmob checks.
     */
    private InterstitialAd mInterstitialAd;


    public static final int RequestPermissionCode = 123;
    public static final int PERMISSION_REQUEST_CODE = 200;

    String[] appPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    ImageView imageLauncher;

    /**
     * Picked image URI kept while the read-storage request with code 0 is pending, so
     * onRequestPermissionsResult can resume cropping it.
     */
    Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including those in loadJsonObj's
        // response callback.
        setContentView(R.layout.activity_pick_image);

        //on old devices (API 19 and below) update the security provider
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Failures are ignored so startup continues with the existing security provider.
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (Exception e) {
            }
        }

        //start volley queue request
        queue = Volley.newRequestQueue(this);
        // Queued early so the config can arrive while the views below are bound; Volley delivers
        // the response later on the main thread.
        loadJsonObj();


        btn_gallery = (CardView) findViewById(R.id.gallery_btn);
        btn_privacy = (CardView) findViewById(R.id.privacy_btn);
        btn_camera = (CardView) findViewById(R.id.rateme_btn);
        btn_savedimage = (CardView) findViewById(R.id.btn_savedimage);

        //warning
        warning = (RelativeLayout) findViewById(R.id.warning);
        warning_title = (TextView) findViewById(R.id.warning_title);
        warning_text = (TextView) findViewById(R.id.warning_text);
        warning_image = (ImageView) findViewById(R.id.warning_image);
        warning_button = (Button) findViewById(R.id.warning_button);

        // Walks read, then write, then camera permission; each check requests its permission and
        // returns false when it is missing, so only the first missing one is asked for now and
        // onRequestPermissionsResult continues the chain.
        if (isReadStoragePermissionGranted()) {
            if (isWriteStoragePermissionGranted()) {
                isCameraPermissionGranted();
            }
        }

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser's result comes back to onActivityResult.
                onSelectImageClick(view);
            }
        });

        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityFightDashboardHealth.this, ActivityFightPrivacyPolicy.class);
                // Routed through the ad helper, which may show an interstitial before or after
                // starting the screen.
                startActivityWithInterstitialAds(intent);
            }
        });

        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityFightDashboardHealth.this, ActivityFightCameraInsurance.class);
                startActivityWithInterstitialAds(intent);
            }
        });


        btn_savedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityFightDashboardHealth.this, ActivityFightGalleryBank.class);
                startActivityWithInterstitialAds(intent);
            }
        });

        // Rating dialog built and shown on each onCreate with threshold 4 and session 2; a
        // submitted feedback form is forwarded to the server below.
        new RatingDialog.Builder(this)
                .threshold(4)
                .session(2)
                .onRatingBarFormSumbit(
                        new RatingDialog.Builder.RatingDialogFormListener() {
                            @Override
                            public void onFormSubmitted(String feedback) {
                                JSONObject jsonBody = new JSONObject();
                                try {
                                    // A JSONException here is only printed, so the request still
                                    // goes out with whichever fields were set.
                                    jsonBody.put("package_name", getApplication().getPackageName());
                                    jsonBody.put("feedback", feedback);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // PUT to confMain.SERVER plus api/feedback; the thank-you toast
                                // appends the response's status field, and a response without that
                                // field is only logged.
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, confMain.SERVER + "api/feedback", jsonBody, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        try {
                                            Toast.makeText(ActivityFightDashboardHealth.this, "Thank you for your feedback! " + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.printStackTrace();
                                        Toast.makeText(ActivityFightDashboardHealth.this, "Sorry! Please check your network", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                queue.add(jsonObjectRequest);
                            }
                        }
                )
                .build()
                .show();

    }

    /**
     * Adds one medium-rectangle banner to mainAds; loadJsonObj calls it after the ad flags are
     * set, so each successful config load adds one banner.
     */
    void showBannerAdsRandom() {
        AdSize defaultAdMobAdsSize = AdSize.MEDIUM_RECTANGLE;

        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            // nextInt(6) yields 0 to 5, so only 4 and 5 pick StartApp: 2 in 6 chances for StartApp
            // and 4 in 6 for AdMob when both are enabled.
            if (rand.nextInt(6) > 3) {
                //startapp
                showBannerStartApp(0);
            } else {
                //admob
                showBannerAdmobApp(defaultAdMobAdsSize);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showBannerAdmobApp(defaultAdMobAdsSize);
        } else if (confMain.ENABLE_STARTAPP_ADS) {
            showBannerStartApp(0);
        }
    }

    /**
     * Uses the same 2-in-6 StartApp split as the banner when both networks are enabled; with
     * neither enabled it just starts the intent, and a null intent does nothing.
     */
    void startActivityWithInterstitialAds(final Intent intent) {
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random rand = new Random();
            if (rand.nextInt(6) > 3) {
                //startapp
                showInterstitialStartApp(intent);
            } else {
                //admob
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
     * Adds an AdMob banner of the given size to mainAds, centered horizontally. It then preloads
     * an interstitial without showing it, so a later navigation can use an ad that is already
     * loading.
     */
    void showBannerAdmobApp(AdSize adSize) {
        if (confMain.ENABLE_ADMOB_ADS) {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainAds);

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(getString(R.string.banner_id));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            AdRequest adRequest = new AdRequest.Builder().build();
            mainLayout.addView(mAdView, params);
            mAdView.loadAd(adRequest);

            initAdmobInterstitial(false, null);
        }
    }

    /**
     * Replaces mInterstitialAd with a fresh ad, starts loading it and installs a listener that
     * requests a new ad after each close.
     */
    void initAdmobInterstitial(boolean showOnLoad, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Set after loadAd; showInterstitialAdmob replaces this listener whenever it is given a
        // non-null intent.
        mInterstitialAd.setAdListener(new AdListener() {
            //load the next interstitial once this one is closed
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // Loading has only just begun, so unless isLoaded already reports true, the intent starts
        // at once without an ad.
        if (showOnLoad)
            showInterstitialAdmob(intent);
    }

    /**
     * Shows the AdMob interstitial and starts the intent when the ad closes, or starts the intent
     * at once if no ad is loaded. A null intent only shows the ad. When the ad object exists but
     * AdMob is disabled, nothing happens and the intent is not started.
     */
    void showInterstitialAdmob(final Intent intent) {
        if (mInterstitialAd == null) {
            // The nested call finds mInterstitialAd set and takes the else branch.
            initAdmobInterstitial(true, intent);
        } else {
            if (confMain.ENABLE_ADMOB_ADS) {
                if (intent != null) {
                    // Replaces the reload-on-close listener: a new ad is requested here only when
                    // ADS_LEVEL is MEDIUM or HARD, and the intent starts after the ad is
                    // dismissed.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (confMain.ADS_LEVEL.equals("MEDIUM") || confMain.ADS_LEVEL.equals("HARD")) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                mInterstitialAd.loadAd(adRequest);
                            }
                            // Proceed to the next code:
                            startActivity(intent);
                        }
                    });
                }
                // With no loaded ad, navigation goes ahead immediately instead of waiting.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Adds a StartApp view to mainAds: type 0 gives an Mrec and any other value gives a Banner;
     * both callers here pass 0.
     */
    void showBannerStartApp(int bannerType) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainAds);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (bannerType == 0) {
                Mrec mAdBanner = new Mrec(this);
                mainLayout.addView(mAdBanner, params);
            } else {
                Banner mAdBanner = new Banner(this);
                mainLayout.addView(mAdBanner, params);
            }
        }
    }

    /**
     * Does nothing when StartApp is disabled. The target screen is started before the StartApp ad
     * is requested, so navigation never waits on the ad.
     */
    void showInterstitialStartApp(final Intent intent) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            if (intent != null)
                startActivity(intent);
            StartAppAd.showAd(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the StartApp SDK handle the back press before the activity finishes.
        if (confMain.ENABLE_STARTAPP_ADS) {
            StartAppAd.onBackPressed(this);
        }

        super.onBackPressed();
    }

    /**
     * Returns true when read storage is granted or the device is below Android 6. Otherwise it
     * requests the permission with code 3 and returns false, so the caller's chain stops until the
     * dialog result arrives.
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
     * Fetches the config at API_SERVER followed by this package name. If the code field matches
     * the literal checked below, the response sets confMain's ad count, level and network flags
     * and saves both flags to default shared preferences. It then starts the enabled SDKs, shows a
     * banner and stores the resource data. Any other code shows the promotion overlay. A
     * JSONException is only printed, so every step after the failing field is skipped.
     */
    private void loadJsonObj() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, confMain.API_SERVER + getApplication().getPackageName(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("JSON", response.toString());
                    if (response.getString("code").equals("sukses")) {

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityFightDashboardHealth.this.getApplicationContext());

                        // ADS_LEVEL is read later by showInterstitialAdmob to decide whether to
                        // reload after a close.
                        confMain.ADS_SHOW_COUNT = Integer.parseInt(response.getString("ads_show_count"));
                        confMain.ADS_LEVEL = response.getString("ads_level");

                        // Only the exact string on enables a network; any other value is saved and
                        // applied as false.
                        boolean currentStartappstatus = response.getString("startapp_enable").equals("on");
                        sharedPref.edit().putBoolean("enableStartappAds", currentStartappstatus).apply();
                        confMain.ENABLE_STARTAPP_ADS = currentStartappstatus;
                        if (confMain.ENABLE_STARTAPP_ADS) {
                            StartAppSDK.init(ActivityFightDashboardHealth.this, getResources().getString(R.string.startapp_id), true);
                            StartAppAd.disableSplash();
                        }

                        boolean currentAdmobstatus = response.getString("admob_enable").equals("on");
                        boolean currentApplovinstatus = response.getString("applovin_enable").equals("on");
                        sharedPref.edit().putBoolean("enableAdmobAds", currentAdmobstatus).apply();
                        confMain.ENABLE_ADMOB_ADS = currentAdmobstatus;
                        // Initialization runs asynchronously with an empty listener, and
                        // showBannerAdsRandom is called right after it without waiting for it to
                        // finish.
                        if (confMain.ENABLE_ADMOB_ADS) {
                            MobileAds.initialize(ActivityFightDashboardHealth.this, new OnInitializationCompleteListener() {
                                @Override
                                public void onInitializationComplete(InitializationStatus initializationStatus) {
                                }
                            });
                        }

                        //load banner ads
                        showBannerAdsRandom();

                        //Init Urls
                        confMain.jsonUrl = response.getJSONObject("resources").getString("url");
                        // The items object and ads array go into confMain statics; a missing key
                        // throws and leaves the fields set before it in place.
                        confMain.jsonResource = response.getJSONObject("resources").getJSONObject("items");
                        confMain.jsonAds = response.getJSONArray("ads");
                        // When API_SERVER does not contain https, every https in the resource URL
                        // becomes http, so a URL that begins with https is downgraded to http.
                        if (!confMain.API_SERVER.contains("https"))
                            confMain.jsonUrl = confMain.jsonUrl.replace("https", "http");
                    } else {
                        RelativeLayout copyrightApp = (RelativeLayout) findViewById(R.id.copyrightApp);
                        TextView crText = (TextView) findViewById(R.id.crText);
                        TextView crAppText = (TextView) findViewById(R.id.crAppText);
                        final ImageView crImage = (ImageView) findViewById(R.id.crImage);
                        Button crDownload = (Button) findViewById(R.id.crDownload);

                        copyrightApp.setVisibility(View.VISIBLE);
                        // An empty click listener makes the overlay clickable, so taps on it are
                        // consumed instead of reaching the buttons beneath.
                        copyrightApp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        JSONArray jsonAds = response.getJSONArray("ads");
                        String package_name = "";
                        // Each entry overwrites the icon, name and package, so only the last ad in
                        // the array remains. With an empty array the views keep their layout
                        // values and package_name stays empty.
                        for (int i = 0; i < jsonAds.length(); i++) {
                            JSONObject tmpObj = jsonAds.getJSONObject(i);
                            String app_icon = tmpObj.getString("image");
                            String app_name = tmpObj.getString("app_name");
                            package_name = tmpObj.getString("package_name");
                            Picasso.with(ActivityFightDashboardHealth.this).load(app_icon).into(crImage);
                            crAppText.setText(app_name);
                        }
                        // package_name is reassigned in the loop, so it must be copied to a final
                        // local before the anonymous listener can capture it.
                        final String finalPackage_name = package_name;
                        crDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Tries the market scheme first; if no activity can handle it,
                                    // falls back to the store's web page.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + finalPackage_name)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + finalPackage_name)));
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Same pattern as the read check for write storage, using request code 2.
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
     * Same pattern for the camera, using request code 4; it is the last link in the permission
     * chain.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads after the activity is destroyed.
        queue.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is resumed and
        // grantResults[0] is never read.
        if (grantResults.length == 0) {
            return;
        }

        // Code 0 comes from onActivityResult when the picked image needs read permission; granting
        // it resumes cropping of the kept URI.
        switch (requestCode) {
            case 0:
                if (mCropImageUri != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCropImageActivity(mCropImageUri);
                }
                break;
        }
        // For any request code, a granted first result restarts the read, write, camera chain, and
        // its checks request the next missing permission. For example, after read is granted under
        // code 3, the write check asks with code 2. A denial ends the chain until the next
        // onCreate.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED && isReadStoragePermissionGranted()) {
            if (isWriteStoragePermissionGranted()) {
                isCameraPermissionGranted();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the URI of the image chosen in the chooser; a cancelled pick is ignored.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // If reading this URI needs a permission not yet held, the URI is kept and read
            // storage is requested with code 0, and onRequestPermissionsResult resumes the crop.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        // On success the cropped URI is stored in the static confTwoAttorney.cropImageUri before
        // ActivityFightInsurance opens through the ad helper; a failed or cancelled crop does
        // nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                confTwoAttorney.cropImageUri = result.getUri();
                Intent intent = new Intent(getApplicationContext(), ActivityFightInsurance.class);
                startActivityWithInterstitialAds(intent);

                Log.e("ResultCrop", result.getUri().toString());
            }
        }
    }

    /**
     * Opens the crop library's image chooser; onActivityResult handles its result under
     * PICK_IMAGE_CHOOSER_REQUEST_CODE.
     */
    public void onSelectImageClick(View view) {
        CropImage.startPickImageActivity(this);

        if (confMain.ENABLE_ADMOB_ADS) {
            if (!confMain.ADS_LEVEL.equals("HARD")) {

            }
            if (!confMain.ADS_LEVEL.equals("MEDIUM")) {

            }
        }

    }

    /**
     * Starts the cropper with guidelines shown and multi-touch on; its result returns to
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

}
