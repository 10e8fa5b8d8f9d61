/*
 * Robolectric tests that drive the app through its screens: shooting or picking a photo on
 * MainActivity, placing and dragging stickers in EditActivity, saving, and the dialog that leads
 * to FinalScreenActivity. MediaProvider answers the app's media queries with the file named in the
 * static pickedPath, which openEditor sets before delivering the gallery result. setUp resets the
 * dialog timing state and writes a fresh 120×60 red photo, so the photo's orientation and colour
 * can be read back from what the editor shows or saves.
 */
package com.midevex.zombiebooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZombieBoothTest {

    /**
     * File path the provider returns for any query; null makes it answer with no rows.
     */
    static String pickedPath;

    /** The device's media provider, as far as the app reaches it: the DATA column of a picked image, and the scan
     * that Intent runs on a capture's file Uri, answered with the file's own Uri. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are whatever the caller asked for, and the row holds one value, so it
            // fits a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (pickedPath != null) cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        /**
         * Takes arg as a file path.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /**
     * Fresh photo written by setUp for each test.
     */
    File photo;

    @Before
    public void setUp() throws Exception {
        // SharedState is static, so values left by an earlier test can carry over; this restarts
        // the count and the last-shown time for each test.
        SharedState.lastDialogTime = 0;
        SharedState.dialogShowCount = 0;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        photo = writePhoto(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
    }

    static File writePhoto(File file) throws Exception {
        // Wider than tall and solid red: the tests read rotation from width versus height and find
        // the photo by its red pixels.
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    static Bitmap shownPhoto(EditActivity edit) {
        // Null when the editor set no image.
        return edit.mainImage.getDrawable() == null ? null : ((BitmapDrawable) edit.mainImage.getDrawable()).getBitmap();
    }

    /** Picks the file (null: one the provider has no row for) from the gallery on MainActivity and opens the editor that it starts. */
    static EditActivity openEditor(File picked) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity shadow = shadowOf(main);
        // Set before the editor is built, because the provider reads it when the picked Uri is
        // looked up.
        pickedPath = picked == null ? null : picked.getAbsolutePath();
        // The Uri itself is arbitrary: the provider answers every query with pickedPath.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The intent MainActivity started after the result is the one for EditActivity.
        return Robolectric.buildActivity(EditActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the view receives the event as if from
        // the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the first sticker of a category in the strip and returns the ClipArt that it placed. */
    static ClipArt placeSticker(EditActivity edit, int categoryButton) {
        // Shows the category's strip; idling the main looper lets queued work run so the strip's
        // first child can be read.
        edit.findViewById(categoryButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View item = EditActivity.stickerRecyclerView.getChildAt(0);
        int count = EditActivity.mainLayout.getChildCount();
        // Down and up at the same point, 5 px inside the item, make a single tap that
        // RecyclerItemClickListener reports as a click.
        touch(EditActivity.stickerRecyclerView, MotionEvent.ACTION_DOWN, item.getLeft() + 5, item.getTop() + 5);
        touch(EditActivity.stickerRecyclerView, MotionEvent.ACTION_UP, item.getLeft() + 5, item.getTop() + 5);
        shadowOf(Looper.getMainLooper()).idle();
        // The sticker must be appended as one new child at index count.
        assertEquals(count + 1, EditActivity.mainLayout.getChildCount());
        return (ClipArt) EditActivity.mainLayout.getChildAt(count);
    }

    static String nextStarted(Activity activity) {
        // Consumes the intent, so each call sees the next activity started after the previous one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cameraPhotoOpensTurnedInTheEditorAndIsDeleted() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_camera).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent capture = shadow.getNextStartedActivity();
        // The capture intent asks the camera to write into cameraImageFile.
        assertEquals(Uri.fromFile(MainActivity.cameraImageFile), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A cancelled capture starts no editor.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Marks the 120×60 photo as turned by 90°, so the editor is expected to show it taller
        // than wide, e.g. 60×120.
        ExifInterface exif = new ExifInterface(writePhoto(MainActivity.cameraImageFile).getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadow.getNextStartedActivity()).setup().get();
        Bitmap shown = shownPhoto(edit);
        assertTrue(shown.getHeight() > shown.getWidth());
        // The editor removes the camera file once it has read it.
        assertFalse(MainActivity.cameraImageFile.exists());
    }

    @Test
    public void galleryPhotoOpensInTheEditorAndAFileThatIsNoImageOrHasNoPathShowsNothing() throws Exception {
        Bitmap shown = shownPhoto(openEditor(photo));
        // The unturned 120×60 photo stays wider than tall.
        assertTrue(shown.getWidth() > shown.getHeight());
        File notAnImage = new File(photo.getParent(), "notes.txt");
        FileOutputStream out = new FileOutputStream(notAnImage);
        out.write("not a photo".getBytes());
        out.close();
        // A file that does not decode as an image, and a pick with no provider row, both leave the
        // editor without a picture.
        assertNull(shownPhoto(openEditor(notAnImage)));
        assertNull(shownPhoto(openEditor(null)));
    }

    @Test
    public void backAsksBeforeLeavingTheEditorAndTheUpArrowLeaves() {
        EditActivity edit = openEditor(photo);
        edit.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Want to Exit?", shadowOf(ask).getMessage());
        // The negative button only closes the dialog; the positive one finishes the editor.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());

        edit = openEditor(photo);
        ((Toolbar) edit.findViewById(R.id.toolbar_edit)).getNavigationView().performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void eachCategoryButtonFillsTheStripWithItsTenStickers() {
        EditActivity edit = openEditor(photo);
        int[] buttons = {R.id.Zomeyes, R.id.Zomteeth, R.id.Zomlips, R.id.ZomStiches, R.id.Zomtucks, R.id.Zomface};
        int[] firstStickers = {R.drawable.eye1, R.drawable.vampireteeth1, R.drawable.mouth1, R.drawable.stiches1, R.drawable.tusks1, R.drawable.skin1};
        for (int i = 0; i < buttons.length; i++) {
            // Tapping the photo first hides the strip, so each button is seen to make it visible
            // again.
            edit.mainImage.performClick();
            edit.findViewById(buttons[i]).performClick();
            assertEquals(View.VISIBLE, EditActivity.stickerRecyclerView.getVisibility());
            assertEquals(firstStickers[i], (int) edit.currentItems.get(0));
            // Every category holds ten stickers; the first item shows which list is loaded.
            assertEquals(10, edit.stickerAdapter.getItemCount());
        }
    }

    @Test
    public void aTappedStickerIsPlacedSelectedMovedByDragAndDeselectedByATapOnThePhoto() {
        EditActivity edit = openEditor(photo);
        ClipArt first = placeSticker(edit, R.id.Zomteeth);
        // The placed sticker shows the first teeth drawable and starts framed.
        assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(edit.getResources(), R.drawable.vampireteeth1)));
        assertNotNull(first.getBackground());

        ClipArt second = placeSticker(edit, R.id.Zomteeth);
        float x = second.getX(), y = second.getY();
        // Down at (10,10), then a move to (40,30), shifts the sticker by (30,20); touching it also
        // takes the frame from the first sticker.
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        touch(second, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(x + 30, second.getX(), 0.5);
        assertEquals(y + 20, second.getY(), 0.5);
        assertNull(first.getBackground());
        assertNotNull(second.getBackground());

        // A tap on the photo hides the strip and clears the selected sticker's frame.
        edit.mainImage.performClick();
        assertEquals(View.INVISIBLE, EditActivity.stickerRecyclerView.getVisibility());
        assertNull(second.getBackground());
    }

    @Test
    public void doneSavesThePictureAndTheDialogLeadsToTheFinalScreen() {
        EditActivity edit = openEditor(photo);
        placeSticker(edit, R.id.Zomeyes);
        shadowOf(edit).clickMenuItem(R.id.btn_done);

        File saved = new File(SharedState.savedImagePath);
        // Saved in a Zombie Booth folder on external storage, named with two six-digit groups,
        // e.g. ZombieBooth_123456_654321.jpg.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Zombie Booth"), saved.getParentFile());
        assertTrue(saved.getName().matches("ZombieBooth_\\d{6}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The pixel 5 px in from the edge is the red photo; the centre is covered by the centred
        // sticker, which reads strongly green.
        int photoPixel = picture.getPixel(5, picture.getHeight() / 2);
        int stickerPixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        assertTrue(Color.red(photoPixel) > 200 && Color.green(photoPixel) < 60);
        assertTrue(Color.green(stickerPixel) > 160 && Color.red(stickerPixel) < 60);

        // The first dialog image sets dialogChoice to 1 and leads to the final screen, which shows
        // the very bitmap kept in SharedState.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView1).performClick();
        assertEquals(1, SharedState.dialogChoice);
        FinalScreenActivity finalScreen = Robolectric.buildActivity(FinalScreenActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertSame(SharedState.savedBitmap, ((BitmapDrawable) finalScreen.finalImage.getDrawable()).getBitmap());
    }

    @Test
    public void theSaveDialogShowsOnlineOnlyAndNotAThirdTimeWithinTwoMinutes() {
        EditActivity edit = openEditor(photo);
        // Online, with no dialog shown yet, Done shows the dialog.
        shadowOf(edit).clickMenuItem(R.id.btn_done);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The second image sets the choice to 0 and still opens the final screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView2).performClick();
        assertEquals(0, SharedState.dialogChoice);
        assertEquals(FinalScreenActivity.class.getName(), nextStarted(edit));

        shadowOf(edit).clickMenuItem(R.id.btn_done);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // A third Done straight after the second shown dialog shows none, but still moves on to
        // the final screen.
        shadowOf(edit).clickMenuItem(R.id.btn_done);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(FinalScreenActivity.class.getName(), nextStarted(edit));

        // Clearing the time rules out the timing as the cause; with no active network, Done still
        // shows no dialog.
        SharedState.lastDialogTime = 0;
        shadowOf((ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(edit).clickMenuItem(R.id.btn_done);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(FinalScreenActivity.class.getName(), nextStarted(edit));
    }
}
