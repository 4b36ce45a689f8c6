/*
 * Shows recently used GIFs that are stored as files in the "recent_search" folder under the app's
 * internal files directory. The caller supplies plain file names through setFileNames. Each bind
 * turns a name into a FileProvider content uri, shows the cell's progress bar and starts a Glide
 * load into a RecentGifTarget, which hides the bar again when the load ends. Tapping the image
 * commits the holder's uri through RecentGifClickListener. As in GifAdapter, the RequestManager
 * runs from construction until stopRequests.
 */
package com.lge.ime.humaninterface.inputview.search.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lge.ime.R;
import com.lge.ime.humaninterface.inputview.gifpanel.GifPanelCallback;

import java.io.File;
import java.util.ArrayList;

public class RecentGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Bare names rather than paths; each one is resolved against the "recent_search" folder at
     * bind time.
     */
    ArrayList<String> fileNames;
    private RequestManager requestManager;
    private Context context;
    private final GifPanelCallback listener;

    public RecentGifAdapter(Context context, GifPanelCallback listener) {
        fileNames = new ArrayList();
        this.context = context;
        this.listener = listener;
        this.requestManager = Glide.with(context);
        this.requestManager.onStart();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the grid. Duplicate names become separate cells; for example, ["a.gif", "b.gif"] gives
     * two cells in that order.
     */
    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames.clear();
        this.fileNames.addAll(fileNames);
        this.notifyDataSetChanged();
    }

    public void stopRequests() {
        if (this.requestManager != null) {
            this.requestManager.onStop();
            this.requestManager = null;
        }
    }

    @Override
    public int getItemCount() {
        return this.fileNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof RecentGifViewHolder) {
            String name = fileNames.get(position);
            File filesDir = new File(context.getFilesDir(), "recent_search");
            // "a.gif" resolves to filesDir/recent_search/a.gif. getUriForFile throws
            // IllegalArgumentException unless the authority and folder match a FileProvider
            // configured for the app.
            Uri uri = FileProvider.getUriForFile(context, "com.lge.ime", new File(filesDir, name));
            RecentGifViewHolder viewHolder = (RecentGifViewHolder) holder;
            ImageView imageView = viewHolder.getImageView();
            // The spinner is shown again on every bind, so a recycled cell whose earlier load hid
            // it shows the spinner until the new load ends.
            viewHolder.getProgressBar().setVisibility(View.VISIBLE);
            RecentGifTarget target = new RecentGifTarget(this, imageView, holder);
            RequestOptions options = new RequestOptions();
            if (imageView != null && uri != null) {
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
        // The context goes to the holder only so it can look up a content description string.
        return new RecentGifViewHolder(this.context, view, this.listener);
    }

    public void clearItems() {
        if (fileNames != null) {
            fileNames.clear();
            fileNames = null;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Static, so the holder keeps no reference to its adapter; its click listener needs only the
     * holder's uri and callback.
     */
    static class RecentGifViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView imageView;
        private ProgressBar progressBar;
        Uri uri;
        final GifPanelCallback listener;

        public RecentGifViewHolder(Context context, View itemView, GifPanelCallback listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.gdi_iv_image);
            this.progressBar = itemView.findViewById(R.id.gdi_pb_loading);
            // The content description and the click listener are applied only when the layout has
            // the image view.
            if (this.imageView != null) {
                if (this.context != null) {
                    Resources resources = this.context.getResources();
                    if (resources != null) {
                        this.imageView.setContentDescription(resources.getString(R.string.sp_search_gif));
                    }
                }

                this.imageView.setOnClickListener(new RecentGifClickListener(this));
            }

            FrameLayout layerLayout = itemView.findViewById(R.id.cp_mark_layer);
            if (layerLayout != null) {
                layerLayout.setVisibility(View.GONE);
            }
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
