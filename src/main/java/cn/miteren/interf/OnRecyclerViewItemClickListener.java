/*
 * Callback for a row tap; adapters pass either a bean or a position as the object.
 */
package cn.miteren.interf;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View itemView, Object obj);
}
