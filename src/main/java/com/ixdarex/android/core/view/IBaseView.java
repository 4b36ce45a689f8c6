/*
 * A presenter's view; its Context is what ContextOwner resolves for view owners.
 */
package com.ixdarex.android.core.view;

import android.content.Context;

public interface IBaseView {

    Context getContext();
}
