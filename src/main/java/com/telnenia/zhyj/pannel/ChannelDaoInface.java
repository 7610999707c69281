/*
 * Declares cache storage operations: adding a ChannelItem, updating rows with ContentValues,
 * reading one or many rows as string maps, deleting rows selected by a where string and its value
 * array, and clearing the feed table.
 */
package com.telnenia.zhyj.pannel;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem item);

	public boolean updateCache(ContentValues values, String where,
                               String[] whereValue);

	public Map<String, String> viewCache(String where, String[] whereValue);

	public List<Map<String, String>> listCache(String where, String[] whereValue);

	public boolean deleteCache(String where, String[] whereValue);

	public void clearFeedTable();
}
