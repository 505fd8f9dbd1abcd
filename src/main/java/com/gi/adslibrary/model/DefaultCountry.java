/*
 * A Country with a fixed ISO code; the implicit super() call supplies empty region and city lists.
 */
package com.gi.adslibrary.model;

public class DefaultCountry extends Country
{
	public DefaultCountry()
	{
		this.isoCode = "default_iso_code";
	}
}
