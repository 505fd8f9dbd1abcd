/*
 * Holds the item id, subscription id and timestamp of one purchase; only the item id can be
 * changed after construction, and the timestamp has no getter.
 */
package com.gi.androidmarket.billing;

public class PurchaseInfo {
	private String itemId = null;
    
    private String subscription = null;
    
    private Long timestamp = null;
    
    public PurchaseInfo(String pItemId, String pSubscription, Long pTimestamp) {
    	setItemId(pItemId);
    	subscription = pSubscription;
    	timestamp = pTimestamp;
    }
    
    /**
     * Getter del Id de la suscripción
     * @return String Id de la suscripción
     */
    public String getSubscription(){
    	return this.subscription;
    }

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}    
    
}
