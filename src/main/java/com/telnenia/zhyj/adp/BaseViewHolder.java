/*
 * Caches a list item's child views so that findViewById runs at most once per id for each
 * convertView while it finds something. get keeps a SparseArray keyed by view id in the
 * convertView's tag. The tag must therefore stay free for this use: any other tag object makes the
 * cast throw ClassCastException.
 */
package com.telnenia.zhyj.adp;

import android.util.SparseArray;
import android.view.View;

/**
 * 通用ViewHolder: 子控件缓存在 convertView 的 tag 里的 SparseArray 中
 */
public class BaseViewHolder {

    private BaseViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // When the id is not found, null is stored, so the next call finds no cached view and
            // searches again.
            viewHolder.put(id, childView);
        }
        // Unchecked cast; a wrong T fails with ClassCastException where the caller assigns the
        // result.
        return (T) childView;
    }
}
