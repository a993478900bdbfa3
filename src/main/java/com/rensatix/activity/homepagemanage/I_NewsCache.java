/*
 * Contract for caching news list adapters under string keys: add, update, keyed lookup and clear.
 */
package com.rensatix.activity.homepagemanage;

import android.widget.ListAdapter;

public interface I_NewsCache {
	public void addNewsToCache();
	public void addNewsToCache(String _key,ListAdapter _dataAdapter);

	public void updateNewsCache(ListAdapter _adapter);

	public ListAdapter toGetAdapterFromCache(String _key);

	public void clearNewsCache();

}
