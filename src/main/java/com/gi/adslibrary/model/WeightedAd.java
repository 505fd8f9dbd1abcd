package com.gi.adslibrary.model;

/**
 * A publisher id with its weight (share in 100) in a country's banner or interstitial list.
 * Ordered by weight, heaviest first, then by id.
 */
public class WeightedAd implements Comparable<WeightedAd>
{
	private Integer id;
	private int weight;

	public WeightedAd()
	{
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public int getWeight()
	{
		return weight;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	@Override
	public int compareTo(WeightedAd other)
	{
		// Subtracting puts the heavier first: 70 against 30 gives 30 - 70 = -40, so 70 sorts
		// ahead. Shares in 100 cannot overflow.
		if (weight != other.weight)
			return other.weight - weight;
		// Equal weights fall back to the id, so the order is total.
		return id.compareTo(other.id);
	}
}
