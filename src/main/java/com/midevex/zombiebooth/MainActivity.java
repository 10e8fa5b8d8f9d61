/*
 * Start screen that gets a photo, either from the camera into a fixed file or picked from the
 * gallery, and then opens EditActivity. On a successful result it records the source in
 * SplashScreen.fromCamera, stores a gallery pick's Uri in SharedState.selectedImageUri and sets
 * SplashScreen.loadNewImage before starting the editor.
 */
package com.midevex.zombiebooth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell the two sources apart.
     */
    static final int CAMERA_REQUEST = 1, GALLERY_REQUEST = 2;

    public static File cameraImageFile;

    Button cameraButton, galleryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // the file that EditActivity.deleteCameraImage() deletes once it has read the photo
        cameraImageFile = new File(Environment.getExternalStorageDirectory(), "frame.jpg");

        cameraButton = (Button) findViewById(R.id.btn_camera);
        galleryButton = (Button) findViewById(R.id.btn_gallery);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to cameraImageFile, so its result intent is not read
                // for the image.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes no shared state and starts nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Written on every successful result, true for the camera and false for the gallery, so a
        // flag from an earlier pick does not stick.
        SplashScreen.fromCamera = requestCode == CAMERA_REQUEST;
        if (requestCode == GALLERY_REQUEST) {
            SharedState.selectedImageUri = data.getData();
        }
        SplashScreen.loadNewImage = true;
        startActivity(new Intent(MainActivity.this, EditActivity.class));
    }
}
