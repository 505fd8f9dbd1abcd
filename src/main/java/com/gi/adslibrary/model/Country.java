/*
 * Holds a country's ISO code and two lists of WeightedAd, one for regions and one for cities. The
 * no-argument constructor starts with an empty code and empty ArrayLists, and the setters and
 * getters pass the lists by reference without copying.
 */
package com.gi.adslibrary.model;

import java.util.ArrayList;
import java.util.List;

public class Country
{
	/**
	 * Protected and without a getter here, so subclasses such as DefaultCountry set it directly.
	 */
	protected String isoCode;
	
	private List<WeightedAd> regions;
	private List<WeightedAd> cities;
	
	public Country()
	{
		this("", new ArrayList<WeightedAd>(), new ArrayList<WeightedAd>());
	}
	
	public Country(String isoCode, List<WeightedAd> regions, List<WeightedAd> cities)
	{
		this.isoCode = isoCode;
		this.regions = regions;
		this.cities = cities;
	}
	
	public void setIsoCode(String isoCode)
	{
		this.isoCode = isoCode;
	}
	
	
	public List<WeightedAd> getRegions()
	{
		return regions;
	}
	
	public void setRegions(List<WeightedAd> regions)
	{
		this.regions = regions;
	}
	
	
	public List<WeightedAd> getCities()
	{
		return cities;
	}
	
	public void setCities(List<WeightedAd> cities)
	{
		this.cities = cities;
	}
}
