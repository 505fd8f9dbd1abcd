/*
 * Holds the ad-network configuration parsed from a JSON object and picks a network by weighted
 * random draw. parseConfig fills a default entry, per-country entries keyed by lower-case ISO
 * code, and a map from publisher id to Ad. getPublisher and getInterstitialPublisher first resolve
 * the device's country through getCountryPublicity. They then draw an id from that country's
 * regions list (banners) or cities list (interstitials), or from the defaults when onlyDefaults is
 * set, and look the id up in the publisher map. Until parseConfig fills that map, every lookup
 * returns null.
 */
package com.gi.adslibrary.publicity;

import com.gi.adslibrary.model.Ad;
import com.gi.adslibrary.model.Country;
import com.gi.adslibrary.model.DefaultCountry;
import com.gi.adslibrary.model.WeightedAd;
import com.gi.adslibrary.util.CountryCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicityConfig {

	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static PublicityConfig instance;

	private Map<String, Country> countryPublicities;
	/**
	 * Maps a publisher id to its Ad. Ids drawn from the weighted lists are looked up here, and an
	 * id with no entry yields no publisher.
	 */
	private Map<Integer, Ad> publisherPublicities;
	private DefaultCountry defaultPublicity;

	private Random random;

	private PublicityConfig() {
		this.countryPublicities = new HashMap<String, Country>();
		this.publisherPublicities = new HashMap<Integer, Ad>();
		this.defaultPublicity = new DefaultCountry();
		// Seeded with the current time, so draws differ between runs.
		this.random = new Random(System.currentTimeMillis());
	}

	public static PublicityConfig getInstance() {
		if (instance == null) {
			instance = new PublicityConfig();
		}
		return instance;
	}

	/**
	 * Each of the four sections is optional, and an absent key keeps what an earlier call stored.
	 * The two default lists are set on the same DefaultCountry, while the country and publisher
	 * maps are replaced whole. A JSONException from parsePublishers, or from a section of the
	 * wrong type, is thrown to the caller and leaves the sections already handled in place.
	 */
	public void parseConfig(final JSONObject config) throws Exception {
		if (config != null) {
			if (config.has("publicityDefault")) {
				JSONArray jsonDefaultPublicities = config.getJSONArray("publicityDefault");
				List<WeightedAd> defaultPublicities = parseWeightedAds(jsonDefaultPublicities);
				// Regions hold the banner list and cities hold the interstitial list, matching
				// what pickPublisherId and pickInterstitialPublisherId read.
				this.defaultPublicity.setRegions(defaultPublicities);
			}
			if (config.has("publicityInterstitialDefault")) {
				JSONArray jsonDefaultPublicities = config.getJSONArray("publicityInterstitialDefault");
				List<WeightedAd> defaultInterstitialPublicities = parseWeightedAds(jsonDefaultPublicities);
				this.defaultPublicity.setCities(defaultInterstitialPublicities);
			}
			if (config.has("publicityByCountry")) {
				JSONArray jsonCountryPublicities = config.getJSONArray("publicityByCountry");
				this.countryPublicities = parseCountryPublicities(jsonCountryPublicities);
			}
			if (config.has("publicityPublishers")) {
				JSONArray jsonPublishers = config.getJSONArray("publicityPublishers");
				this.publisherPublicities = parsePublishers(jsonPublishers);
			}
		}
	}

	/**
	 * Entries without "iso_code" are dropped, and an entry that throws JSONException is skipped
	 * while the rest still parse. Keys are stored lower-cased, as the lookups use them.
	 */
	private Map<String, Country> parseCountryPublicities(final JSONArray jsonCountrys) {
		final Map<String, Country> parsedCountries = new HashMap<String, Country>();
		if (jsonCountrys != null) {
			final int len = jsonCountrys.length();
			for (int i = 0; i < len; i++) {
				try {
					final JSONObject jsonCountry = jsonCountrys.getJSONObject(i);
					String isoCode = null;
					final Country country = new Country();
					if (jsonCountry.has("iso_code")) {
						isoCode = jsonCountry.getString("iso_code");
						country.setIsoCode(isoCode);
					}
					if (jsonCountry.has("publisher")) {
						final JSONArray jsonPublisherRegions = jsonCountry.getJSONArray("publisher");
						final List<WeightedAd> weightedPublisherRegions = parseWeightedAds(jsonPublisherRegions);
						country.setRegions(weightedPublisherRegions);
					}
					if (jsonCountry.has("publisher_interstitial")) {
						final JSONArray jsonPublisherCities = jsonCountry.getJSONArray("publisher_interstitial");
						final List<WeightedAd> weightedPublisherCities = parseWeightedAds(jsonPublisherCities);
						country.setCities(weightedPublisherCities);
					}
					if (isoCode != null) {
						parsedCountries.put(isoCode.toLowerCase(), country);
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return parsedCountries;
	}

	/**
	 * Entries without "id" are dropped, an entry that throws is skipped, and a missing "weight"
	 * leaves the WeightedAd's starting value. The list is sorted by WeightedAd's own ordering.
	 * Each weight covers its own stretch of the 0 to 99 draw, so the order only decides which
	 * entries fall past a running total of 100 and become unreachable.
	 */
	private List<WeightedAd> parseWeightedAds(final JSONArray jsonWeightedAds) {
		final List<WeightedAd> parsedWeightedAds = new ArrayList<WeightedAd>();
		if (jsonWeightedAds != null) {
			final int len = jsonWeightedAds.length();
			for (int i = 0; i < len; i++) {
				try {
					final JSONObject jsonWeightedAd = jsonWeightedAds.getJSONObject(i);
					Integer id = null;
					final WeightedAd weightedAd = new WeightedAd();
					if (jsonWeightedAd.has("id")) {
						id = jsonWeightedAd.getInt("id");
						weightedAd.setId(id);
					}
					if (jsonWeightedAd.has("weight")) {
						weightedAd.setWeight(jsonWeightedAd.getInt("weight"));
					}
					if (id != null) {
						parsedWeightedAds.add(weightedAd);
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}

			if ((parsedWeightedAds != null) && (parsedWeightedAds.size() > 0)) {
				Collections.sort(parsedWeightedAds);
			}
		}
		return parsedWeightedAds;
	}

	/**
	 * Returns null when no country code is available, the stored entry for a known code, and the
	 * defaults for any unknown code. The code is lower-cased to match the stored keys.
	 */
	public Country getCountryPublicity() {
		final String countryCode = CountryCode.getCountryCode();
		Country country;
		if (countryCode != null) {
			final String selectedCountryCode = countryCode.toLowerCase();
			if ((this.countryPublicities != null) && this.countryPublicities.containsKey(selectedCountryCode)) {
				country = this.countryPublicities.get(selectedCountryCode);
				country = (country != null) ? country : null;
			} else {
				country = this.defaultPublicity;
			}
		} else {
			country = null;
		}
		return country;
	}

	/**
	 * Yields null when no country code is available, even with onlyDefaults set, and also when the
	 * drawn id is negative (including -1 for no pick) or missing from the publisher map.
	 */
	public Ad getPublisher(final boolean onlyDefaults) {
		Ad publisher = null;
		if ((this.getCountryPublicity() != null) && (this.publisherPublicities != null)) {
			final Integer selectedPublisherId = this.pickPublisherId(onlyDefaults);
			if ((selectedPublisherId >= 0) && this.publisherPublicities.containsKey(selectedPublisherId)) {
				publisher = this.publisherPublicities.get(selectedPublisherId);
			}
		}
		return publisher;
	}

	/**
	 * Same checks as getPublisher, but the id is drawn from the cities list.
	 */
	public Ad getInterstitialPublisher(final boolean onlyDefaults) {
		Ad publisher = null;
		if ((this.getCountryPublicity() != null) && (this.publisherPublicities != null)) {
			final Integer selectedPublisherId = this.pickInterstitialPublisherId(onlyDefaults);
			if ((selectedPublisherId >= 0) && this.publisherPublicities.containsKey(selectedPublisherId)) {
				publisher = this.publisherPublicities.get(selectedPublisherId);
			}
		}
		return publisher;
	}

	/**
	 * Walks the sorted list, adding weights until the running total exceeds a draw from 0 to 99.
	 * With weights 30 and 70, a draw of 45 passes the first entry (30 is not above 45) and picks
	 * the second at 100. Weights that sum below 100 leave a gap: with 20 and 30, draws from 50 to
	 * 99 return -1.
	 */
	private Integer pickPublisherId(final boolean onlyDefaults) {
		Integer selectedPublisherId = -1;
		final Country country = !onlyDefaults ? this.getCountryPublicity() : this.defaultPublicity;
		if (country != null) {
			final List<WeightedAd> weightedAds = country.getRegions();
			if ((weightedAds != null) && (weightedAds.size() > 0)) {
				final int myrandom = this.random.nextInt(100);
				int totalWeight = 0;
				final int len = weightedAds.size();
				// The loop stops at the first entry whose total exceeds the draw, because the
				// selected id is then no longer -1.
				for (int i = 0; (i < len) && (selectedPublisherId == -1); i++) {
					final WeightedAd weightedAd = weightedAds.get(i);
					totalWeight += weightedAd.getWeight();
					if (totalWeight > myrandom) {
						selectedPublisherId = weightedAd.getId();
					}
				}
			}
		}
		return selectedPublisherId;
	}

	/**
	 * Same walk as pickPublisherId over the interstitial (cities) list; an empty or null list
	 * gives -1.
	 */
	private Integer pickInterstitialPublisherId(final boolean onlyDefaults) {
		Integer selectedPublisherId = -1;
		final Country country = !onlyDefaults ? this.getCountryPublicity() : this.defaultPublicity;
		if (country != null) {
			final List<WeightedAd> weightedAds = country.getCities();
			if ((weightedAds != null) && (weightedAds.size() > 0)) {
				final int myrandom = this.random.nextInt(100);
				int totalWeight = 0;
				final int len = weightedAds.size();
				for (int i = 0; (i < len) && (selectedPublisherId == -1); i++) {
					final WeightedAd weightedAd = weightedAds.get(i);
					totalWeight += weightedAd.getWeight();
					if (totalWeight > myrandom) {
						selectedPublisherId = weightedAd.getId();
					}
				}
			}
		}
		return selectedPublisherId;
	}

	/**
	 * Unlike the other parsers, this one does not catch a JSONException, so the exception stops
	 * the whole section. A missing "hasInterstitial" becomes false and a missing "weight" becomes
	 * 0. Parameter entries need both "key" and "value", and a repeated key keeps its last value.
	 * Ads are keyed by id, so a later entry with the same id replaces an earlier one.
	 */
	private Map<Integer, Ad> parsePublishers(JSONArray jsonPublishers) throws JSONException {
		Map<Integer, Ad> publishers = new HashMap<Integer, Ad>();

		if (jsonPublishers != null) {
			JSONObject jsonPublisher;
			for (int i = 0; i < jsonPublishers.length(); i++) {
				jsonPublisher = jsonPublishers.getJSONObject(i);

				Ad ad = new Ad();
				if (jsonPublisher.has("id")) {
					ad.setId(jsonPublisher.getInt("id"));
				}
				if (jsonPublisher.has("name")) {
					ad.setName(jsonPublisher.getString("name"));
				}
				if (jsonPublisher.has("publisherID")) {
					ad.setPublisherId(jsonPublisher.getString("publisherID"));
				}
				if (jsonPublisher.has("hasInterstitial")) {
					ad.setHasInterstitial(jsonPublisher.getBoolean("hasInterstitial"));
				} else {
					ad.setHasInterstitial(false);
				}
				if (jsonPublisher.has("weight")) {
					ad.setWeight(jsonPublisher.getInt("weight"));
				} else {
					ad.setWeight(0);
				}

				if (jsonPublisher.has("parameters")) {
					HashMap<String, String> params = new HashMap<String, String>();
					JSONArray jsonParams = jsonPublisher.getJSONArray("parameters");
					for (int j = 0; j < jsonParams.length(); j++) {
						JSONObject jsonParam = jsonParams.getJSONObject(j);
						if (jsonParam.has("key")
								&& jsonParam.has("value")) {
							params.put(jsonParam.getString("key"),
									jsonParam.getString("value"));
						}
					}

					ad.setParameters(params);
				}

				publishers.put(ad.getId(), ad);
			}
		}
		return publishers;
	}

}
