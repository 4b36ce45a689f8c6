/*
 * Checks the GIF search presenter end to end against a GifApiServer that serves files from DATA.
 * The value returned by the server's start is put in the gif.search.api.url system property before
 * any request is made, and tearDown clears it again. Requests finish asynchronously, so each test
 * calls await until the View double has recorded an outcome. That double keeps the last response
 * passed to showGifs, and it records in emptyFresh whether the empty state came for a fresh load
 * (TRUE) or for an append (FALSE).
 */
package app.search.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixdarex.android.core.model.impl.Result;
import com.ixdarex.android.core.response.impl.GifsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.search.server.GifApiServer;
import app.search.view.SearchView2;

/** The GIF search presenter as the panel uses it, against the stand-in GIF service on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterImplTest {

    /**
     * A relative path, so it resolves against the working directory of the test run.
     */
    static final File DATA = new File("stubs/app/search/server/data");

    GifApiServer server;
    Context context;
    final View view = new View();
    SearchPresenterImpl presenter;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new GifApiServer(DATA, "local-gif-key");
        // System properties are global to the JVM, so tearDown must clear this one or it would
        // leak into later test classes.
        System.setProperty("gif.search.api.url", server.start(0));
        presenter = new SearchPresenterImpl(view);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gif.search.api.url");
    }

    @Test
    public void searchListsMatchingSafeGifsWithTheirTinyRendition() {
        presenter.search("cat", 18, "", false);
        await(() -> view.response != null);

        // Per the request arguments, results come back in the order the server lists them.
        assertEquals(List.of("1001", "1003"), ids(view.response)); // 1007 is not rated for strict safe search
        // The paging token for the following request, as the server returns it.
        assertEquals("2", view.response.getNext());
        Result first = view.response.getResults().get(0);
        // Each result carries a list of media maps keyed by rendition name, and the first map's
        // GIF_TINY entry is checked.
        assertTrue(first.getMedias().get(0).get("GIF_TINY").getUrl().endsWith("/media/cat_nap.gif"));
        assertEquals(1.5f, first.getMedias().get(0).get("GIF_TINY").getAspectRatio(), 0.001f);
    }

    @Test
    public void registeredShareRaisesTheGifInTrending() {
        presenter.getTrending(1, "", false);
        await(() -> view.response != null);
        assertEquals(List.of("1002"), ids(view.response));

        presenter.registerShare(1005, "sad");
        // After one share the count reads 2, so the served data starts 1005 at 1. Eight more
        // shares then give 2 + 8 = 10.
        await(() -> server.getShares("1005") == 2);
        for (int i = 0; i < 8; i++) {
            presenter.registerShare(1005, "sad");
        }
        await(() -> server.getShares("1005") == 10);
        // The response is reset so that await waits for the new trending reply and does not pass
        // at once on the old one.
        view.response = null;
        presenter.getTrending(1, "", false);
        await(() -> view.response != null);
        assertEquals(List.of("1005"), ids(view.response));
    }

    @Test
    public void failingServerLeadsToTheEmptyState() {
        // Stopping the server first makes the request fail.
        server.stop();
        presenter.search("cat", 18, "", false);
        await(() -> view.emptyFresh != null);
        assertEquals(Boolean.TRUE, view.emptyFresh);
        // showGifs is never reached on failure.
        assertNull(view.response);
    }

    @Test
    public void wrongKeyLeadsToTheEmptyState() {
        // The property is set before the request, and finally removes it even when an assertion
        // fails.
        System.setProperty("gif.search.api.key", "wrong");
        try {
            presenter.getTrending(18, "", true);
            await(() -> view.emptyFresh != null);
            // The trailing true passed to getTrending comes back as showEmptyState(append = true),
            // so emptyFresh is FALSE.
            assertEquals(Boolean.FALSE, view.emptyFresh);
        } finally {
            System.clearProperty("gif.search.api.key");
        }
    }

    static List<String> ids(GifsResponse response) {
        List<String> ids = new ArrayList<>();
        for (Result result : response.getResults()) {
            ids.add(result.getId());
        }
        return ids;
    }

    /**
     * Polls the condition every 20 ms for up to 10 s. Each round idles the Robolectric main looper
     * so callbacks posted by the presenter are delivered, then fails the test with "timed out"
     * once the deadline has passed.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * An inner (non-static) class so getContext can hand out the test's application context.
     */
    class View implements SearchView2 {
        GifsResponse response;
        Boolean emptyFresh;

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showGifs(GifsResponse response, boolean append) {
            this.response = response;
        }

        @Override
        public void showMessage(String msgTitle, String msg) {
        }

        @Override
        public void showEmptyState(boolean append) {
            // Stays null until the presenter shows the empty state, which lets await tell "not
            // yet" apart from either outcome.
            emptyFresh = !append;
        }
    }
}
