/*
 * Shows the bitmap held in SharedState.savedBitmap when the activity is created, so that field
 * must be set before this activity starts.
 */
package com.midevex.zombiebooth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class FinalScreenActivity extends AppCompatActivity {

    ImageView finalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);

        finalImage = (ImageView) findViewById(R.id.finalimage);
        finalImage.setImageBitmap(SharedState.savedBitmap);
    }
}
