/*
 * Shows a sticker picker that opens on the cut stickers and can switch between five bundled
 * categories and up to five online sets, then hands the chosen image back to the calling activity.
 * Category labels, icons and resource arrays come from static settings on confMain. The chosen
 * bitmap is stored in confHolder.sticker_Image before RESULT_OK is set and the activity finishes.
 * Bundled stickers are decoded from resources when tapped, while online ones are fetched through a
 * shared Picasso target behind a modal progress dialog. Banner and interstitial ads are split
 * between AdMob and StartApp by two settings flags and a random draw.
 */
package com.zenravia.fightphotoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Implements View.OnClickListener so the five category icons can share one handler, onClick, which
 * tells them apart by view id.
 */
public class ActivityFightStickersMesothelioma extends AppCompatActivity implements View.OnClickListener {

    /**
     * Category icons; each field name differs from its layout id, for example btn_cut is found at
     * R.id.btn_accessories and btn_scar at R.id.btn_love.
     */
    ImageView btn_cut, btn_face, btn_scar, btn_bruises, btn_kill;

    /**
     * The single grid reused for every category: each switch swaps in a new adapter and a new item
     * listener instead of building another grid.
     */
    GridView gridView;
    /**
     * Holds the adapter for the current bundled category, while adapterOnline holds the one for
     * the last opened online set.
     */
    ScnGridAdapter adapter;
    ModelAdapter adapterOnline;
    ImageButton btn_cancel_sticker;
    /**
     * One Picasso target shared by every online grid click; keeping it in a field gives it a
     * strong reference, since Picasso holds targets only weakly and a local one could be collected
     * before the download ends.
     */
    Target picassoTarget;
    /**
     * Created anew on each online item click and dismissed by either picassoTarget callback, so
     * those callbacks rely on a click having set it first.
     */
    ProgressDialog pd;

    TextView txtOnline1,txtOnline2,txtOnline3,txtOnline4,txtOnline5;
    ImageView btn_online1,btn_online2,btn_online3,btn_online4,btn_online5;
    LinearLayout linOnline1, linOnline2, linOnline3, linOnline4, linOnline5; // Online resource
    TextView txtTitle; // Text to show selected resource title
    /**
     * Stays null until initAdmobInterstitial runs; showInterstitialAdmob treats null as its cue to
     * create and load one.
     */
    private InterstitialAd mInterstitialAd; // AdMob

    /**
     * Wires the views, then fills the grid with the cut stickers before the online rows are set
     * up, because the online click handlers use gridView, which loadDefaultGrid assigns; ads are
     * started last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickart);

        txtTitle = findViewById(R.id.txt_title);
        // The title font is read from the app assets, so the file must ship there or
        // createFromAsset throws and onCreate stops.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SplashFont.otf");
        txtTitle.setTypeface(typeface);

        btn_cancel_sticker=(ImageButton)findViewById(R.id.cancel_btn_sticker);
        btn_cancel_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves confHolder.sticker_Image as it was and reports RESULT_CANCELED, so
                // the caller can tell that no new sticker was picked.
                ActivityFightStickersMesothelioma.this.setResult(RESULT_CANCELED);
                finish();
            }
        });

        picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The downloaded bitmap goes back through the shared confHolder field, not the
                // result Intent; setResult carries only the code.
                confHolder.sticker_Image = bitmap;
                pd.dismiss();
                ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                finish();
                // With a null intent no activity is started: this can only show an interstitial,
                // and with both ad flags off it does nothing.
                startActivityWithInterstitialAds(null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure the dialog closes but the activity stays open, so the user can tap
                // the same or another item again.
                pd.dismiss();
                Toast.makeText(ActivityFightStickersMesothelioma.this, "Please check your internet connection or not available!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        btn_cut=findViewById(R.id.btn_accessories);
        btn_face=findViewById(R.id.btn_smiley);
        btn_scar=findViewById(R.id.btn_love);
        btn_bruises=findViewById(R.id.btn_text_sticker);
        btn_kill=findViewById(R.id.btn_other);

        ((TextView)findViewById(R.id.txtAcc)).setText(confMain.strCut);
        ((TextView)findViewById(R.id.txtSmiley)).setText(confMain.strFace);
        ((TextView)findViewById(R.id.txtLove)).setText(confMain.strScar);
        ((TextView)findViewById(R.id.txtText)).setText(confMain.strBruises);
        ((TextView)findViewById(R.id.txtOther)).setText(confMain.strKill);

        // A drawable id of 0 means none is configured, so the icon defined in the layout is kept.
        if (confMain.drawableCut != 0)
            btn_cut.setImageResource(confMain.drawableCut);

        if (confMain.drawableFace != 0)
            btn_face.setImageResource(confMain.drawableFace);

        if (confMain.drawableScar != 0)
            btn_scar.setImageResource(confMain.drawableScar);

        if (confMain.drawableBruises != 0)
            btn_bruises.setImageResource(confMain.drawableBruises);

        if (confMain.drawableKill != 0)
            btn_kill.setImageResource(confMain.drawableKill);

        // A category whose array is empty has its whole row hidden, so its icon cannot be tapped
        // and an empty grid is never offered.
        if (confMain.sticker_cut.length == 0)
            findViewById(R.id.linAcc).setVisibility(View.GONE);
        if (confMain.sticker_face.length == 0)
            findViewById(R.id.linSmiley).setVisibility(View.GONE);
        if (confMain.sticker_scar.length == 0)
            findViewById(R.id.linLove).setVisibility(View.GONE);
        if (confMain.sticker_bruises.length == 0)
            findViewById(R.id.linText).setVisibility(View.GONE);
        if (confMain.sticker_kill.length == 0)
            findViewById(R.id.linOther).setVisibility(View.GONE);

        // All five icons route to this activity's onClick, which picks the category from the view
        // id.
        btn_cut.setOnClickListener(this);
        btn_face.setOnClickListener(this);
        btn_scar.setOnClickListener(this);
        btn_bruises.setOnClickListener(this);
        btn_kill.setOnClickListener(this);

        loadDefaultGrid();
        // Each online row is made visible only when its own key and the shared base URL are both
        // non-empty.
        prepareOnlineResource();

        showBannerAdsRandom();
        // Preloads an AdMob interstitial without showing it, so a later showInterstitialAdmob call
        // can find one already loading or loaded.
        if (confMain.ENABLE_ADMOB_ADS)
            initAdmobInterstitial(false,null);
    }

    /**
     * Sets up five online slots with the same steps: show the row, set its label, load its
     * thumbnail from jsonUrl plus the slot's thumbnail path, and on tap turn the slot's JSON array
     * into full URLs for loadOnlineResource. Slot N reads stconlineN, txtstconlineN and
     * thumbstconlineN; the slots are checked independently, so any subset can appear.
     */
    void prepareOnlineResource() {

        // Both fields are compared with equals, so they must be non-null; an empty key or base URL
        // leaves slot one untouched.
        if (!confMain.stconline1.equals("") && !confMain.jsonUrl.equals("")){
            linOnline1 = findViewById(R.id.linOnline1);
            linOnline1.setVisibility(View.VISIBLE);
            txtOnline1 = findViewById(R.id.txtOnline1);
            txtOnline1.setText(confMain.txtstconline1);
            btn_online1 = findViewById(R.id.btn_online1);
            // The thumbnail URL is plain string concatenation, so jsonUrl must already end with
            // whatever separator the thumbnail path lacks.
            Picasso.with(this).load(confMain.jsonUrl +
                    confMain.thumbstconline1).into(btn_online1);
            btn_online1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The slot key selects an array in the parsed JSON; a missing key or a
                        // non-array value throws JSONException and lands in the catch below.
                        JSONArray itemJsonList = confMain.jsonResource.getJSONArray(confMain.stconline1);

                        String[] finalUrlOnline = new String[itemJsonList.length()];
                        for (int i = 0; i < itemJsonList.length(); i++) {
                            // Each entry is prefixed with the base, e.g. base B with entries
                            // "a.png" and "b.png" gives "Ba.png" and "Bb.png", kept in order so a
                            // grid position maps straight to its URL.
                            finalUrlOnline[i] = confMain.jsonUrl +
                                    itemJsonList.getString(i);
                        }
                        loadOnlineResource(finalUrlOnline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityFightStickersMesothelioma.this,
                                "Sorry, there was a problem. Please Restart App!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Slot two repeats slot one's steps with the stconline2, txtstconline2 and thumbstconline2
        // fields.
        if (!confMain.stconline2.equals("") && !confMain.jsonUrl.equals("")){
            linOnline2 = findViewById(R.id.linOnline2);
            linOnline2.setVisibility(View.VISIBLE);
            txtOnline2 = findViewById(R.id.txtOnline2);
            txtOnline2.setText(confMain.txtstconline2);
            btn_online2 = findViewById(R.id.btn_online2);
            Picasso.with(this).load(confMain.jsonUrl +
                    confMain.thumbstconline2).into(btn_online2);
            btn_online2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONArray itemJsonList = confMain.jsonResource.getJSONArray(confMain.stconline2);

                        String[] finalUrlOnline = new String[itemJsonList.length()];
                        for (int i = 0; i < itemJsonList.length(); i++) {
                            finalUrlOnline[i] = confMain.jsonUrl +
                                    itemJsonList.getString(i);
                        }
                        loadOnlineResource(finalUrlOnline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityFightStickersMesothelioma.this,
                                "Sorry, there was a problem. Please Restart App!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Slot three repeats the same steps with its own stconline3 fields.
        if (!confMain.stconline3.equals("") && !confMain.jsonUrl.equals("")){
            linOnline3 = findViewById(R.id.linOnline3);
            linOnline3.setVisibility(View.VISIBLE);
            txtOnline3 = findViewById(R.id.txtOnline3);
            txtOnline3.setText(confMain.txtstconline3);
            btn_online3 = findViewById(R.id.btn_online3);
            Picasso.with(this).load(confMain.jsonUrl +
                    confMain.thumbstconline3).into(btn_online3);
            btn_online3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONArray itemJsonList = confMain.jsonResource.getJSONArray(confMain.stconline3);

                        String[] finalUrlOnline = new String[itemJsonList.length()];
                        for (int i = 0; i < itemJsonList.length(); i++) {
                            finalUrlOnline[i] = confMain.jsonUrl +
                                    itemJsonList.getString(i);
                        }
                        loadOnlineResource(finalUrlOnline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityFightStickersMesothelioma.this,
                                "Sorry, there was a problem. Please Restart App!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Slot four repeats the same steps with its own stconline4 fields.
        if (!confMain.stconline4.equals("") && !confMain.jsonUrl.equals("")){
            linOnline4 = findViewById(R.id.linOnline4);
            linOnline4.setVisibility(View.VISIBLE);
            txtOnline4 = findViewById(R.id.txtOnline4);
            txtOnline4.setText(confMain.txtstconline4);
            btn_online4 = findViewById(R.id.btn_online4);
            Picasso.with(this).load(confMain.jsonUrl +
                    confMain.thumbstconline4).into(btn_online4);
            btn_online4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONArray itemJsonList = confMain.jsonResource.getJSONArray(confMain.stconline4);

                        String[] finalUrlOnline = new String[itemJsonList.length()];
                        for (int i = 0; i < itemJsonList.length(); i++) {
                            finalUrlOnline[i] = confMain.jsonUrl +
                                    itemJsonList.getString(i);
                        }
                        loadOnlineResource(finalUrlOnline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityFightStickersMesothelioma.this,
                                "Sorry, there was a problem. Please Restart App!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // Slot five repeats the same steps with its own stconline5 fields.
        if (!confMain.stconline5.equals("") && !confMain.jsonUrl.equals("")){
            linOnline5 = findViewById(R.id.linOnline5);
            linOnline5.setVisibility(View.VISIBLE);
            txtOnline5 = findViewById(R.id.txtOnline5);
            txtOnline5.setText(confMain.txtstconline5);
            btn_online5 = findViewById(R.id.btn_online5);
            Picasso.with(this).load(confMain.jsonUrl +
                    confMain.thumbstconline5).into(btn_online5);
            btn_online5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONArray itemJsonList = confMain.jsonResource.getJSONArray(confMain.stconline5);

                        String[] finalUrlOnline = new String[itemJsonList.length()];
                        for (int i = 0; i < itemJsonList.length(); i++) {
                            finalUrlOnline[i] = confMain.jsonUrl +
                                    itemJsonList.getString(i);
                        }
                        loadOnlineResource(finalUrlOnline);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityFightStickersMesothelioma.this,
                                "Sorry, there was a problem. Please Restart App!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Points the shared grid at the given URLs and replaces the item listener; finalUrl is final
     * so the anonymous listener can index it by the clicked position.
     */
    private void loadOnlineResource(final String[] finalUrl) {
        adapterOnline = new ModelAdapter(this,finalUrl);
        gridView.setAdapter(adapterOnline);
        adapterOnline.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new non-cancelable dialog per click blocks further taps until picassoTarget
                // dismisses it on success or failure.
                pd = new ProgressDialog(ActivityFightStickersMesothelioma.this);
                pd.setCancelable(false);
                pd.setMessage("Downloading...");
                pd.show();
                // The outcome arrives in picassoTarget, which stores the bitmap and finishes on
                // success or shows a toast on failure.
                Picasso.with(ActivityFightStickersMesothelioma.this).load(finalUrl[position]).into(picassoTarget);
            }
        });
    }

    /**
     * Picks which network's banner fills R.id.mainAds: with both flags on a random draw decides,
     * with one on that network is used, and with neither nothing is added.
     */
    void showBannerAdsRandom() {
        AdSize adSize = AdSize.SMART_BANNER;
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random r = new Random();
            // nextInt(6) yields 0 to 5, so 4 and 5 pick StartApp, a one in three chance, and 0 to
            // 3 pick AdMob, two in three.
            if (r.nextInt(6) > 3) {
                // Type 1 differs from BANNER_MREC_ID (0), so showBannerStartApp adds a standard
                // Banner rather than an Mrec.
                showBannerStartApp(1);
            } else {
                showBannerAdmobApp(adSize);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showBannerAdmobApp(adSize);
        } else if (confMain.ENABLE_STARTAPP_ADS){
            showBannerStartApp(1);
        }
    }

    /**
     * Splits interstitials the same way as banners: with both flags on, the one-in-three draw
     * picks StartApp and the rest go to AdMob; the intent, when non-null, is opened by whichever
     * path runs.
     */
    void startActivityWithInterstitialAds(final Intent intent) {
        if (confMain.ENABLE_ADMOB_ADS && confMain.ENABLE_STARTAPP_ADS) {
            Random r = new Random();
            if (r.nextInt(6) > 3) {
                showInterstitialStartApp(intent);
            } else {
                showInterstitialAdmob(intent);
            }
        } else if (confMain.ENABLE_ADMOB_ADS) {
            showInterstitialAdmob(intent);
        } else if (confMain.ENABLE_STARTAPP_ADS){
            showInterstitialStartApp(intent);
        } else {
            // With both ad flags off the intent opens directly, and a null intent leads to no
            // action at all.
            if (intent != null)
                startActivity(intent);
        }
    }

    /**
     * Builds a fresh AdView on each call and adds it, centered horizontally, to R.id.mainAds; the
     * unit id comes from the banner_id string resource.
     */
    void showBannerAdmobApp(final AdSize customBannerSize) {
        if (confMain.ENABLE_ADMOB_ADS) {
            RelativeLayout mainLayout = findViewById(R.id.mainAds);
            final AdView mBannerAdmob = new AdView(this);
            mBannerAdmob.setAdSize(customBannerSize);
            mBannerAdmob.setAdUnitId(getString(R.string.banner_id));
            RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            AdRequest adRequest = new AdRequest.Builder().build();
            mainLayout.addView(mBannerAdmob,adParams);
            mBannerAdmob.loadAd(adRequest);
        }
    }

    /**
     * Creates a new interstitial with the interstitial_id unit, replacing any earlier one, and
     * starts loading it; with isShow true it goes straight on to showInterstitialAdmob with the
     * given intent.
     */
    void initAdmobInterstitial(final boolean isShow, final Intent intent) {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // These callbacks take no action; whether the ad is ready is only checked later through
        // isLoaded.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.
            }
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
            }
        });
        // Reached from showInterstitialAdmob when the field was null; the field is now set, so
        // that call takes its else branch and does not come back here.
        if (isShow)
            showInterstitialAdmob(intent);
    }

    /**
     * With no interstitial yet, creates one and re-enters through initAdmobInterstitial; otherwise
     * shows the ad if loaded, or starts the intent instead.
     */
    void showInterstitialAdmob(final Intent intent) {
        if (mInterstitialAd == null) {
            initAdmobInterstitial(true,intent);
        } else {
            // If AdMob is switched off after an ad was created, this branch is skipped and the
            // intent is not started either.
            if (confMain.ENABLE_ADMOB_ADS) {
                if (intent != null) {
                    // With an intent, this replaces the listener installed in
                    // initAdmobInterstitial.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            // Code to be executed when the ad is displayed.
                        }
                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                        }
                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }
                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the ad is closed.
                        }
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Code to be executed when an ad request fails.
                        }
                    });
                }
                // loadAd works asynchronously, so on the call made straight from
                // initAdmobInterstitial isLoaded is normally false and the intent, if any, opens
                // without an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    if (intent != null)
                        startActivity(intent);
                }
            }
        }
    }

    /**
     * bannerType 0 adds a StartApp Mrec and any other value a standard Banner, centered in
     * R.id.mainAds; each call adds another view.
     */
    void showBannerStartApp(final int bannerType) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            RelativeLayout mainLayout = findViewById(R.id.mainAds);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            final int BANNER_MREC_ID = 0;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (bannerType == BANNER_MREC_ID) {
                mainLayout.addView(new Mrec(this), params);
            } else {
                mainLayout.addView(new Banner(this), params);
            }
        }
    }

    void showInterstitialStartApp(final Intent intent) {
        if (confMain.ENABLE_STARTAPP_ADS) {
            // The intent is started before the StartApp ad is shown, whereas the AdMob path starts
            // it only when no ad is ready.
            if (intent != null)
                startActivity(intent);
            StartAppAd.showAd(ActivityFightStickersMesothelioma.this);
        }
    }

    /**
     * Shows the cut category at startup with the same grid and listener as the btn_accessories
     * case of onClick, but leaves txtTitle with the text from the layout.
     */
    private void loadDefaultGrid() {
        gridView = findViewById(R.id.sticker_gridview);
        adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_cut);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The array holds drawable resource ids, so the tapped position maps straight to
                // an id, which is decoded to a bitmap only at pick time rather than while
                // browsing.
                confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(), confMain.sticker_cut[position]);
                ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                finish();
                // Called after finish with no intent, so it can only put an ad over the closing
                // screen.
                startActivityWithInterstitialAds(null);
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // R.id.btn_accessories is btn_cut's id and shows sticker_cut.
            case R.id.btn_accessories:
                gridView = findViewById(R.id.sticker_gridview);
                adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_cut);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(), confMain.sticker_cut[position]);
                        ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                        finish();
                        startActivityWithInterstitialAds(null);
                    }
                });
                adapter.notifyDataSetChanged();
                txtTitle.setText(confMain.strCut);
                break;

            // R.id.btn_love is btn_scar's id and shows sticker_scar.
            case R.id.btn_love:
                gridView = findViewById(R.id.sticker_gridview);
                adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_scar);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(),confMain.sticker_scar[position]);
                        ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                        finish();
                        startActivityWithInterstitialAds(null);
                    }
                });
                adapter.notifyDataSetChanged();
                txtTitle.setText(confMain.strScar);
                break;

            // R.id.btn_other is btn_kill's id and shows sticker_kill.
            case R.id.btn_other:
                gridView = findViewById(R.id.sticker_gridview);
                adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_kill);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(),confMain.sticker_kill[position]);
                        ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                        finish();
                        startActivityWithInterstitialAds(null);
                    }
                });
                adapter.notifyDataSetChanged();
                txtTitle.setText(confMain.strKill);
                break;

            // R.id.btn_smiley is btn_face's id and shows sticker_face.
            case R.id.btn_smiley:
                gridView = findViewById(R.id.sticker_gridview);
                adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_face);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(),confMain.sticker_face[position]);
                        ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                        finish();
                        startActivityWithInterstitialAds(null);
                    }
                });
                adapter.notifyDataSetChanged();
                txtTitle.setText(confMain.strFace);
                break;

            // R.id.btn_text_sticker is btn_bruises's id and shows sticker_bruises.
            case R.id.btn_text_sticker:
                gridView = findViewById(R.id.sticker_gridview);
                adapter = new ScnGridAdapter(ActivityFightStickersMesothelioma.this, confMain.sticker_bruises);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        confHolder.sticker_Image = BitmapFactory.decodeResource(getResources(),confMain.sticker_bruises[position]);
                        ActivityFightStickersMesothelioma.this.setResult(RESULT_OK);
                        finish();
                        startActivityWithInterstitialAds(null);
                    }
                });
                adapter.notifyDataSetChanged();
                txtTitle.setText(confMain.strBruises);
                break;

            // Only the five category icons register this listener, and the online thumbnails use
            // their own, so other ids are simply ignored.
            default:
                break;
        }
    }
}
