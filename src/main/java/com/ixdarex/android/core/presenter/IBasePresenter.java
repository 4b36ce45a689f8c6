/*
 * Binds a presenter to its view type; it declares no methods.
 */
package com.ixdarex.android.core.presenter;

import com.ixdarex.android.core.view.IBaseView;

public interface IBasePresenter<V extends IBaseView> {
}
