/*
 * Lets the user type a text sticker. On the done button the trimmed text is drawn white and bold
 * onto a bitmap sized to fit it. The bitmap is stored in confHolder.sticker_Image, and the
 * activity finishes with RESULT_OK so the screen that opened it can read that shared field. Empty
 * or whitespace-only input shows a toast and keeps the screen open.
 */
package com.zenravia.fightphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityFightTextMortgage extends AppCompatActivity {
    EditText editText;
    Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_mortgage);

        editText = (EditText) findViewById(R.id.editTextSticker);
        btnDone = (Button) findViewById(R.id.btnTextDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(ActivityFightTextMortgage.this, "Please type some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap is handed over through the static field, not through the result
                // intent, so it must be set before setResult and finish.
                confHolder.sticker_Image = textToBitmap(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    Bitmap textToBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(100);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int pad = 10;
        int width = (int) Math.ceil(paint.measureText(text)) + pad * 2;
        // Ascent is negative, so descent minus ascent is the full line height; 10 px of padding is
        // added above and below, as it is left and right in the width.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + pad * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing at baseline pad minus ascent puts the tops of the tallest glyphs exactly at the
        // top padding; with an ascent of -93 the baseline lands at y 103.
        canvas.drawText(text, pad, pad - metrics.ascent, paint);
        return bitmap;
    }
}
