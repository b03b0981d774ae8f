/*
 * Shows the splash layout, fades the icon in over 500 ms and styles the title with the asset font.
 * After 5000 ms it starts ActivityFightDashboardHealth and finishes itself, and onDestroy clears
 * the handler so the launch cannot fire after the splash is gone.
 */
package com.zenravia.fightphotoeditor;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityFightSplashScreen extends AppCompatActivity {

    ImageView splash_icon;
    TextView txtAppName;
    /**
     * Kept as a field so onDestroy can remove the pending runnable.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen);

        splash_icon = (ImageView) findViewById(R.id.splash_icon);

        splash_icon.animate().alpha(1f).setDuration(500);

        txtAppName = (TextView) findViewById(R.id.txtAppName);

        Typeface splashFont = Typeface.createFromAsset(getAssets(), "fonts/SplashFont.otf");
        txtAppName.setTypeface(splashFont);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(ActivityFightSplashScreen.this, ActivityFightDashboardHealth.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // delayed launch if the user leaves within 5 seconds.
        handler.removeCallbacksAndMessages(null);
    }
}
