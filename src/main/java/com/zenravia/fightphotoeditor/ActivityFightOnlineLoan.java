/*
 * Shows a picker screen with up to five image categories, each a frame with a logo, and a grid of
 * image URLs for the chosen category. Category keys, labels and logo paths come from static fields
 * on confMain. Each key names an array in confMain.jsonResource, and each entry gets
 * confMain.jsonUrl prepended to form a full URL. Tapping a grid item downloads that image through
 * the shared Picasso target, stores the bitmap in confHolder.sticker_Image, sets RESULT_OK and
 * closes the screen. Banner and interstitial ads go to AdMob or StartApp according to the confMain
 * enable flags.
 */
package com.zenravia.fightphotoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityFightOnlineLoan extends AppCompatActivity {
    ImageView img1, img2, img3, img4, img5;
    FrameLayout frmOnline1, frmOnline2, frmOnline3, frmOnline4, frmOnline5;
    String online1, online2, online3, online4, online5;
    String txtonline1, txtonline2, txtonline3, txtonline4, txtonline5;
    TextView txtTitle, textUtama;
    ImageButton btn_cancel_sticker;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local anonymous
     * target could be collected before the download finishes, and then no callback would run.
     */
    Target picassoTarget;
    /**
     * Progress dialog for the current download. It is created anew on each grid tap and dismissed
     * by whichever Picasso callback fires.
     */
    ProgressDialog pd;

    ModelAdapter adapter;
    GridView gridView;
    /**
     * Full URLs for the first category. They are built once in onCreate and are also the fallback
     * when loadDefaultGrid gets null.
     */
    String[] urlsOnline1;

    /**
     * Null until initAdmobInterstitial runs; showInterstitialAdmob checks for null to create one
     * on demand.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_loan);

        txtTitle = findViewById(R.id.ftxt_title);
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/SplashFont.otf");
        txtTitle.setTypeface(fontType);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);

        frmOnline1 = findViewById(R.id.frmAliens);
        frmOnline2 = findViewById(R.id.frmUFO);
        frmOnline3 = findViewById(R.id.frmAsteroid);
        frmOnline4 = findViewById(R.id.frmVehicle);
        frmOnline5 = findViewById(R.id.frmPower);


        picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Hands the bitmap over through the shared confHolder field rather than an Intent
                // extra, then closes the dialog opened by the grid tap.
                confHolder.sticker_Image = bitmap;
                pd.dismiss();

                setResult(RESULT_OK);
                finish();
                // Called with null, so no activity is started here; at most an interstitial is
                // shown if an ad network is enabled.
                startActivityWithInterstitialAds(null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pd.dismiss();
                Toast.makeText(ActivityFightOnlineLoan.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        //initializing categories
        online1 = confMain.online1;
        // Empty category keys mark unused slots. Slots 2 to 5 are hidden below when their key is
        // empty; slot 1 is always shown.
        online2 = confMain.online2;
        online3 = confMain.online3;
        online4 = confMain.online4;
        online5 = confMain.online5;

        txtonline1 = confMain.txtonline1;
        txtonline2 = confMain.txtonline2;
        txtonline3 = confMain.txtonline3;
        txtonline4 = confMain.txtonline4;
        txtonline5 = confMain.txtonline5;

        //displaying logos
        String url = confMain.jsonUrl + confMain.url1;
        // A logo URL is the base jsonUrl plus a relative path. For example, base B and path
        // logo1.png give Blogo1.png.
        Picasso.with(this).load(url).into(img1);

        // The main label is only replaced when a name is configured; otherwise the layout's own
        // text stays.
        if (!txtonline1.equals("")){
            textUtama = findViewById(R.id.textUtama);
            textUtama.setText(txtonline1);
        }

        // Labels 2 to 5 are set even for slots whose frame is hidden below.
        TextView txt2 = findViewById(R.id.txtOnline2);
        txt2.setText(confMain.txtonline2);

        TextView txt3 = findViewById(R.id.txtOnline3);
        txt3.setText(confMain.txtonline3);

        TextView txt4 = findViewById(R.id.txtOnline4);
        txt4.setText(confMain.txtonline4);

        TextView txt5 = findViewById(R.id.txtOnline5);
        txt5.setText(confMain.txtonline5);

        // An empty key hides the whole frame and skips its logo download.
        if(online2.equals("")){
            frmOnline2.setVisibility(View.GONE);
        } else {
            url = confMain.jsonUrl + confMain.url2;
            Picasso.with(this).load(url).into(img2);
        }

        if(online3.equals("")) {
            frmOnline3.setVisibility(View.GONE);
        } else {
            url = confMain.jsonUrl + confMain.url3;
            Picasso.with(this).load(url).into(img3);
        }

        if(online4.equals("")) {
            frmOnline4.setVisibility(View.GONE);
        } else {
            url = confMain.jsonUrl + confMain.url4;
            Picasso.with(this).load(url).into(img4);
        }

        if(online5.equals("")) {
            frmOnline5.setVisibility(View.GONE);
        } else {
            url = confMain.jsonUrl + confMain.url5;
            Picasso.with(this).load(url).into(img5);
        }
        btn_cancel_sticker = findViewById(R.id.fcancel_btn_sticker);
        btn_cancel_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        try {
            // The first category's list is read eagerly because it fills the default grid. A
            // missing key or an unreadable entry throws JSONException, which is only logged and
            // leaves urlsOnline1 as it stood when the exception was thrown.
            JSONArray jsonArray = confMain.jsonResource.getJSONArray(online1);

            urlsOnline1 = new String[jsonArray.length()];

            for(int i = 0 ; i < jsonArray.length(); i++) {
                // Each entry is a relative path with the base jsonUrl prepended, so a three-entry
                // JSON array gives three full URLs in the same order.
                urlsOnline1[i] = confMain.jsonUrl + jsonArray.getString(i);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Category 1 reuses the URLs built above, while categories 2 to 5 rebuild their arrays
        // from the JSON on every tap.
        frmOnline1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText(txtonline1);
                loadDefaultGrid(urlsOnline1);
            }
        });

        // Same build as for category 1: look up the array by this slot's key, prefix each entry
        // with jsonUrl, and load the grid. A JSON error is logged and the grid keeps its previous
        // contents.
        frmOnline2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText(txtonline2);

                try {
                    JSONArray jsonArray = confMain.jsonResource.getJSONArray(online2);

                    String[] strArray = new String[jsonArray.length()];

                    for(int i = 0 ; i < jsonArray.length(); i++) {
                        strArray[i] = confMain.jsonUrl + jsonArray.getString(i);
                    }

                    loadDefaultGrid(strArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        frmOnline3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText(txtonline3);

                try {
                    JSONArray jsonArray = confMain.jsonResource.getJSONArray(online3);

                    String[] strArray = new String[jsonArray.length()];

                    for(int i = 0 ; i < jsonArray.length(); i++) {
                        strArray[i] = confMain.jsonUrl + jsonArray.getString(i);
                    }
                    loadDefaultGrid(strArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        frmOnline4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText(txtonline4);

                try {
                    JSONArray jsonArray = confMain.jsonResource.getJSONArray(online4);

                    String[] strArray = new String[jsonArray.length()];

                    for(int i = 0 ; i < jsonArray.length(); i++) {
                        strArray[i] = confMain.jsonUrl + jsonArray.getString(i);
                    }
                    loadDefaultGrid(strArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        frmOnline5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitle.setText(txtonline5);

                try {
                    JSONArray jsonArray = confMain.jsonResource.getJSONArray(online5);

                    String[] strArray = new String[jsonArray.length()];

                    for(int i = 0 ; i < jsonArray.length(); i++) {
                        strArray[i] = confMain.jsonUrl + jsonArray.getString(i);
                    }
                    loadDefaultGrid(strArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Passing null selects urlsOnline1, so the first category is shown before any tap.
        loadDefaultGrid(null);

        showBannerAdsRandom();

        // Requests an interstitial up front without showing it, so mInterstitialAd already exists
        // when an item is picked later.
        if(confMain.ENABLE_ADMOB_ADS) {
            initAdmobInterstitial(false, null);
        }
    }

    /**
     * Adds one banner to the mainAds layout, choosing the network from the confMain flags. If
     * neither flag is set, no banner is added.
     */
    void showBannerAdsRandom() {
        AdSize adSize = AdSize.SMART_BANNER;

        if(confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            // nextInt(6) yields 0 to 5. Values 4 and 5 pick StartApp, so with both networks
            // enabled StartApp gets 2 chances in 6 and AdMob 4 in 6.
            int randInt = new Random().nextInt(6);

            if(randInt > 3) {
                showBannerStartApp(1);
            }
            else {
                showBannerAdmobApp(adSize);
            }
        }
        else if(confMain.ENABLE_ADMOB_ADS) {
            showBannerAdmobApp(adSize);
        }
        else if(confMain.ENABLE_STARTAPP_ADS) {
            showBannerStartApp(1);
        }
    }

    /**
     * Shows an interstitial from one network, chosen with the same 2-in-6 StartApp split as
     * banners, and starts intent when one is given. With no network enabled it just starts intent;
     * with null and no network it does nothing.
     */
    void startActivityWithInterstitialAds(final Intent intent) {

        if(confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            int randInt = new Random().nextInt(6);

            if(randInt > 3) {
                showInterstitialStartApp(intent);
            }
            else {
                showInterstitialAdmob(intent);
            }
        }
        else if(confMain.ENABLE_ADMOB_ADS) {
            showInterstitialAdmob(intent);
        }
        else if(confMain.ENABLE_STARTAPP_ADS) {
            showInterstitialStartApp(intent);
        }
        else {
            if(intent != null) {
                startActivity(intent);
            }
        }
    }


    /**
     * Builds an AdMob banner from the banner_id string resource, centres it horizontally in
     * mainAds, and requests an ad after adding it. The flag is rechecked here, so direct calls
     * also respect it.
     */
    void showBannerAdmobApp(AdSize adSize) {

        if(confMain.ENABLE_ADMOB_ADS) {
            RelativeLayout layout = findViewById(R.id.mainAds);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId(getString(R.string.banner_id));

            RelativeLayout.LayoutParams mAdViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAdViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            AdRequest adRequest = new AdRequest.Builder().build();

            layout.addView(mAdView, mAdViewLayoutParams);

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Creates an AdMob interstitial from the interstitial_id resource and starts loading it; every
     * listener callback is empty. With showIt true it then hands off to showInterstitialAdmob,
     * which finds mInterstitialAd already set and so does not call back here.
     */
    void initAdmobInterstitial(boolean showIt, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdClicked() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {}
        });

        if(showIt)
            showInterstitialAdmob(intent);
    }

    /**
     * Shows the AdMob interstitial if it has finished loading; otherwise it starts intent directly
     * when one is given.
     */
    void showInterstitialAdmob(final Intent intent) {
        // On first use without a prior preload, this creates the ad and lets initAdmobInterstitial
        // call back in with showIt true.
        if(mInterstitialAd == null) {
            initAdmobInterstitial(true, intent);
            return;
        }

        if(confMain.ENABLE_ADMOB_ADS) {
            if(intent != null) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {}

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {}

                    @Override
                    public void onAdOpened() {}

                    @Override
                    public void onAdClicked() {}

                    @Override
                    public void onAdLeftApplication() {}

                    @Override
                    public void onAdClosed() {
                    }
                });
            }

            // isLoaded is checked because a just-requested ad may still be loading; in that case
            // no ad is shown for this call.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if(intent != null)
                { startActivity(intent);}
            }
        }
    }

    /**
     * bannerType 0 adds a StartApp Mrec and any other value adds a standard Banner; every call in
     * this class passes 1.
     */
    void showBannerStartApp(int bannerType) {

        if(confMain.ENABLE_STARTAPP_ADS) {
            RelativeLayout layout = findViewById(R.id.mainAds);
            RelativeLayout.LayoutParams mAdViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAdViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if(bannerType == 0) {
                Mrec mStartAppSmallBanner = new Mrec(this);
                layout.addView(mStartAppSmallBanner, mAdViewLayoutParams);
            }
            else {
                Banner mStartAppBanner = new Banner(this);
                layout.addView(mStartAppBanner, mAdViewLayoutParams);
            }
        }
    }

    /**
     * Starts intent first, when one is given, and then shows a StartApp ad.
     */
    void showInterstitialStartApp(final Intent intent) {

        if(confMain.ENABLE_STARTAPP_ADS) {
            if(intent != null) {
                startActivity(intent);
            }
            StartAppAd.showAd(this);
        }
    }

    /**
     * Replaces the grid's adapter and item listener with ones built for urls; null falls back to
     * the first category's URLs.
     */
    private void loadDefaultGrid(String[] urls) {
        if (urls == null) {
            urls = urlsOnline1;
        }
        // The anonymous listener needs a final copy to capture, so each call installs a listener
        // tied to its own array.
        final String[] itemUrls = urls;

        gridView = findViewById(R.id.model_gridview);
        adapter = new ModelAdapter(this, urls);

        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fresh non-cancelable dialog per tap blocks further taps until a Picasso
                // callback dismisses it.
                pd = new ProgressDialog(ActivityFightOnlineLoan.this);
                pd.setCancelable(false);
                pd.setMessage("Downloading...");
                pd.show();
                // position indexes the same array the adapter was built from. For example, tapping
                // the third cell loads itemUrls[2] into the shared target.
                Picasso.with(ActivityFightOnlineLoan.this).load(itemUrls[position]).into(picassoTarget);
            }
        });
    }
}
