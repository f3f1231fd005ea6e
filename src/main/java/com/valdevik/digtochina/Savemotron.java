/*
 * Static wrapper over libGDX Preferences with two named stores, Save and Prefs. Every write goes
 * to one in-memory string cache and to the store, and is flushed at once. Reads check the cache
 * first, then the store, then the given default. The typed loaders parse those strings, and the
 * Add* and IncrementDay helpers do a read-add-write on Save-spot counters.
 */
package com.valdevik.digtochina;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class Savemotron {
	public static final String PlayerHealth = "phealth";
	public static final String PlayerMoney = "pmoney";
	/**
	 * Keyed by key alone, so a single cache serves both spots.
	 */
	private static HashMap<String, String> cache = new HashMap<String, String>();
	
	public static enum SaveSpot { Save, Prefs }
	
	private static HashMap<String, Preferences> prefCache = new HashMap<String, Preferences>();
	/**
	 * Creates each spot's Preferences lazily on first use and reuses it afterwards, keyed by the
	 * enum name.
	 */
	private static Preferences getPrefs(SaveSpot spot)
	{
		if(!prefCache.containsKey(spot.toString())) {
			prefCache.put(spot.toString(), Gdx.app.getPreferences(spot.toString()));
		}
		
		return prefCache.get(spot.toString());
	}
	
	public static void ClearSave(SaveSpot spot)
	{
		Preferences prefs = getPrefs(spot);
		// Empties the whole cache, including entries written for the other spot.
		cache.clear();
		prefs.clear();
		
		for(Map.Entry<String, ?> item : prefs.get().entrySet())
			prefs.putString(item.getKey(), "");
		prefs.flush();
	}
	
	public static void SaveVar(String key, String value, SaveSpot spot)
	{
		Preferences prefs = getPrefs(spot);
		cache.put(key, value);
		prefs.putString(key, value);
		prefs.flush();
	}
	
	public static void SaveVar(String key, Integer value) {
		SaveVar(key, value.toString(), SaveSpot.Save);
	}
	
	public static void SaveVar(String key, Integer value, SaveSpot spot) {
		SaveVar(key, value.toString(), spot);
	}
	
	public static void SaveVar(String key, Boolean value) {
		SaveVar(key, value.toString(), SaveSpot.Save);
	}
	
	public static void SaveVar(String key, Boolean value, SaveSpot spot) {
		SaveVar(key, value.toString(), spot);
	}
	
	public static String LoadVar(String key) {
		return LoadVar(key, null, SaveSpot.Save);
	}
	
	public static String LoadVar(String key, SaveSpot spot) {
		return LoadVar(key, null, spot);
	}
	
	public static String LoadVar(String key, String defaultVal, SaveSpot spot)
	{
		Preferences prefs = getPrefs(spot);
		
		// A cached value wins over the store. A key missing from both returns defaultVal, which is
		// null from the shorter overloads.
		return cache.containsKey(key) ? cache.get(key) : (prefs.contains(key) ? prefs.getString(key) : defaultVal);
	}
	
	public static int LoadInt(String key)
	{
		return LoadInt(key, 0, SaveSpot.Save);
	}
	
	public static int LoadInt(String key, SaveSpot spot)
	{
		return LoadInt(key, 0, spot);
	}
	
	public static int LoadInt(String key, int defaultVal)
	{
		return LoadInt(key, defaultVal, SaveSpot.Save);
	}
	
	public static int LoadInt(String key, int defaultVal, SaveSpot spot)
	{
		// If the stored text does not parse, the default is written back over it. For example,
		// "abc" throws, 0 is saved, and 0 is returned.
		try {
			String output = LoadVar(key, spot);
			if(output != null)
				defaultVal = Integer.parseInt(output);
		} catch (Exception ignored) {
			SaveVar(key, defaultVal, spot);
		}
		
		return defaultVal;
	}
	
	public static void IncrementDay()
	{
		// A missing Day loads as 0, so the first call stores 1.
		SaveVar("Day", GetDays()+1, SaveSpot.Save);
	}
	
	public static boolean LoadBool(String key, boolean defaultVal)
	{
		return LoadBool(key, defaultVal, SaveSpot.Save);
	}
	
	/**
	 * Boolean.parseBoolean never throws; any text other than "true" (case ignored) yields false,
	 * so the catch only covers load failures.
	 */
	public static boolean LoadBool(String key, boolean defaultVal, SaveSpot spot)
	{
		try {
			String output = LoadVar(key, spot);
			if(output != null)
				defaultVal = Boolean.parseBoolean(output);
		} catch (Exception ignored) {
			SaveVar(key, defaultVal, spot);
		}
		
		return defaultVal;
	}
	
	public static int GetDays()
	{
		return LoadInt("Day", SaveSpot.Save);
	}
	
	public static void AddDepth(int depth)
	{
		// Each Add* helper reads its counter, treating missing as 0, adds the amount, and saves
		// the sum to the Save spot.
		SaveVar("TotalDepth", LoadInt("TotalDepth")+depth, SaveSpot.Save);
	}
	
	public static void AddMoney(int money)
	{
		SaveVar("TotalMoney", LoadInt("TotalMoney")+money, SaveSpot.Save);
	}
	
	public static void AddDamage(int dmg)
	{
		SaveVar("TotalDamage", LoadInt("TotalDamage")+dmg, SaveSpot.Save);
	}
	
	public static void AddPickups(int pick)
	{
		SaveVar("TotalPickups", LoadInt("TotalPickups")+pick, SaveSpot.Save);
	}
	
	public static void AddEpics(int epic)
	{
		SaveVar("TotalEpics", LoadInt("TotalEpics")+epic, SaveSpot.Save);
	}
}
