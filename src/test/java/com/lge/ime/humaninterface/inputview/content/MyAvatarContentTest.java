/*
 * Exercises the My Avatar sticker panel end to end on the running keyboard. It installs the avatar
 * app, inserts one avatar with one sticker into the avatar provider and grants the panel's
 * permissions before starting an ImeSession. Command -102 opens the panel; the test clicks the
 * avatar's category, taps the only sticker and expects the editor's receive-content listener to
 * get a URI under com.lge.ime. It then switches to the recent-avatar category and sends the same
 * sticker again by a touch down and up, using await until the second delivery arrives. tearDown
 * finishes the session and clears FileProvider's static cache.
 */
package com.lge.ime.humaninterface.inputview.content;

import static app.search.presenter.impl.SearchPresenterImplTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import com.arcsoft.content.provider.AvatarProfile;
import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.util.ImeFeatures;
import com.lge.ime.util.common.PermissionUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My Avatar stickers come from the avatar provider; tapping one sends it to the editor, and
 * touching it among the recent ones sends it again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAvatarContentTest {

    private ImeSession session;

    @After
    public void tearDown() throws Exception {
        if (session != null) {
            session.finish();
        }
        // FileProvider keeps the roots of this test's data folders; later tests get new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Encodes a blank 8 by 8 ARGB bitmap as PNG at quality 100, giving valid image bytes for both
     * the thumbnail and the sticker stream columns.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void avatarStickerFromProviderIsCommitted() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // the avatar app as installed on a device, with one avatar and one sticker
        PackageInfo avatarApp = new PackageInfo();
        avatarApp.packageName = app.getString(R.string.pacakge_name_avatar_application);
        shadowOf(app.getPackageManager()).installPackage(avatarApp);
        ImeFeatures.invalidateCache(app, avatarApp.packageName);
        ContentResolver resolver = app.getContentResolver();
        ContentValues avatar = new ContentValues();
        avatar.put(AvatarProfile.AvatarColumns.NAME, "me");
        avatar.put(AvatarProfile.AvatarColumns.THUMBNAIL, png());
        // The insert returns the new row's URI, and parseId takes its trailing number; that id
        // links the sticker below to this avatar and later identifies the avatar's category by its
        // keyword.
        long id = ContentUris.parseId(resolver.insert(AvatarProfile.AVATAR_URI, avatar));
        ContentValues sticker = new ContentValues();
        sticker.put(AvatarProfile.ProductionColumns.AVATAR_ID, id);
        sticker.put(AvatarProfile.ProductionColumns.STREAM, png());
        resolver.insert(AvatarProfile.AVATAR_PRODUCTION_URI, sticker);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtil.getStringListMyContentDefaultPermission());
        session = ImeSession.startText();
        List<Uri> received = new ArrayList<>();
        // The listener records the URI of the first clip item in each delivery and returns null,
        // which tells the framework that the whole payload was consumed.
        session.editText.setOnReceiveContentListener(new String[] {"image/*"}, (view, payload) -> {
            received.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        // The listener is installed before bind, so it is already in place when the panel commits.
        session.bind();
        InputViewProxy.getInstance(session.ime, null).handleCommand(-102);
        ImeSession.idle();

        // the avatar shows as a category; tapping it lists its stickers, tapping one sends it
        for (View v : ImeSession.findAll(session.root(), View.class)) {
            // Matches the holder whose keyword is the avatar id as text; for example, id 1 must
            // equal the keyword "1".
            if (v.getTag() instanceof ContentItemHolder
                    && String.valueOf(id).equals(((ContentItemHolder) v.getTag()).getKeyword())) {
                v.findViewById(R.id.category).performClick();
            }
        }
        ImeSession.idle();
        GridView grid = session.root().findViewById(R.id.content_gridview);
        // The avatar has one sticker, so the grid lists exactly one item.
        assertEquals(1, grid.getAdapter().getCount());
        // Clicks position 0 through the grid's item-click path, passing the first child and that
        // position's adapter id.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        ImeSession.idle();
        assertEquals(1, received.size());
        assertEquals("com.lge.ime", received.get(0).getAuthority());

        // the recent sticker's cell keeps its 80 dp, so its picture loads and a touch sends it again
        for (View v : ImeSession.findAll(session.root(), View.class)) {
            if (v.getTag() instanceof ContentItemHolder
                    && ((ContentItemHolder) v.getTag()).getType() == BaseContentView.CategoryType.AVATAR_RECENT) {
                v.findViewById(R.id.category).performClick();
            }
        }
        ImeSession.idle();
        View cell = grid.getChildAt(0);
        // The expected height is 80 dp converted to pixels: at density 1.0 that is 80, and at 2.0
        // it is 160.
        assertEquals(Math.round(80 * app.getResources().getDisplayMetrics().density), cell.getHeight());
        android.widget.ImageView picture = cell.findViewById(R.id.content);
        // Polls because the picture arrives later; it must have both a drawable and a nonzero
        // height before the touch.
        await(() -> picture.getDrawable() != null && picture.getHeight() > 0);
        // The centre of the cell in the grid's coordinates, since getLeft and getTop are measured
        // from the grid.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        ImeSession.touch(grid, android.view.MotionEvent.ACTION_DOWN, x, y, down, 60);
        ImeSession.touch(grid, android.view.MotionEvent.ACTION_UP, x, y, down, 200); // the grid clicks after its pressed state
        // A second delivery shows that touching the recent sticker sends it again.
        await(() -> received.size() == 2);
    }
}
