/*
 * Holds one process-wide string-to-string map. It is created lazily on the first getMapResults
 * call and shared by every caller, and entries stay until they are removed or the cache is
 * cleared.
 */
package com.Brilatix.MagicScan.app.merchant;

import java.util.HashMap;
import java.util.Map;

public class MapResult {
	private static MapResult mapResult = null;
	
	private Map<String, String> cache = new HashMap<String, String>();
	
	private MapResult()
	{
		
	}
	
	public static MapResult getMapResults()
	{
		if(mapResult == null)
		{
			mapResult = new MapResult();
		}
		return mapResult;
	}
	
	public void putValueForKey(String key,String value)
	{
		cache.put(key, value);
	}
	
	public String getValueForKey(String key)
	{
		// Returns null for an unknown key, which DataLoader treats as a cache miss.
		return cache.get(key);
	}
	
	public void removeValueForKey(String key)
	{
		cache.remove(key);
	}
	
	public void clearCache()
	{
		cache.clear();
	}
	

	
}
