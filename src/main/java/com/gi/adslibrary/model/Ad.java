package com.gi.adslibrary.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One publisher of the ads config ("publicityPublishers" entry): its id, network name, the
 * network's publisher id, whether it serves interstitials, its weight and its parameters.
 */
public class Ad
{
	private int id;
	private String name;
	private String publisherId;
	private boolean hasInterstitial;
	private int weight;
	/**
	 * Null until setParameters is called. getData returns this same map, so changes made through
	 * it show here.
	 */
	private Map<String, String> parameters;
	/** Nothing in the config sets it: 0 lets the ad show (-1 and 1337 would skip it). */
	private int status = 0;

	/**
	 * Filled by the setters. Until then the numbers are 0, the flag is false and the strings and
	 * map are null.
	 */
	public Ad()
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	/** The network the publisher belongs to, e.g. "admob" or "admobmediation". */
	public String getNetworkName()
	{
		return name;
	}

	/**
	 * Read back through getNetworkName, not getName.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public String getPublisherId()
	{
		return publisherId;
	}

	public void setPublisherId(String publisherId)
	{
		this.publisherId = publisherId;
	}

	public boolean isInterstitial()
	{
		return hasInterstitial;
	}

	public void setHasInterstitial(boolean hasInterstitial)
	{
		this.hasInterstitial = hasInterstitial;
	}

	public int getWeight()
	{
		return weight;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	/** The "parameters" key/value pairs, e.g. "banner", "interstitial", "app_signature". */
	public Map<String, String> getData()
	{
		return parameters;
	}

	public void setParameters(HashMap<String, String> parameters)
	{
		this.parameters = parameters;
	}

	public int getStatus()
	{
		return status;
	}
}
