package com.gi.androidmarket.billing.market;

import android.text.TextUtils;

import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidutilities.utils.encoding.Base64;
import com.gi.androidutilities.exception.UtilityException;
import com.gi.androidutilities.logging.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Security-related methods: nonce bookkeeping, public key decoding and verification of signed purchase data.
 */
public class Security {
	/**
	 * Nonces are 64-bit values from a SecureRandom, so an issued value is hard to predict.
	 */
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Holds every nonce issued and not yet consumed; it is static, so all callers in the process
	 * share it.
	 */
	private static HashSet<Long> nonces = new HashSet<Long>();

	/** Generates a random value (also known as a "nonce", or number that is used only once). */
	public static long generateNonce ()
	{
		final long nonce = random.nextLong();
		// A nonce only counts as known after it is added here; verifyPurchases rejects any
		// response whose nonce is not in this set.
		nonces.add(nonce);
		return nonce;
	}

	/** Removes a nonce from the set. */
	public static void removeNonce (final long nonce)
	{
		// Called once a response carrying this nonce has been processed, so the same nonce is not
		// accepted a second time.
		nonces.remove(nonce);
	}

	/** Checks if a nonce exists in the set. */
	public static boolean isNonceKnown (final long nonce)
	{
		return nonces.contains(nonce);
	}

	/** A class which represents a verified purchase. */
	public static class VerifiedPurchase {
		/**The state.**/
		public PurchaseStateCode purchaseState;
		/**The notification id.**/
		public String notificationId;
		/**The product id.**/
		public String productId;
		/**The order id.**/
		public String orderId;
		/**The purchase time.**/
		public long purchaseTime;
		/**The developer payload.**/
		public String developerPayload;
		/**The purchase token.**/
		public String purchaseToken;

		/**
		 * Constructor.
		 * 
		 * @param purchaseState
		 *            The purchase state
		 * @param notificationId
		 *            The notification id
		 * @param productId
		 *            The product id
		 * @param orderId
		 *            The order id
		 * @param purchaseTime
		 *            The purchase time
		 * @param developerPayload
		 *            The developer payload
		 * @param purchaseToken
		 *            The purchase token
		 */
		public VerifiedPurchase (	final PurchaseStateCode purchaseState, final String notificationId,
									final String productId, final String orderId, final long purchaseTime,
									final String developerPayload, final String purchaseToken)
		{
			this.purchaseState = purchaseState;
			this.notificationId = notificationId;
			this.productId = productId;
			this.orderId = orderId;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
			this.purchaseToken = purchaseToken;
		}
	}

	/**
	 * Verifies that the data was signed with the given signature, and returns the list of purchases it contains. The data is
	 * in JSON format and contains the nonce and the orders. Returns null if the data is null, the signature does not match
	 * the data, the JSON is malformed or the nonce is unknown. If no signature is given, purchases in the PURCHASED state
	 * are left out of the list.
	 */
	public static ArrayList<VerifiedPurchase> verifyPurchases (final String signedData, final String signature,
																final String base64PublicKey)
	{
		if (signedData == null)
		{
			Logger.logWarning("Security", "data is null");
			return null;
		}
		Logger.logDebug("Security", "signedData: " + signedData);
		boolean verified = false;
		// With an empty or null signature no key is decoded and verified stays false; parsing
		// still goes ahead, but PURCHASED orders are dropped further down.
		if (!TextUtils.isEmpty(signature))
		{
			// decodePublicKey throws IllegalArgumentException on a malformed key, and that
			// exception leaves this method rather than producing a null result.
			final PublicKey key = Security.decodePublicKey(base64PublicKey);
			verified = Security.verifySignature(key, signedData, signature);
			if (!verified)
			{
				Logger.logVerbose("Security", "signature does not match data.");
				return null;
			}
		}

		final long nonce;
		final JSONArray jTransactionsArray;
		int numTransactions = 0;
		try
		{
			final JSONObject jObject = new JSONObject(signedData);

			// Parse the nonce
			nonce = jObject.optLong("nonce");
			// A missing "orders" array leaves numTransactions at 0; the result is then an empty
			// list, and the nonce is still consumed.
			jTransactionsArray = jObject.optJSONArray("orders");
			if (jTransactionsArray != null)
			{
				numTransactions = jTransactionsArray.length();
			}
		}
		catch (final JSONException e)
		{
			return null;
		}

		// Check for the known nonce.
		if (!Security.isNonceKnown(nonce))
		{
			Logger.logVerbose("Security", "Nonce not found: " + nonce);
			return null;
		}

		final ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
		try
		{
			for (int i = 0; i < numTransactions; i++)
			{
				final JSONObject jElement = jTransactionsArray.getJSONObject(i);
				final int response = jElement.getInt("purchaseState");
				// Each order needs purchaseState, productId and purchaseTime; if any one is
				// missing, the whole batch returns null and the nonce stays in the set.
				final PurchaseStateCode purchaseState = PurchaseStateCode.valueOf(response);
				final String productId = jElement.getString("productId");
				final long purchaseTime = jElement.getLong("purchaseTime");
				final String orderId = jElement.optString("orderId", "");
				String notifyId = null;
				if (jElement.has("notificationId"))
				{
					notifyId = jElement.getString("notificationId");
				}
				// developerPayload is null when absent, while orderId falls back to "" and
				// purchaseToken to optString's default.
				final String developerPayload = jElement.optString("developerPayload", null);
				final String purchaseToken = jElement.optString("purchaseToken");
				// If the purchase state is PURCHASED, then we require a
				// verified signature
				if ((purchaseState == PurchaseStateCode.PURCHASED) && !verified) continue;
				purchases.add(new VerifiedPurchase(purchaseState, notifyId, productId, orderId, purchaseTime, developerPayload, purchaseToken));
			}
		}
		catch (final JSONException e)
		{
			Logger.logError("Security", "JSON exception: ", e);
			return null;
		}

		// The nonce is removed only after every order has parsed, so a failed parse leaves it
		// available for another attempt.
		Security.removeNonce(nonce);
		return purchases;
	}

	/**
	 * Generates a PublicKey instance from a string containing the Base64-encoded public key.
	 * 
	 * @param encodedPublicKey
	 *            Base64-encoded public key
	 * @throws IllegalArgumentException
	 *             if encodedPublicKey is invalid
	 */
	public static PublicKey decodePublicKey (final String encodedPublicKey)
	{
		try
		{
			// The key is expected as Base64 of an X.509 SubjectPublicKeyInfo RSA key.
			final byte[] decodedKey = Base64.decode(encodedPublicKey);
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (final NoSuchAlgorithmException e)
		{
			// Every Java platform is required to provide RSA, so a missing algorithm is treated as
			// an unrecoverable error rather than bad input.
			throw new RuntimeException(e);
		}
		catch (final InvalidKeySpecException e)
		{
			Logger.logWarning("Security", "Invalid key specification.");
			throw new IllegalArgumentException(e);
		}
		catch (final UtilityException e)
		{
			Logger.logWarning("Security", "Base64 decoding failed.");
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Verifies that the signature matches the computed signature on the data. Returns true if the data is
	 * correctly signed.
	 * 
	 * @param publicKey
	 *            public key to verify with
	 * @param signedData
	 *            signed data
	 * @param signature
	 *            Base64-encoded signature
	 * @return true if the data and signature match
	 */
	public static boolean verifySignature (final PublicKey publicKey, final String signedData, final String signature)
	{
		Logger.logDebug("Security", "signature: " + signature);
		Signature sig;
		boolean passed = false;
		try
		{
			// Checks an RSA signature over the SHA-1 hash of the data bytes.
			sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			// getBytes() uses the platform default charset, so the data must encode to the same
			// bytes that were signed.
			sig.update(signedData.getBytes());
			if (!sig.verify(Base64.decode(signature)))
			{
				Logger.logWarning("Security", "Signature verification failed.");
			}
			else
			{
				passed = true;
			}
		}
		catch (final NoSuchAlgorithmException e)
		{
			Logger.logWarning("Security", "NoSuchAlgorithmException.");
		}
		catch (final InvalidKeyException e)
		{
			Logger.logWarning("Security", "Invalid key specification.");
		}
		catch (final SignatureException e)
		{
			Logger.logWarning("Security", "Signature exception.");
		}
		catch (final UtilityException e)
		{
			Logger.logWarning("Security", "Base64 decoding failed.");
		}
		// Any failure, including a signature that is not valid Base64, gives false instead of
		// throwing.
		return passed;
	}
}
