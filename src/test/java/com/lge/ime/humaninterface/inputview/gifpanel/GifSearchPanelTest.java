package com.lge.ime.humaninterface.inputview.gifpanel;

import static app.search.presenter.impl.SearchPresenterImplTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lge.ime.ImeSession;
import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.InputViewProxy;
import com.lge.ime.humaninterface.inputview.content.BaseContentView.CategoryType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.search.server.GifApiServer;

/** The GIF search panel on the running keyboard, against the stand-in GIF service on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GifSearchPanelTest {

    /**
     * This path is relative, so it resolves against the working directory of the test run.
     */
    static final File DATA = new File("stubs/app/search/server/data");

    GifApiServer server;
    ImeSession session;
    /**
     * Each URI is filled in by the editor's content listener and polled through await, because
     * delivery happens asynchronously.
     */
    final List<Uri> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.bumptech.glide.Glide.tearDown(); // Glide is a singleton bound to an earlier test's application
        com.lge.ime.setting.PrefsReset.reset();
        server = new GifApiServer(DATA, "local-gif-key");
        // The property is set before the session starts, so the keyboard is created with the URL
        // already present.
        System.setProperty("gif.search.api.url", server.start(0));
        session = ImeSession.startText();
        // The editor takes images as rich content; the keyboard sees that in its EditorInfo.
        session.editText.setOnReceiveContentListener(new String[] {"image/*"}, (view, payload) -> {
            // Only the first clip item is recorded. Returning null in the next line tells the
            // platform the whole payload was consumed.
            received.add(payload.getClip().getItemAt(0).getUri());
            return null;
        });
        session.bind();
        session.type("hi "); // the editor holds text: the search field keeps its own cursor
        InputViewProxy.getInstance(session.ime, null).handleCommand(-128); // the smart toolbar GIF tool
    }

    @After
    public void tearDown() {
        session.finish();
        server.stop();
        // Clearing the property keeps later tests from picking up the URL of a stopped server.
        System.clearProperty("gif.search.api.url");
    }

    private RecyclerView results() {
        return session.root().findViewById(R.id.search_main_recyclerview);
    }

    private void tapCategory(CategoryType type) {
        for (ImageView category : ImeSession.findAll(session.root(), ImageView.class)) {
            // Tags are compared by identity against the enum constant. The first matching view is
            // clicked and the looper idled; if none matches, an AssertionError names the type.
            if (category.getTag() == type) {
                category.performClick();
                ImeSession.idle();
                return;
            }
        }
        throw new AssertionError("no category " + type);
    }

    /** Opens the search bar, types the query on the letters keyboard and presses enter. */
    private void search(String query) {
        tapCategory(CategoryType.SEARCH_GIF_SEARCH);
        session.type(query);
        // -10 is the same code that FeedbackManagerTest maps to the return click.
        session.tap(session.keyWithCode(-10));
    }

    @Test
    public void searchesDownloadsCommitsAndRemembersGifs() throws Exception {
        // Six trending results must be shown before the search starts.
        await(() -> results().getChildCount() == 6); // trending
        search("dog");
        // The test waits for both the adapter count and the laid-out child count to reach 2, so
        // the click on child 0 hits a bound view.
        await(() -> results().getAdapter().getItemCount() == 2 && results().getChildCount() == 2);

        results().getChildAt(0).performClick();
        await(() -> !received.isEmpty());
        // The committed URI points at recent_search/1002.gif under the files provider. The next
        // assertion checks that the stored file matches happy_dog.gif byte for byte.
        assertEquals(Uri.parse("content://com.lge.ime/files/recent_search/1002.gif"), received.get(0));
        assertArrayEquals(Files.readAllBytes(new File(DATA, "happy_dog.gif").toPath()),
                Files.readAllBytes(new File(session.ime.getFilesDir(), "recent_search/1002.gif").toPath()));

        tapCategory(CategoryType.RECENT);
        // RECENT then lists the one GIF just sent.
        await(() -> results().getChildCount() == 1);
    }

    @Test
    public void noMatchAndFailingServerShowNotFound() throws Exception {
        TextView notice = session.root().findViewById(R.id.notice_text);
        String notFound = session.ime.getString(R.string.sp_search_not_found);
        search("zebra");
        await(() -> notFound.equals(notice.getText().toString()) && notice.isShown());

        // Clearing the notice keeps the next await from passing on the earlier not-found text.
        notice.setText("");
        // With the server stopped, clicking each keyword label reading SAD makes a request that
        // fails.
        server.stop();
        for (TextView keyword : ImeSession.findAll(session.root(), TextView.class)) {
            if (keyword.getId() == R.id.keyword_label && "SAD".contentEquals(keyword.getText())) {
                keyword.performClick();
            }
        }
        // A failed request must show the same notice as a search with no match, and leave the
        // adapter empty.
        await(() -> notFound.equals(notice.getText().toString()) && results().getAdapter().getItemCount() == 0);
    }
}
