/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, under a title in the splash
 * font, with a cancel button that closes the screen. The page address comes from the
 * privacy_policy string resource, and a load error is shown as a short toast with its description.
 */
package com.zenravia.fightphotoeditor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityFightPrivacyPolicy extends AppCompatActivity {
    WebView mWebview;
    private ImageButton btnCancel;
    private TextView txtTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        btnCancel = findViewById(R.id.cancel_btn_sticker);
        btnCancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                finish();
            }
        });


        txtTitle = findViewById(R.id.txt_title);
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/SplashFont.otf");
        txtTitle.setTypeface(fontType);

        mWebview = findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);

        final Activity activity = this;

        // Both error callbacks end in the older overload, so devices before and after API 23 show
        // the same toast.
        mWebview.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // The API 23 form unpacks the request and error into the deprecated form's
                // arguments and delegates to it.
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });

        mWebview.loadUrl(getString(R.string.privacy_policy));
    }

}
