/*
 * Looks up a layout resource id by name in the context's own package, and gets 0 from
 * getIdentifier when no such layout exists.
 */
package com.sdk.util;

import android.content.Context;

/**
 * 根据名称查找资源id
 */
public class LayoutResolver {
	/**
	 * 布局id，找不到返回0
	 */
	public static int getLayoutId(Context context, String layoutName) {
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}
}
