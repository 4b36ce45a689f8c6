/*
 * Callback for reporting a chosen GIF's URL, pixel dimensions and list position.
 */
package app.search.listener;

public interface GifSelectListener {

    void onGifSelected(String gifUrl, int width, int height, int position);

}
