/*
 * Shows the edited image that an earlier screen saved, reading the bitmap and its file path from
 * confTwoAttorney, and offers ways to view, share, rate or delete it. onCreate binds the views and
 * sends every click to onClick. It also asks for a rating through showRate, fills a promo panel
 * from confMain.jsonAds, and starts banner and interstitial ads according to the confMain flags.
 * Most actions that leave the screen call startActivityWithInterstitialAds, which picks between
 * the AdMob and StartApp paths at random when both are enabled. onResume closes the activity
 * whenever the shared bitmap has become null.
 */
package com.zenravia.fightphotoeditor;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for all its buttons and the image, so onClick
 * dispatches on the view id.
 */
public class ActivityFightResultMoney extends AppCompatActivity implements View.OnClickListener {

    ImageView back_button,image_result, btnRateApp, btnShareApp,
            btn_delete_image,btnShareFacebook, btnShareInstagram, btnShareWhatsapp, btnShareTwitter, btnShareMore;

    TextView text_location, txt_share_result, txt_share_image_to;

    /**
     * Created in onCreate only when AdMob is enabled; otherwise it stays null until
     * showInterstitialAdmob creates it on first use.
     */
    private InterstitialAd mInterstitialAd;

    boolean firstTime = true;

    /**
     * Removes the MediaStore row for a file that is already gone from disk, so media listings stop
     * showing it. The row is matched on the DATA column using the canonical path first; if
     * resolving that path throws, the absolute path is used instead.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        // delete returns the number of rows removed, so 0 means no row stored that path form.
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            // A second attempt is only worth making when the two path forms differ, for example
            // when the path runs through a symbolic link.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_money);

        txt_share_result = (TextView) findViewById(R.id.txt_share_result);
        txt_share_image_to = (TextView) findViewById(R.id.txtShareImageTo);
        // This is the same asset font the splash screen uses for its title.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/SplashFont.otf");
        txt_share_result.setTypeface(font1);
        txt_share_image_to.setTypeface(font1);

        image_result = (ImageView) findViewById(R.id.image_result);

        // onResume sets this bitmap again and closes the screen if it is null.
        image_result.setImageBitmap(confTwoAttorney.saveBitmap);

        back_button = (ImageView) findViewById(R.id.back_button);
        btnRateApp = (ImageView) findViewById(R.id.btnRateApp);
        btnShareApp = (ImageView) findViewById(R.id.btnShareApp);
        btnShareFacebook = (ImageView) findViewById(R.id.btnShareFacebook);
        btnShareInstagram = (ImageView) findViewById(R.id.btnShareInstagram);
        btnShareWhatsapp = (ImageView) findViewById(R.id.btnShareWhatsapp);
        btnShareTwitter = (ImageView) findViewById(R.id.btnShareTwitter);
        btnShareMore= (ImageView) findViewById(R.id.btnShareMore);
        text_location=(TextView) findViewById(R.id.text_location);
        btn_delete_image=(ImageView) findViewById(R.id.btn_delete_image);

        back_button.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);
        btnShareApp.setOnClickListener(this);
        btnShareFacebook.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
        btnShareWhatsapp.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareMore.setOnClickListener(this);
        btn_delete_image.setOnClickListener(this);
        image_result.setOnClickListener(this);

        // Shows saveBitmapUri as stored; the view and share handlers treat this same value as a
        // plain file path.
        text_location.setText("Photo Loc : "+confTwoAttorney.saveBitmapUri);

        // Builds and shows the rating dialog each time this screen is created.
        showRate();

        // The promo panel appears only when the ad list has been loaded and at least one ad
        // network is enabled.
        if (confMain.jsonAds != null && (confMain.ENABLE_STARTAPP_ADS || confMain.ENABLE_ADMOB_ADS)) {
            int totalAds = confMain.jsonAds.length();
            if (totalAds > 0) {
                findViewById(R.id.adsText).setVisibility(View.VISIBLE);
                findViewById(R.id.appads).setVisibility(View.VISIBLE);
                // Picks one entry uniformly; with 3 entries, x is 0, 1 or 2.
                int x = new Random().nextInt(totalAds);
                try {
                    JSONObject obj = confMain.jsonAds.getJSONObject(x);
                    final String image_link = obj.getString("image");
                    final String app_name = obj.getString("app_name");
                    final String ads_package = obj.getString("package_name");
                    // Picasso loads the remote image asynchronously into the view.
                    Picasso.with(this).load(image_link).into((ImageView) findViewById(R.id.app1image));
                    ((TextView) findViewById(R.id.app1name)).setText(app_name);
                    findViewById(R.id.appads).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ads_package)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ads_package)));
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Init ads
        showBannerAdsRandom();

        // Preloads an interstitial so later calls to showInterstitialAdmob can find one already
        // loading; passing false means nothing is shown now.
        if (confMain.ENABLE_ADMOB_ADS) {
            initAdmobInterstitial(false, null);
        }
    }

    /**
     * Adds one banner to mainAds. With both networks on, nextInt(6) yields 0 to 5 and only 4 and 5
     * exceed 3, so StartApp is chosen 2 times in 6 and AdMob 4 times in 6.
     */
    void showBannerAdsRandom() {
        AdSize admob_ad_size = AdSize.SMART_BANNER;
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            boolean isStartApp = (new Random().nextInt(6) > 3);
            if (isStartApp) {
                showBannerStartApp(1);
            } else {
                showBannerAdmobApp(admob_ad_size);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showBannerAdmobApp(admob_ad_size);
        } else if (confMain.ENABLE_STARTAPP_ADS) {
            showBannerStartApp(1);
        }
    }

    /**
     * Shows an interstitial from one network, with the same 2-in-6 StartApp odds as
     * showBannerAdsRandom, and hands the intent to that path to start. With no network enabled,
     * the intent is started directly. Every caller in this file passes null.
     */
    void startActivityWithInterstitialAds(final Intent intent) {

        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            boolean isStartApp = (new Random().nextInt(6) > 3);
            if (isStartApp) {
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
     * Builds the AdView in code with the banner unit id from resources and centers it horizontally
     * in mainAds before starting the load.
     */
    void showBannerAdmobApp(AdSize admob_ad_size) {
        if (confMain.ENABLE_ADMOB_ADS) {
            // View
            final RelativeLayout mainAds = (RelativeLayout) findViewById(R.id.mainAds);
            final AdView adView = new AdView(this);
            adView.setAdSize(admob_ad_size);
            adView.setAdUnitId(getString(R.string.banner_id));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Display the ad
            AdRequest adRequest = new AdRequest.Builder().build();
            mainAds.addView(adView, params);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Creates a fresh InterstitialAd and starts loading it. When isShowAds is true it calls
     * showInterstitialAdmob at once, which now finds the field set and shows the ad only if
     * isLoaded already reports true; otherwise it starts the intent.
     */
    void initAdmobInterstitial(boolean isShowAds, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Every callback is empty, so the load result is only observed later through isLoaded.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(LoadAdError errorCode) {
            }

            public void onAdOpened() {
            }

            public void onAdClicked() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });

        if (isShowAds) {
            showInterstitialAdmob(intent);
        }
    }

    /**
     * When no interstitial exists yet, both creating it and the show attempt are delegated to
     * initAdmobInterstitial(true, intent).
     */
    void showInterstitialAdmob(final Intent intent) {
        if (mInterstitialAd == null) {
            initAdmobInterstitial(true, intent);
        } else {
            if (confMain.ENABLE_ADMOB_ADS) {
                if (intent != null) {
                    // When an intent is given, the listener is replaced with another one whose
                    // callbacks are all empty.
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                        }

                        public void onAdFailedToLoad(LoadAdError errorCode) {
                        }

                        public void onAdOpened() {
                        }

                        public void onAdClicked() {
                        }

                        public void onAdLeftApplication() {
                        }

                        public void onAdClosed() {
                        }
                    });
                }

                // show() and startActivity are exclusive here: the intent is started only when the
                // ad is not ready.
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
     * bannerType 0 adds a StartApp Mrec and any other value adds a standard Banner; this file
     * always passes 1.
     */
    void showBannerStartApp(int bannerType) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            // View
            final RelativeLayout mainAds = (RelativeLayout) findViewById(R.id.mainAds);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Display the ad
            if (bannerType == 0) {
                Mrec mrec = new Mrec(this);
                mainAds.addView(mrec, params);
            } else {
                Banner startAppBanner = new Banner(this);
                mainAds.addView(startAppBanner, params);
            }
        }
    }

    /**
     * Unlike the AdMob path, this path starts the intent first and then shows the StartApp
     * interstitial.
     */
    void showInterstitialStartApp(final Intent intent) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            if (intent != null) {
                startActivity(intent);
            }

            // Show the ad
            StartAppAd.showAd(this);
        }
    }

    /**
     * Builds a RatingDialog with threshold 4 and session 2 and shows it. The Volley queue is
     * created first so the feedback listener can capture it.
     */
    void showRate() {
        RequestQueue queue = Volley.newRequestQueue(this);

        RatingDialog ratingDialog = new RatingDialog.Builder(ActivityFightResultMoney.this).threshold(4).session(2)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // Send feedback to the server
                        JSONObject jsonBody = new JSONObject();
                        // The body carries this app's package name and the user's free-text
                        // feedback.
                        try {
                            jsonBody.put("package_name", getApplication().getPackageName());
                            jsonBody.put("feedback", feedback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sends the body with HTTP PUT to confMain.SERVER followed directly by
                        // "api/feedback", so SERVER has to end with a slash.
                        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.PUT, confMain.SERVER + "api/feedback",
                                jsonBody, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Appends the server's status field to the thank-you toast; a
                                    // response without that field throws JSONException and no
                                    // toast appears.
                                    Toast.makeText(ActivityFightResultMoney.this, "Thank you for your feedback! " + response.getString("status"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                // Every network or HTTP error gets the same generic toast.
                                Toast.makeText(ActivityFightResultMoney.this, "Sorry! Please check your network", Toast.LENGTH_SHORT).show();
                            }
                        });
                        queue.add(jsonRequest);
                    }
                }).build();

        ratingDialog.show();
    }

    @Override
    protected void onResume() {
        // Re-applies the shared bitmap each time the screen returns, so it shows a bitmap that was
        // replaced while another activity was on top.
        image_result.setImageBitmap(confTwoAttorney.saveBitmap);
        super.onResume();
        // A null bitmap leaves nothing to show or share, so the screen closes.
        if (confTwoAttorney.saveBitmap == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_button:
                // The activity finishes first, and then an interstitial is requested with no
                // follow-up intent.
                finish();
                startActivityWithInterstitialAds(null);
                break;

            case R.id.btnRateApp:
                String appPackageName = getApplication().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;

            case R.id.btnShareApp:
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_SEND);
                intent1.setType("text/plain");
                // Shares only a text message containing a store link built from the package name,
                // not the image.
                intent1.putExtra(Intent.EXTRA_TEXT, "Hi friends, I just found awesome apps on playstore how to " + getResources().getString(R.string.app_name) + ". Check this at http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
                startActivity(Intent.createChooser(intent1, "Share to"));
                break;

            case R.id.image_result:
                // FileProvider turns the saved file path into a content URI. The authority passed
                // is the package name, so it must match the provider authority declared for this
                // app.
                Uri path9 = FileProvider.getUriForFile(this, getApplication().getPackageName(),
                        new File(confTwoAttorney.saveBitmapUri));
                Intent intent9 = new Intent();
                intent9.setAction(Intent.ACTION_VIEW);
                intent9.setDataAndType(path9, "image/*");
                intent9.putExtra(Intent.EXTRA_STREAM, path9);
                // setFlags replaces any existing flags and grants the receiving app read access to
                // the content URI.
                intent9.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent9);
                // The viewer is started before the interstitial request.
                startActivityWithInterstitialAds(null);
                break;

            case R.id.btnShareMore:
                Uri path = FileProvider.getUriForFile(this, getApplication().getPackageName(),
                        new File(confTwoAttorney.saveBitmapUri));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, path);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The system chooser lets the user pick any app that accepts an image send.
                startActivity(Intent.createChooser(intent, "Share to"));
                break;

            case R.id.btnShareFacebook:
                // The target package is checked first; if it is missing, only a toast is shown.
                // Otherwise setPackage pins the intent so only that app receives it.
                if (isAppExist("com.facebook.katana")) {
                    Uri path2 = FileProvider.getUriForFile(this, getApplication().getPackageName(), new File(confTwoAttorney.saveBitmapUri));
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_SEND);
                    intent2.setType("image/*");
                    intent2.putExtra(Intent.EXTRA_STREAM, path2);
                    intent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent2.setPackage("com.facebook.katana");
                    startActivity(intent2);
                    startActivityWithInterstitialAds(null);
                } else {
                    Toast.makeText(this, "Facebook not installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnShareInstagram:
                // Uses the same installed-check and pinned-package pattern with another target.
                if (isAppExist("com.instagram.android")) {
                    Uri path3 = FileProvider.getUriForFile(this, getApplication().getPackageName(), new File(confTwoAttorney.saveBitmapUri));
                    Intent intent3 = new Intent();
                    intent3.setAction(Intent.ACTION_SEND);
                    intent3.setType("image/*");
                    intent3.putExtra(Intent.EXTRA_STREAM, path3);
                    intent3.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent3.setPackage("com.instagram.android");
                    startActivity(intent3);
                    startActivityWithInterstitialAds(null);
                } else {
                    Toast.makeText(this, "Instagram not installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnShareWhatsapp:
                // Uses the same pattern again; startActivity follows the installed check, so it
                // cannot fail for a missing package.
                if (isAppExist("com.whatsapp")) {
                    Uri path4 = FileProvider.getUriForFile(this, getApplication().getPackageName(), new File(confTwoAttorney.saveBitmapUri));
                    Intent intent4 = new Intent();
                    intent4.setAction(Intent.ACTION_SEND);
                    intent4.setType("image/*");
                    intent4.putExtra(Intent.EXTRA_STREAM, path4);
                    intent4.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent4.setPackage("com.whatsapp");
                    startActivity(intent4);
                    startActivityWithInterstitialAds(null);
                } else {
                    Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnShareTwitter:
                // Uses the same pattern for the last pinned target.
                if (isAppExist("com.twitter.android")) {
                    Uri path5 = FileProvider.getUriForFile(this, getApplication().getPackageName(), new File(confTwoAttorney.saveBitmapUri));
                    Intent intent5 = new Intent();
                    intent5.setAction(Intent.ACTION_SEND);
                    intent5.setType("image/*");
                    intent5.putExtra(Intent.EXTRA_STREAM, path5);
                    intent5.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent5.setPackage("com.twitter.android");
                    startActivity(intent5);
                    startActivityWithInterstitialAds(null);
                } else {
                    Toast.makeText(this, "Twitter not installed", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_delete_image:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Delete");
                alertDialogBuilder.setMessage("Are you sure you want to delete this image?");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The MediaStore row is removed, the screen closed and an interstitial
                        // requested only when the file existed and delete() returned true. If
                        // either check fails, the dialog just closes and the screen stays.
                        File file = new File(confTwoAttorney.saveBitmapUri);
                        if (file.exists()) {
                            if (file.delete()) {
                                deleteFileFromMediaStore(getApplicationContext().getContentResolver(), file);
                                finish();
                                startActivityWithInterstitialAds(null);
                            }
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without touching the file.
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                break;
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false; flags 0 asks for no extra information.
     */
    private boolean isAppExist(String packageName) {
        PackageManager pkManager = getPackageManager();
        try {
            pkManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
