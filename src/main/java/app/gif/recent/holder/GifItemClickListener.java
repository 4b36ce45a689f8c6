/*
 * Forwards a click on a GIF cell's view to its holder, which then shares the bound GIF.
 */
package app.gif.recent.holder;

import android.view.View;

class GifItemClickListener implements View.OnClickListener {
    final GifItemViewHolder owner;

    GifItemClickListener(GifItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onGifClicked();
    }
}
