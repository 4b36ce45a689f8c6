/*
 * Lists the GIFs in the device's external image store as a grid of thumbnails and passes a tapped
 * one to the panel callback. loadGifs asks MediaStore for rows with the GIF MIME type, newest
 * first, turns each row into a MediaItem and replaces the adapter's list in one step. When a
 * holder has an image view, a uri and a live RequestManager, binding starts a Glide load into a
 * GifTarget, which hides the cell's progress bar when the load ends. A GifClickListener on the
 * image commits the uri stored on the holder. The shared RequestManager is started in the
 * constructor and stopped by stopRequests, after which binds load nothing.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.gifpanel.GifPanelCallback;

import java.util.ArrayList;

public class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown by the grid. loadGifs replaces their contents, and clearItems drops the list
     * reference itself.
     */
    private ArrayList<MediaItem> items;
    private RequestManager requestManager;
    private Context context;
    private final GifPanelCallback listener;
    /**
     * Column order is relied on elsewhere: MediaItem reads the id at index 0 and the file path at
     * index 5.
     */
    String[] projection;


    public GifAdapter(Context context, GifPanelCallback listener) {
        this.items = new ArrayList();
        this.projection = new String[]{
            Images.Media._ID,
            Images.Media.ORIENTATION,
            Images.Media.SIZE,
            Images.Media.DISPLAY_NAME,
            Images.Media.MIME_TYPE,
            Images.Media.DATA
        };
        this.context = context;
        this.listener = listener;
        this.requestManager = Glide.with(context);
        // Requests are resumed by hand here and paused by hand in stopRequests, so this adapter
        // owns the manager's running state.
        this.requestManager.onStart();
    }

    /**
     * Returns the number of GIFs found. When there are none it returns 0 and leaves the current
     * list and views untouched; for example, a cursor with 3 rows yields 3 MediaItems, a replaced
     * list and a result of 3.
     */
    public int loadGifs() {
        ArrayList items = new ArrayList();
        ContentResolver resolver = this.context.getContentResolver();
        Cursor images = null;
        if (resolver != null) {
            String mime_type = Images.Media.MIME_TYPE + "=?";
            // The "=?" placeholder receives the MIME type that MimeTypeMap maps from the "gif"
            // extension, and "date_added DESC" puts the most recently added GIF at position 0.
            images = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, this.projection, mime_type, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")}, "date_added DESC");
        }
        int totalCount = images.getCount();
        if (totalCount == 0) {
            images.close();
            return 0;
        } else {
            // Rows go into a local list first, so the visible list changes only after the cursor
            // has been fully read and closed.
            images.moveToFirst();
            while (!images.isAfterLast()) {
                MediaItem item = new MediaItem(images);
                items.add(item);
                images.moveToNext();
            }

            images.close();
            this.items.clear();
            this.items.addAll(items);
            // The whole list was swapped, so every row is refreshed rather than a range.
            this.notifyDataSetChanged();
            return items.size();
        }
    }

    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Pauses pending Glide loads and discards the manager. A second call does nothing, and
     * onBindViewHolder skips loading once the manager is null.
     */
    public void stopRequests() {
        if (this.requestManager != null) {
            this.requestManager.onStop();
            this.requestManager = null;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Other holder types are ignored. position indexes items directly, so it must fall within
        // the size that getItemCount last reported.
        if (holder != null && holder instanceof GifViewHolder) {
            MediaItem mediaItem = (MediaItem) this.items.get(position);
            Uri uri = mediaItem.getUri();
            GifViewHolder viewHolder = (GifViewHolder) holder;
            final ImageView imageView = viewHolder.getImageView();
            GifTarget target = new GifTarget(this, imageView, holder);
            RequestOptions options = new RequestOptions();

            if (imageView != null && uri != null) {
                // The uri is stored before the load starts, so a tap commits this position's GIF
                // even while its thumbnail is still loading.
                viewHolder.setUri(uri);
                if (this.requestManager != null) {
                    RequestBuilder<Drawable> gifRequest = this.requestManager.load(uri);
                    gifRequest.apply(options);
                    gifRequest.into(target);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_base, parent, false);
        return new GifViewHolder(view, this.listener);
    }


    /**
     * Kept as an inner class so it can pass GifAdapter.this to its click listener.
     */
    class GifViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ProgressBar progressBar;
        /**
         * Null until the holder's first bind, and a tap on a holder in that state does nothing.
         */
        Uri uri;
        final GifPanelCallback listener;

        public GifViewHolder(View itemView, GifPanelCallback listener) {
            super(itemView);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.gdi_iv_image);
            this.progressBar = itemView.findViewById(R.id.gdi_pb_loading);
            FrameLayout layerLayout = itemView.findViewById(R.id.cp_mark_layer);
            if (layerLayout != null) {
                layerLayout.setVisibility(View.GONE);
            }
            this.imageView.setOnClickListener(new GifClickListener(this, GifAdapter.this));
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        public ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public ImageView getImageView() {
            return this.imageView;
        }
    }
}
