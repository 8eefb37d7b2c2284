/*
 * Caches child view lookups for each parent view in a SparseArray that is stored as the parent's
 * tag.
 */
package com.solvolio.app.zwtlp.tool.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {
	/**
	 * 
	 * 优化findViewById的性能
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View view, int id) {
		// The parent's tag must be unset or already this cache; any other tag object fails the
		// cast.
		SparseArray<View> cached = (SparseArray<View>) view.getTag();

		// 延迟初始化
		if (cached == null) {
			cached = new SparseArray<View>();
			view.setTag(cached);
		}

		// 从缓存中取控件
		View target = cached.get(id);

		// 缓存中没有则查找并缓存
		if (target == null) {
			target = view.findViewById(id);
			// A missing id caches null, so it is searched again on the next call.
			cached.put(id, target);
		}

		return (T) target;
	}
}
