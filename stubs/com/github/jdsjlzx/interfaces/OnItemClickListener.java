// Stands in for com.github.jdsjlzx.interfaces.OnItemClickListener of the LRecyclerView library.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position counts the wrapped adapter's rows only, not the header views. */
    void onItemClick(View view, int position);
}
