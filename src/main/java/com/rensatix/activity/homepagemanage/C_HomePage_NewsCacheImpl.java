/*
 * Adapter cache backed by the shared Common.newsCacheList, in which each entry is a one-key map
 * from a string key to a ListAdapter. Only the keyed add and the keyed lookup do anything; the
 * other three interface methods are empty.
 */
package com.rensatix.activity.homepagemanage;

import android.widget.ListAdapter;

import com.rensatix.util.Common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class C_HomePage_NewsCacheImpl implements I_NewsCache {

	/*
	 * Description: TODO 此方法还未提供细节。
	 */
	@Override
	public void addNewsToCache() {

	}

	/*
	 * Description: TODO 此方法还未提供细节。
	 */
	@Override
	public void updateNewsCache(ListAdapter _adapter) {

	}

	/*
	 * Description: TODO 此方法还未提供细节。
	 */
	@Override
	public void clearNewsCache() {

	}

	@Override
	public void addNewsToCache(String _key, ListAdapter _dataAdapter) {
		// A new single-entry map is appended on every accepted call, so adding a key again adds
		// another entry rather than replacing the first.
		Map<String, ListAdapter> cacheMap = new HashMap<String, ListAdapter>();
		if (_key != null && _key.length() > 0) {
			// Requires a non-empty key and a non-null, non-empty adapter whose items are all
			// enabled; otherwise nothing is stored.
			if (_dataAdapter != null && (!_dataAdapter.isEmpty())) {
				if (_dataAdapter.areAllItemsEnabled()) {
					cacheMap.put(_key, _dataAdapter);
					Common.newsCacheList.add(cacheMap);
				}
			}
		}
	}

	@Override
	public ListAdapter toGetAdapterFromCache(String _key) {
		ListAdapter re = null;
		LinkedList<Map<String, ListAdapter>> tmpList =null;
		Map<String, ListAdapter> tmpMap =null;
		if (_key != null && _key.length() > 0) {
			tmpList = Common.newsCacheList;
			if (tmpList != null && tmpList.size() > 0) {
				// Returns the first match, in list order, that is non-empty; if none is, re keeps
				// the last map's value for the key, which may be an empty adapter or null.
				for (Iterator<Map<String, ListAdapter>> it = tmpList.iterator(); it
						.hasNext();) {
					tmpMap = it.next();
					re = tmpMap.get(_key);
					if (re != null && (!re.isEmpty())) {
						break;
					}
				}
			}
		}
		return re;
	}

}
