/*
 * Lets the user stack sticker bitmaps on a photo and save the composite as a JPEG. onCreate sizes
 * the controls from the screen dimensions and loads the photo, either a fresh decode with EXIF
 * rotation or the bitmap already held in SharedState. It then wires six category buttons that
 * refill currentItems, the one list behind the single StickerAdapter; tapping a sticker adds a
 * ClipArt to mainLayout. The done menu item captures mainLayout, writes it into appDir, records
 * the result in SharedState, and either shows a choice dialog or goes straight to
 * FinalScreenActivity.
 */
package com.midevex.zombiebooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class EditActivity extends AppCompatActivity {

    /**
     * Folder named after the app_name string under external storage; onCreate creates it and
     * saveImage writes into it, so saveImage needs onCreate to have run first.
     */
    private File appDir;

    ImageView mainImage;

    ImageView eyesButton, teethButton, lipsButton, stitchesButton, faceButton, tusksButton;
    RelativeLayout bottomLayout;
    LinearLayout camsLayout;

    /**
     * Screen size in pixels, filled in onCreate before any sizing; static, so the adapter and any
     * other reader see the latest values.
     */
    public static int screenWidth, screenHeight;
    /**
     * Assigned in onCreate only after the mainImage click listener is registered; that listener
     * reads the field at click time, when it is already set.
     */
    static RecyclerView stickerRecyclerView;
    Bitmap mainBitmap, savedBitmap;

    int selectedIndex = 0;
    ViewGroup.LayoutParams tempLayoutParams;
    StickerAdapter stickerAdapter;

    ArrayList<Integer> eyeIds = new ArrayList<>(Arrays.asList(R.drawable.eye1, R.drawable.eye2, R.drawable.eye3, R.drawable.eye4,
            R.drawable.eye5, R.drawable.eye6, R.drawable.eye7, R.drawable.eye8, R.drawable.eye9, R.drawable.eye10));

    ArrayList<Integer> mouthIds = new ArrayList<>(Arrays.asList(R.drawable.mouth1, R.drawable.mouth2, R.drawable.mouth3, R.drawable.mouth4,
            R.drawable.mouth5, R.drawable.mouth6, R.drawable.mouth7, R.drawable.mouth8, R.drawable.mouth9, R.drawable.mouth10));

    ArrayList<Integer> stitchIds = new ArrayList<>(Arrays.asList(R.drawable.stiches1, R.drawable.stiches2, R.drawable.stiches3, R.drawable.stiches4,
            R.drawable.stiches5, R.drawable.stiches6, R.drawable.stiches7, R.drawable.stiches8, R.drawable.stiches9, R.drawable.stiches10));

    ArrayList<Integer> teethIds = new ArrayList<>(Arrays.asList(R.drawable.vampireteeth1, R.drawable.vampireteeth2, R.drawable.vampireteeth3, R.drawable.vampireteeth4,
            R.drawable.vampireteeth5, R.drawable.vampireteeth6, R.drawable.vampireteeth7, R.drawable.vampireteeth8, R.drawable.vampireteeth9, R.drawable.vampireteeth10));

    ArrayList<Integer> tusksIds = new ArrayList<>(Arrays.asList(R.drawable.tusks1, R.drawable.tusks2, R.drawable.tusks3, R.drawable.tusks4,
            R.drawable.tusks5, R.drawable.tusks6, R.drawable.tusks7, R.drawable.tusks8, R.drawable.tusks9, R.drawable.tusks10));

    ArrayList<Integer> skinIds = new ArrayList<>(Arrays.asList(R.drawable.skin1, R.drawable.skin2, R.drawable.skin3, R.drawable.skin4,
            R.drawable.skin5, R.drawable.skin6, R.drawable.skin7, R.drawable.skin8, R.drawable.skin9, R.drawable.skin10));

    /**
     * Drawable ids the adapter currently shows; each category button replaces the whole content
     * with one of the six ten-item lists, so valid positions are 0 to 9.
     */
    ArrayList<Integer> currentItems = new ArrayList<>();

    /**
     * Replaced on every saveImage call with the file just written.
     */
    public static File savedImageFile;


    /**
     * Asks the media scanner to index the written file so gallery apps can list it.
     */
    private void scanFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        sendBroadcast(scanIntent);
    }

    /**
     * Holds the photo and every added ClipArt; disableall walks its children and saveImage
     * captures it as the output image.
     */
    static RelativeLayout mainLayout;

    /**
     * Calls disableAll only on children that are ClipArt instances, leaving the photo and other
     * views untouched; needs mainLayout to be assigned by onCreate first.
     */
    public static void disableall() {
        for (int a = 0; a < mainLayout.getChildCount(); a++) {
            if (mainLayout.getChildAt(a) instanceof ClipArt) {

                ((ClipArt) mainLayout.getChildAt(a)).disableAll();

            }
        }
    }

    /**
     * Looks up the DATA column for a content Uri; returns null when the query gives no cursor, the
     * column is absent or there is no row, and the finally block closes the cursor on every path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }


            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Yes finishes the activity and No cancels the dialog; the later setCancelable(true) on the
     * built dialog overrides the builder's false, so Back and outside touches also dismiss it.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        builder.setMessage("Do You Want to Exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();

            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Action for "Cancel".
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Deletes frame.jpg from the external storage root if it is present; in onCreate this runs
     * only after the source bitmap has been decoded.
     */
    public void deleteCameraImage() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator);
        File myImage = new File(mediaStorageDir, "frame.jpg");
        Log.e("Info", "file Path==>" + myImage.getAbsolutePath());
        if (myImage.exists()) {
            myImage.delete();
        }
    }

    /**
     * Starts FinalScreenActivity without finishing this one, so Back can return here.
     */
    public void gotoNextActivity() {
        Intent moveNext = new Intent(EditActivity.this, FinalScreenActivity.class);
        startActivity(moveNext);
    }

    /**
     * Back asks for confirmation through showExitDialog, while the toolbar arrow finishes at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Screen metrics are read first because every size set below is a fraction of them.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_edit);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.edit));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The result of mkdirs is not checked, so a failure only surfaces when saveImage tries to
        // write.
        appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }


        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        camsLayout = (LinearLayout) findViewById(R.id.cams_lay);

        mainImage = (ImageView) findViewById(R.id.mainimage);

        eyesButton = (ImageView) findViewById(R.id.Zomeyes);
        teethButton = (ImageView) findViewById(R.id.Zomteeth);
        lipsButton = (ImageView) findViewById(R.id.Zomlips);
        stitchesButton = (ImageView) findViewById(R.id.ZomStiches);
        tusksButton = (ImageView) findViewById(R.id.Zomtucks);
        faceButton = (ImageView) findViewById(R.id.Zomface);


        // Bar and buttons are one sixth of the width, giving six square slots; on a 1080 px wide
        // screen each is 180 px.
        bottomLayout.getLayoutParams().height = screenWidth / 6;
        bottomLayout.getLayoutParams().width = screenWidth;

        // The cams strip ends up one tenth of the screen height, for example 1920 / 5 = 384 and
        // 384 / 2 = 192 px.
        int height = screenHeight / 5;
        camsLayout.getLayoutParams().height = height / 2;
        camsLayout.getLayoutParams().width = screenWidth;

        // Eyes and teeth reassign their params while the other four edit them in place; both take
        // effect because the first layout pass has not yet run inside onCreate.
        tempLayoutParams = eyesButton.getLayoutParams();
        tempLayoutParams.height = screenWidth / 6;
        tempLayoutParams.width = screenWidth / 6;
        eyesButton.setLayoutParams(tempLayoutParams);


        tempLayoutParams = teethButton.getLayoutParams();
        tempLayoutParams.height = screenWidth / 6;
        tempLayoutParams.width = screenWidth / 6;
        teethButton.setLayoutParams(tempLayoutParams);

        lipsButton.getLayoutParams().height = screenWidth / 6;
        lipsButton.getLayoutParams().width = screenWidth / 6;

        faceButton.getLayoutParams().height = screenWidth / 6;
        faceButton.getLayoutParams().width = screenWidth / 6;

        stitchesButton.getLayoutParams().height = screenWidth / 6;
        stitchesButton.getLayoutParams().width = screenWidth / 6;

        tusksButton.getLayoutParams().height = screenWidth / 6;
        tusksButton.getLayoutParams().width = screenWidth / 6;

        // When a new image is requested, it is decoded from the camera file or from the gallery
        // Uri's resolved path; otherwise the bitmap already in SharedState is reused. A null path
        // or failed decode yields null, and mainImage then shows nothing.
        if (SplashScreen.loadNewImage) {
            SharedState.sourceBitmap = rotateImageIfRequired(SplashScreen.fromCamera ? MainActivity.cameraImageFile.getAbsolutePath() : getRealPathFromUri(EditActivity.this, SharedState.selectedImageUri));
        }
        mainBitmap = SharedState.sourceBitmap;
        mainImage.setImageBitmap(mainBitmap);

        // The camera file is removed only after the decode above has read it.
        if (SplashScreen.fromCamera) {
            deleteCameraImage();
        }

        // Tapping the photo deselects every sticker and hides the picker; INVISIBLE keeps its
        // layout space, unlike the GONE used before saving.
        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.INVISIBLE);
            }
        });

        // The picker starts on the eye list, and its view cache is sized to that list's ten items.
        stickerRecyclerView = (RecyclerView) findViewById(R.id.strickerRecyclerview);
        currentItems.clear();
        currentItems.addAll(eyeIds);
        stickerAdapter = new StickerAdapter();
        stickerRecyclerView.setItemViewCacheSize(currentItems.size());
        stickerRecyclerView.setAdapter(stickerAdapter);
        stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        // Each tap decodes the full-size drawable at that position and adds a new ClipArt on top
        // of mainLayout, so repeated taps add duplicate stickers. Long press does nothing.
        stickerRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), stickerRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), currentItems.get(position));

                ClipArt clipObject = new ClipArt(EditActivity.this, bitmap);

                mainLayout.addView(clipObject);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The six category handlers differ only in the list they copy. Each deselects the
        // stickers, shows the picker, brings it in front of stickers added later, swaps
        // currentItems and triggers a full rebind.
        eyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(eyeIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });
        teethButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(teethIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        tusksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(tusksIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        lipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(mouthIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        stitchesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(stitchIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });

        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableall();
                stickerRecyclerView.setVisibility(View.VISIBLE);
                stickerRecyclerView.bringToFront();
                currentItems.clear();
                currentItems.addAll(skinIds);
                stickerAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Adds the crop_menu items, which include the done button handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.crop_menu, menu);
        return true;
    }

    /**
     * Done deselects every ClipArt and removes the picker before saveImage captures the layout.
     * All item ids still reach the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_done) {

            disableall();
            stickerRecyclerView.setVisibility(View.GONE);
            saveImage();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads currentItems directly rather than keeping its own copy, so every change to that list
     * must be followed by notifyDataSetChanged, as the category handlers do.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        LayoutInflater inflater;

        StickerAdapter() {
            inflater = (LayoutInflater) EditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = inflater.inflate(R.layout.strickeritemlayout, parent, false);
            return new StickerViewHolder(itemView);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;

            public StickerViewHolder(View itemView) {
                super(itemView);

                stickerImage = (ImageView) itemView.findViewById(R.id.imgStricker);
            }
        }


        /**
         * Each cell is one sixth of the width by one fifth of the width; at 1080 px that is 180 by
         * 216. Glide loads the drawable id, shows ic_stub while loading and the launcher icon if
         * loading fails.
         */
        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            holder.stickerImage.getLayoutParams().width = screenWidth / 6;
            holder.stickerImage.getLayoutParams().height = screenWidth / 5;

            Glide.with(getApplicationContext())
                    .load(currentItems.get(position))
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_launcher)
                    .into(holder.stickerImage);


        }

        @Override
        public int getItemCount() {
            return currentItems.size();
        }
    }

    /**
     * Maps only the EXIF rotate 90, 180 and 270 orientations to an angle; any other value,
     * including mirrored ones, leaves the angle at 0. An EXIF read failure is logged and the image
     * is still decoded without rotation.
     */
    public Bitmap rotateImageIfRequired(final String selectedImagePath) {
        if (selectedImagePath == null)
            return null;
        int rotationAngle = 0;

        try {
            ExifInterface exifReader = new ExifInterface(selectedImagePath);

            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }

        } catch (IOException exifEx) {
            Log.e("ImageError", "Error in reading Exif data of " + selectedImagePath, exifEx);
        }

        // inSampleSize 3 shrinks the decode; BitmapFactory rounds it to a power of two, so a
        // 4000x3000 photo comes out near 2000x1500.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;

        Log.e("Info", "In Rotate Function => " + selectedImagePath);

        Bitmap selectedBitmap = BitmapFactory.decodeFile(selectedImagePath, options);
        if (selectedBitmap == null)
            return null;

        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle);
        // Applies the rotation while copying, with filtering enabled; at 90 or 270 degrees width
        // and height swap, so 2000x1500 becomes 1500x2000.
        return Bitmap.createBitmap(selectedBitmap, 0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight(), matrix, true);
    }

    /**
     * Saving captures mainLayout, writes a JPEG, publishes it through SharedState and the media
     * scanner, then decides whether to show the choice dialog or move on directly.
     */
    public void saveImage() {
        SharedState.saveState = 0;
        // The cache is copied with createBitmap before it is disabled, because disabling the cache
        // discards the cached bitmap.
        mainLayout.setDrawingCacheEnabled(true);

        savedBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());

        mainLayout.setDrawingCacheEnabled(false);

        // Names have one-second resolution, so two saves within the same second target the same
        // file, and the later write replaces the earlier one.
        String timeStamp = new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime());
        String imageName = "ZombieBooth_" + timeStamp + ".jpg";

        savedImageFile = new File(appDir.getAbsolutePath(), imageName);
        SharedState.savedImagePath = savedImageFile.toString();

        // A failure here is only printed; opening the FileOutputStream below also creates the
        // file.
        if (!savedImageFile.exists()) {
            try {
                savedImageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Quality 100 is the highest JPEG setting. The toast, SharedState.savedBitmap and the
            // scan happen only if the stream opened; on FileNotFoundException the flow still
            // continues to the dialog.
            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(savedImageFile));
            Toast.makeText(getApplicationContext(), "Image saved successfully", Toast.LENGTH_SHORT).show();
            SharedState.savedBitmap = savedBitmap;
            scanFile(savedImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Untitled dialog with a transparent window whose two images both dismiss it and open the
        // next screen, recording 1 or 0 in SharedState.dialogChoice.
        final Dialog dialog = new Dialog(EditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.customsavedialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ImageView imageView1 = (ImageView) dialog.findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) dialog.findViewById(R.id.imageView2);

        imageView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                SharedState.dialogChoice = 1;
                gotoNextActivity();
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                SharedState.dialogChoice = 0;
                gotoNextActivity();
            }
        });

        // Only when online, and not again within two minutes unless it has been shown exactly once
        if ((SharedState.lastDialogTime < new Date().getTime() - 120000 || SharedState.dialogShowCount == 1) && new ConnectionDetector(EditActivity.this).isConnectingToInternet()) {
            // Recording the time and count drives the rule above. After the first showing the
            // count is 1, so the next online save shows it again at once; from then on the count
            // is 2 or more and a gap of 120000 ms, two minutes, is needed.
            dialog.show();
            SharedState.lastDialogTime = new Date().getTime();
            SharedState.dialogShowCount++;
        } else {
            // Offline, or within the two-minute window, the dialog is skipped and the next screen
            // opens directly, leaving dialogChoice unchanged.
            gotoNextActivity();
        }
    }
}
