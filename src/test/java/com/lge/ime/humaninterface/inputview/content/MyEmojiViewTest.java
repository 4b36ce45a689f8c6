/*
 * Tests the My Emoji content panel without the full input view. ContentEditorHost runs the
 * keyboard against an editor that accepts images, two stub providers take the place of QMemo+ and
 * MediaStore, and panelLayout builds only the views the panel looks up. The media stub answers
 * from the static savedImages rows, so adding a row before refreshIfChanged is how the test makes
 * a newly saved edit appear. The single test walks the flow in order: list one image, click the
 * camera and gallery buttons, drive PickerActivity and QmemoActivity through their results, then
 * refresh and tap the new image, which reaches the editor through Container.onContentPicked.
 */
package com.lge.ime.humaninterface.inputview.content;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.definition.InputMode;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.humaninterface.inputview.context.InputViewContext;
import com.lge.ime.humaninterface.inputview.content.c.CursorSource;
import com.lge.ime.humaninterface.inputview.image.PickerActivity;
import com.lge.ime.humaninterface.inputview.image.QmemoActivity;
import com.lge.ime.util.ContentEditorHost;
import com.lge.ime.util.ImageKeyboardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My Emoji panel lists the saved images, its camera and gallery buttons start their
 * activities, a picked image goes through the QMemo+ editor back into the list, and a tapped
 * image is committed. The panel is built directly: the input view (main_frame) cannot be
 * inflated under the test host yet (RecyclerView's library R class is missing).
 */
@RunWith(RobolectricTestRunner.class)
public class MyEmojiViewTest {
    /**
     * QmemoProvider reports this folder as a type, and MediaProvider returns rows only when the
     * selection names it in a LIKE pattern.
     */
    private static final String FOLDER = "/storage/emulated/0/QMemo+/MyEmoticon";
    /**
     * JUnit creates a new test instance for each test, so each test gets its own host; tearDown
     * releases it.
     */
    private final ContentEditorHost host = new ContentEditorHost();
    /**
     * Static because Robolectric creates MediaProvider and it cannot reach the test instance. Each
     * row must have as many values as the projection the panel queries with, or
     * MatrixCursor.addRow throws.
     */
    private static final List<Object[]> savedImages = new ArrayList<>();

    /** The QMemo+ provider reports its emoticon folder as the type of a path. */
    public static class QmemoProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns the folder path as the type for any URI.
         */
        @Override public String getType(Uri uri) { return FOLDER; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** MediaStore images: the rows in the emoticon folder the query selects. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Cursor query(Uri u, String[] projection, String selection, String[] a, String o) {
            // The cursor's columns are whatever the caller asked for, so the rows below must
            // follow that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : savedImages) {
                // The selection must equal this clause character for character, or the cursor
                // stays empty; it must not be null, because equals is called on it.
                if (selection.equals("_data LIKE '%" + FOLDER + "%'")) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same 8 by 8 PNG in the cache folder, which is written anew on
            // each call.
            File png = new File(getContext().getCacheDir(), "emoji.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so a write failure is rethrown as
                // one carrying the cause's text.
                throw new FileNotFoundException(e.toString());
            }
            // The file is opened read-only whatever mode was requested.
            return ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        host.release();
        // The rows are static, so they are cleared to keep them from reaching a later test.
        savedImages.clear();
    }

    @Test
    public void listsPicksEditsAndCommitsMyEmoji() {
        com.lge.ime.setting.PrefsReset.reset();
        // Camera and both storage permissions are granted up front, so no step below waits on a
        // permission request.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(QmemoProvider.class).create("com.lge.qmemoplus.provider");
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Values in projection order: id 11, two numeric columns, the display name, the MIME type,
        // and the file path inside FOLDER that the LIKE clause matches.
        savedImages.add(new Object[] {11L, 0, 100, "cat.png", "image/png", FOLDER + "/cat.png"});
        host.startEditor("com.example.chat", "image/*");
        InputViewProxy keyboard = InputViewProxy.getInstance(host.ime, null);

        // The panel opens on the My Emoji category, the one a finished edit selects.
        ImageKeyboardUtils.setInputContext(host.ime, host.ime.getCurrentInputEditorInfo());
        com.lge.ime.util.prefs.Prefs.putString(host.app, "string_recent_used_my_emoji_category_index", "MY_EMOJI");
        // A plain activity hosts the hand-built layout, so its views are attached to a window.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup root = panelLayout(screen);
        screen.setContentView(root);
        List<Uri> picked = new ArrayList<>();
        // The panel receives a proxy that reports CONTENT_MY_EMOJI as the input mode and forwards
        // every other call to the keyboard.
        MyEmojiView panel = new MyEmojiView(new Container(root, picked), myEmojiMode(keyboard), null);
        // Runs the panel's posted loading work, so the grid adapter holds the one saved row.
        ShadowLooper.idleMainLooper();
        GridView grid = root.findViewById(R.id.content_gridview);
        // Only cat.png is saved, so the grid has exactly one item.
        assertEquals(1, grid.getAdapter().getCount());

        // Camera and gallery buttons.
        root.findViewById(R.id.go_to_created_new).performClick();
        // The camera button starts CameraActivity; startedFrom runs that activity to read the
        // intent it starts for a photo.
        assertEquals("android.media.action.IMAGE_CAPTURE", startedFrom(shadowOf(host.app).getNextStartedActivity()).getAction());
        root.findViewById(R.id.go_to_gallery).performClick();
        Intent gallery = shadowOf(host.app).getNextStartedActivity();
        // The gallery button starts PickerActivity directly, which is checked by its component's
        // class name.
        assertEquals(PickerActivity.class.getName(), gallery.getComponent().getClassName());

        // A picked image goes to the QMemo+ editor, and its saved result becomes the pending image.
        Activity picker = Robolectric.buildActivity(PickerActivity.class, gallery).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/5");
        // Answers with RESULT_OK and media row 5 as the data, as a user's pick would.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent toEditor = shadowOf(picker).getNextStartedActivity();
        // The picker forwards the photo to QmemoActivity, which is built from that intent and in
        // turn starts the QMemo+ editor for a result.
        Activity qmemo = Robolectric.buildActivity(QmemoActivity.class, toEditor).setup().get();
        ShadowActivity.IntentForResult edit = shadowOf(qmemo).getNextStartedActivityForResult();
        assertEquals("com.lge.qmemoplus.action.LAUNCH_MYEMOTICON", edit.intent.getAction());
        // The photo's URI travels as a string in the imagePath extra.
        assertEquals(photo.toString(), edit.intent.getStringExtra("imagePath"));
        // Inserted at index 0 before the result is delivered, so the next media query lists the
        // edited image, id 12, first.
        savedImages.add(0, new Object[] {12L, 0, 100, "edited.png", "image/png", FOLDER + "/edited.png"});
        // The editor's answer carries the saved image as a content URI string under
        // savedMediaPath.
        shadowOf(qmemo).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("savedMediaPath", "content://media/external/images/media/12"));
        // Restarting the editor makes the keyboard commit the pending image, so the first
        // committed item is media row 12.
        host.startEditor("com.example.chat", "image/*");
        assertEquals(Uri.parse("content://media/external/images/media/12"), host.committed.get(0).getContentUri());

        // Back in the panel the edited image is listed; tapping it commits it.
        panel.refreshIfChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(2, grid.getAdapter().getCount());
        // The grid is measured and laid out at 1080 by 800 so that it creates child views; without
        // layout, getChildAt(0) has no cell to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 800);
        // Position 0 holds edited.png because it was inserted at the front of savedImages; 12L is
        // its row id.
        grid.performItemClick(grid.getChildAt(0), 0, 12L);
        assertEquals(Uri.parse("content://media/external/images/media/12"), picked.get(0));
        // Two commits: the pending image after the edit, then the tapped one.
        assertEquals(2, host.committed.size());
    }

    /** The CameraActivity the keyboard starts asks the camera for a photo. */
    private Intent startedFrom(Intent cameraActivity) {
        // Builds CameraActivity from the intent the keyboard started and returns the intent that
        // activity starts for a result.
        Activity camera = Robolectric.buildActivity(
                com.lge.ime.humaninterface.inputview.image.CameraActivity.class, cameraActivity).setup().get();
        return shadowOf(camera).getNextStartedActivityForResult().intent;
    }

    /** Forwards the content panel's commands to the keyboard while in My Emoji mode. */
    private static InputViewContext myEmojiMode(InputViewProxy keyboard) {
        // getInputMode always answers CONTENT_MY_EMOJI. Every other method is invoked on the
        // keyboard with the same arguments, so the keyboard object must be an InputViewContext, or
        // Method.invoke throws.
        return (InputViewContext) Proxy.newProxyInstance(InputViewContext.class.getClassLoader(),
                new Class<?>[] {InputViewContext.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getInputMode")) {
                        return InputMode.CONTENT_MY_EMOJI;
                    }
                    return method.invoke(keyboard, args);
                });
    }

    /** The content panel's part of the input view, with the ids the panel looks up. */
    private static ViewGroup panelLayout(Context context) {
        // Stacks the four buttons, the category group, the empty-state container with its text and
        // the grid, each under the id the panel looks up.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int[] images = {R.id.go_to_keyboard, R.id.go_to_created_new, R.id.go_to_gallery, R.id.change_delete};
        for (int id : images) {
            ImageView v = new ImageView(context);
            v.setId(id);
            root.addView(v);
        }
        LinearLayout group = new LinearLayout(context);
        group.setId(R.id.category_group);
        root.addView(group);
        LinearLayout empty = new LinearLayout(context);
        empty.setId(R.id.content_empty_container);
        TextView emptyText = new TextView(context);
        emptyText.setId(R.id.content_empty_text);
        empty.addView(emptyText);
        root.addView(empty);
        GridView grid = new GridView(context);
        grid.setId(R.id.content_gridview);
        grid.setNumColumns(4);
        // The grid gets a fixed size of 1080 by 800 in the layout, matching the size it is
        // measured at in the test.
        root.addView(grid, new LinearLayout.LayoutParams(1080, 800));
        return root;
    }

    /** The content keyboard's part: hands a picked item to the editor. */
    private class Container implements ContentContainer {
        private final ViewGroup root;
        private final List<Uri> picked;

        Container(ViewGroup root, List<Uri> picked) {
            this.root = root;
            this.picked = picked;
        }

        @Override public ViewGroup getRootLayout() { return root; }
        @Override public Context getContext() { return root.getContext(); }
        @Override public InputMethodService getInputMethodService() { return host.ime; }
        @Override public void onContentPicked(Uri uri, String mimetype) {
            // Records the URI first, then sends it to the current editor through the keyboard
            // service.
            picked.add(uri);
            ImageKeyboardUtils.sendImageToCurrentEditor(host.ime, uri, mimetype);
        }
    }
}
