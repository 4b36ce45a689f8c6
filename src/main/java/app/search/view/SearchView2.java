/*
 * Screen calls the search presenter drives: GIF results or an empty state, each with an append
 * flag, plus per-GIF messages.
 */
package app.search.view;

import com.ixdarex.android.core.response.impl.GifsResponse;
import com.ixdarex.android.core.view.IBaseView;

public interface SearchView2 extends IBaseView {

    void showGifs(GifsResponse response, boolean append);

    void showMessage(String gifId, String msg);

    void showEmptyState(boolean append);

}
