package com.zenravia.fightphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

import editorhost.EditorHost;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The prefix of every key this app reads from apps.properties.
     */
    private static final String PKG = "com.zenravia.fightphotoeditor";
    private EditorHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void dashboardLoadsTheConfigFromTheServer() throws Exception {
        // Expected values come from the apps.properties resource next to EditorHost, so the
        // assertions follow that data instead of fixed numbers.
        Properties data = new Properties();
        InputStream in = EditorHost.class.getResourceAsStream("/editorhost/apps.properties");
        data.load(in);
        in.close();
        // Only the exact text "on" counts as true; any other value, or a missing key, gives false.
        boolean admob = "on".equals(data.getProperty(PKG + ".admob_enable"));
        boolean startapp = "on".equals(data.getProperty(PKG + ".startapp_enable"));
        // Each field is seeded with the opposite or an impossible value. For example, if admob is
        // "on", ENABLE_ADMOB_ADS starts false, so a pass proves the load overwrote all four
        // fields.
        confMain.ENABLE_ADMOB_ADS = !admob;
        confMain.ENABLE_STARTAPP_ADS = !startapp;
        confMain.ADS_SHOW_COUNT = -1;
        confMain.ADS_LEVEL = "";
        host = AppStart.startHost();

        AppStart.launch();

        assertEquals(admob, confMain.ENABLE_ADMOB_ADS);
        assertEquals(startapp, confMain.ENABLE_STARTAPP_ADS);
        assertEquals(Integer.parseInt(data.getProperty(PKG + ".ads_show_count")), confMain.ADS_SHOW_COUNT);
        assertEquals(data.getProperty(PKG + ".ads_level"), confMain.ADS_LEVEL);
        // Each of the five online category names must map to a non-empty array, and the check
        // after the loop allows no extra keys.
        for (String category : new String[]{confMain.online1, confMain.online2, confMain.online3, confMain.online4, confMain.online5}) {
            assertTrue(category, confMain.jsonResource.getJSONArray(category).length() > 0);
        }
        assertEquals(5, confMain.jsonResource.length());
        // File links are expected under "files/" below the host's root URL.
        assertEquals(host.url() + "files/", confMain.jsonUrl);
    }

    @Test
    public void unlistedPackageShowsTheCopyrightPanelWithThePromoApp() throws Exception {
        host = EditorHost.start(0, Collections.<String>emptyList());
        confMain.API_SERVER = host.url() + "api/apk/";
        confMain.SERVER = host.url();
        // Opened directly, skipping the splash screen, and the server fields are set by hand in
        // place of startHost.
        final ActivityFightDashboardHealth dashboard = Robolectric.setupActivity(ActivityFightDashboardHealth.class);
        final TextView appName = (TextView) dashboard.findViewById(R.id.crAppText);

        // awaitMain runs the main looper for up to about ten seconds; assertTrue fails the test if
        // the name never arrives.
        assertTrue(AppStart.awaitMain(new AppStart.Condition() {
            @Override
            public boolean met() {
                return appName.getText().length() > 0;
            }
        }));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.copyrightApp).getVisibility());
        assertEquals("Fight Studio", appName.getText().toString());
        // The download button must open a market details link with ACTION_VIEW.
        dashboard.findViewById(R.id.crDownload).performClick();
        Intent market = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zenravia.fightstudio", market.getDataString());
    }

    @Test
    public void secondLaunchRatingDialogSendsLowRatingFeedbackToTheServer() throws Exception {
        host = AppStart.startHost();
        AppStart.launch();
        // The first launch shows no dialog; the rating dialog is expected only on the second
        // launch.
        assertNull(ShadowDialog.getLatestDialog());

        AppStart.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        EditText form = (EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback);
        assertEquals(View.VISIBLE, form.getVisibility());
        form.setText("Needs more scars");
        dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();

        // The feedback goes to the host, and its answer arrives on the main looper, so the test
        // waits for a toast to appear.
        assertTrue(AppStart.awaitMain(new AppStart.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }));
        assertEquals("Thank you for your feedback! received", ShadowToast.getTextOfLatestToast());
        // The host records exactly one line: the package name, a tab, then the typed text.
        assertEquals(Collections.singletonList(PKG + "\tNeeds more scars"), host.feedbackLines());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyCardOpensThePolicyWhichCloses() throws Exception {
        host = AppStart.startHost();
        ActivityFightDashboardHealth dashboard = AppStart.launch();
        dashboard.findViewById(R.id.privacy_btn).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityFightPrivacyPolicy.class.getName(), intent.getComponent().getClassName());

        ActivityFightPrivacyPolicy policy = Robolectric.buildActivity(ActivityFightPrivacyPolicy.class, intent).setup().get();
        WebView webView = (WebView) policy.findViewById(R.id.webview);
        // The WebView must load the URL held in the privacy_policy string.
        assertEquals(policy.getString(R.string.privacy_policy), shadowOf(webView).getLastLoadedUrl());
        policy.findViewById(R.id.cancel_btn_sticker).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void deniedOrCancelledPermissionIsNotAskedAgain() throws Exception {
        host = AppStart.startHost();
        ActivityFightDashboardHealth dashboard = AppStart.launch();
        // Launching alone makes the dashboard request permissions with code 3.
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        // Neither an explicit denial nor an empty results array (a cancelled request) may cause
        // another request, so the last request stays the same object.
        dashboard.onRequestPermissionsResult(3, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        dashboard.onRequestPermissionsResult(3, asked.requestedPermissions, new int[0]);
        assertSame(asked, shadowOf(dashboard).getLastRequestedPermission());
    }
}
