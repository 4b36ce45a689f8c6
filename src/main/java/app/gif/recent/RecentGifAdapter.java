/*
 * Shows GIF search results in a staggered grid and shares a tapped GIF to the input method. Items
 * arrive through insert, which either replaces the list (keeping only type-1 items) or appends a
 * scrolled page. Each bound GIF cell has its height measured once from its aspect ratio, and that
 * height is cached by GIF id through onGifSelected. A tap calls share, which runs a background
 * task that downloads the tiny GIF into a files subfolder, trims that folder to a size limit read
 * from resources, and passes a content URI to the GifPanelCallback on the main thread.
 */
package app.gif.recent;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.search.listener.GifSelectListener;
import app.gif.recent.holder.GifItemViewHolder;
import app.gif.recent.model.GifRVItem;
import app.search.view.SearchView2;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.gifpanel.GifPanelCallback;
import com.lge.ime.util.FileCopyUtils;
import com.ixdarex.android.core.model.impl.Result;
import com.ixdarex.android.core.util.AbstractListUtils;
import com.ixdarex.android.core.widget.adapter.AbstractRVItem;
import com.ixdarex.android.core.widget.adapter.ListRVAdapter;
import com.ixdarex.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import java.io.File;
import java.util.List;
import java.util.Map;

public class RecentGifAdapter<CTX extends SearchView2>
        extends ListRVAdapter<CTX, AbstractRVItem, StaggeredGridLayoutItemViewHolder<CTX>>
        implements GifSelectListener {
    /**
     * Row heights already measured, keyed by GIF id. onGifSelected fills it and onBindViewHolder
     * reads it to skip measuring again. It is emptied whenever the list is replaced or cleared, so
     * heights never carry over to a new result set.
     */
    private final Map<String, Integer> heightsByGifId = new ArrayMap<>();
    /**
     * Upper bound on how many .gif files trimCache keeps in the share folder; it stays 0 when no
     * context or resources are available in the constructor.
     */
    private int gifSizeLimit;
    private String query;
    private GifPanelCallback imeCallback;

    public RecentGifAdapter(CTX context, GifPanelCallback callback) {
        super(context);
        this.imeCallback = callback;
        if (getContext() != null) {
            Resources resource = getContext().getResources();
            if (resource != null) {
                gifSizeLimit = resource.getInteger(R.integer.ime_content_search_gif_recent_size_limit);
            }
        }
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getList().get(position).getType();
    }

    @Override
    public void insert(List<AbstractRVItem> items, boolean byScroll) {
        // An empty non-scroll insert means the new result set is empty, so the whole list is
        // cleared. An empty scroll insert falls through and is ignored by the check below.
        if (AbstractListUtils.isEmpty(items) && !byScroll) {
            clear();
            return;
        }

        // A fresh (non-scroll) load drops all but type-1 items and forgets measured heights before
        // the new GIFs are appended.
        if (!byScroll) {
            threadSafeRemove(new ThreadSafeRemoveCondition(this));
            heightsByGifId.clear();
        }

        // Only the first item's class is checked; a batch that does not start with a GifRVItem is
        // not added.
        if (AbstractListUtils.isEmpty(items) || !(items.get(0) instanceof GifRVItem)) {
            return;
        }

        // The old size is the start position for the range notification; for example, 10 items
        // plus a scrolled page of 5 gives notifyItemRangeInserted(10, 5).
        int size = getItemCount();
        getList().addAll(items);
        if (!byScroll) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(size, items.size());
        }
    }

    /**
     * Called from ShareGifTask's background thread. Expects a GIF_TINY entry in the first media
     * collection; an empty media list gives null. The file is named by GIF id, so sharing the same
     * GIF again reuses that name.
     */
    private Uri buildShareUri(Result result) {
        if (AbstractListUtils.isEmpty(result.getMedias())) {
            return null;
        }
        String srcPath = result.getMedias().get(0).get("GIF_TINY").getUrl();
        String recentGifDir = "recent_search";
        String fileName = result.getId() + ".gif";

        File gifFolder = new File(getContext().getFilesDir(), recentGifDir);
        FileCopyUtils.downloadToFiles(getContext(), srcPath, recentGifDir, fileName);
        // Trimming runs after the download, so the newly saved file counts toward the limit.
        trimCache(gifFolder);

        File gifFile = new File(gifFolder, fileName);
        return FileProvider.getUriForFile(getContext(), "com.lge.ime", gifFile);
    }

    @Override
    public StaggeredGridLayoutItemViewHolder<CTX> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        StaggeredGridLayoutItemViewHolder<CTX> vh = null;

        switch (viewType) {
            // GIF item
            case 2:
                vh = getGifViewHolder(inflater, parent);
                break;

            default:
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(StaggeredGridLayoutItemViewHolder<CTX> holder, int position) {
        if (holder instanceof GifItemViewHolder) {
            GifItemViewHolder gifVH = (GifItemViewHolder) holder;
            if (!(getList().get(position) instanceof GifRVItem)) {
                return;
            }

            GifRVItem rvi = (GifRVItem) getList().get(position);
            Object object = rvi.getGif();
            if (!(object instanceof Result)) {
                return;
            }

            // A cached height is applied directly. Otherwise this adapter listens for the measured
            // height, which PreDrawSizeListener reports through onGifSelected.
            if (heightsByGifId.containsKey(rvi.getId())) {
                gifVH.setHeightInPixel(heightsByGifId.get(rvi.getId()));
            } else {
                gifVH.setListener(this);
                // 1: the height follows the measured width
                gifVH.bindResult((Result) rvi.getGif(), 1);
            }
            // The image is loaded on every bind, whether or not the height came from the cache.
            gifVH.bindGif((Result) rvi.getGif());
        }
    }

    private GifItemViewHolder<CTX> getGifViewHolder(LayoutInflater inflater,
                                                    ViewGroup parent) {
        return new GifItemViewHolder<>(inflater.inflate(R.layout.gif_base, parent, false), getWeakRef().get(), this);
    }

    public void setQuery(String query) {
        // A null query is ignored and the previous one is kept.
        if (query != null) {
            this.query = query;
        }
    }

    public void clear() {
        clearList();
        heightsByGifId.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onGifSelected(String id, int width, int height, int scaleType) {
        // Only heights measured with scaleType 1 (height from width) are cached; other scale types
        // are ignored.
        if (scaleType == 1) {
            heightsByGifId.put(id, height);
        }
    }

    public void share(Result result) {
        // Nothing happens without a result, or without a callback to commit the GIF to.
        if (result != null && imeCallback != null) {
            new ShareGifTask().execute(result);
        }
    }

    /**
     * Keeps at most gifSizeLimit .gif files in the folder by deleting the surplus from the end of
     * the order that sortFiles leaves. A missing folder or a failed listing does nothing.
     */
    private void trimCache(File folder) {
        if (null == folder || !folder.exists()) {
            return;
        }

        File[] gifs = folder.listFiles(new GifFileFilter(this));
        if (null == gifs) {
            return;
        }

        int count = gifs.length;
        if (count <= gifSizeLimit) {
            return;
        }

        FileCopyUtils.sortFiles(gifs);
        // Deletes the last count - gifSizeLimit entries: with a limit of 20 and 23 files, i runs
        // from 1 to 3 and removes gifs[22], gifs[21] and gifs[20].
        for (int i = 1, multiple = count - gifSizeLimit; i <= multiple; i++) {
            File gif = gifs[count - i];

            if (null == gif || !gif.exists()) {
                continue;
            }

            gif.delete();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AsyncTask
    ///////////////////////////////////////////////////////////////////////////

    private class ShareGifTask extends AsyncTask<Result, Void, Uri> {

        @Override
        protected Uri doInBackground(Result... results) {
            if (results == null || results.length == 0) {
                return null;
            }

            // Only the first result is shared.
            Result model = results[0];
            SearchView2 v = getWeakRef().get();

            Context context = getContext();
            if (context != null) {
                Resources res = context.getResources();
                // Gated by a resource flag; the view comes from a weak reference and may already
                // be gone. The view is told on the main thread.
                if (res != null && res.getBoolean(R.bool.ime_feature_support_search_gif_register_share) && v != null) {
                    new Handler(Looper.getMainLooper()).post(() -> v.showMessage(model.getId(), ""));
                }
            }

            // Still on the background thread: downloads the GIF, trims the cache and builds the
            // content URI.
            return buildShareUri(model);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // Runs on the main thread. The URI is committed as image/gif only when building it
            // succeeded and the callback is still set.
            if (uri != null && imeCallback != null) {
                imeCallback.commitGif(uri, "image/gif");
            }
        }
    }
}
