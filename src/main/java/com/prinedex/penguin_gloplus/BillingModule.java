/*
 * Starts an in-app purchase as soon as it is constructed and grants the reward once the matching
 * purchase is reported. The constructor registers an observer with ResponseHandler, asks whether
 * billing is supported and requests the product that GlovalVariable.moneyType selects. The
 * observer callbacks do the rest. When billing is supported, past transactions are restored once,
 * guarded by a preference flag. A PURCHASED report adds fish or unlocks a store item, saves, posts
 * a "BILL" ranking request on the activity handler and refreshes the fish total. isBuyed is shared
 * by the constructor and the observer and limits the reward to one grant per module.
 */
package com.prinedex.penguin_gloplus;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class BillingModule {
		private Handler mHandler;
		private BillingService mBillingService;
		private APPurchaseObserver pPurchaseObserver;
		
	    private static final String TAG = "BILLING";
	    /**
	     * Preference key that is set only after a RestoreTransactions request returns RESULT_OK.
	     */
	    private static final String DB_INITIALIZED = "db_initialized";
	    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	    
		
		/**
		 * Product ids indexed by GlovalVariable.moneyType; the purchase handler treats indices 1
		 * to 5 as fish packs and 6 to 8 as store unlocks.
		 */
		final String[] CODE_ITEM = new String[] { 
	            "m",
	            "airpenguin_fishes099.",
	            "airpenguin_fishes299.",
	            "airpenguin_fishes499.",
	            "airpenguin_fishes999.",
	            "airpenguin_fishes4999.",
				"airpenguin_mompen.",
				"airpenguin_polarbear.",
				"airpenguin_blkpen."
	    };
		
		/**
		 * Set true on the first matching PURCHASED report, so later reports for the same item do
		 * not grant the reward again.
		 */
		boolean isBuyed = false;
	    public BillingModule(){
	    	pPurchaseObserver = new APPurchaseObserver(GlovalVariable.APactivity.m_handler);
	    	mBillingService = new BillingService();
	    	mBillingService.setContext(GlovalVariable.APactivity);
	        // The observer is registered before the support check and purchase request, so it is
	        // in place to receive their responses.
	        ResponseHandler.register(pPurchaseObserver);
	        mBillingService.checkBillingSupported();
	        // The developer payload is empty, so it is not used to match responses here; matching
	        // relies on the item id.
	        mBillingService.requestPurchase(
	                    CODE_ITEM[GlovalVariable.moneyType]
	                    , "");
	        isBuyed = false;
	    }
	    
	    private class APPurchaseObserver extends PurchaseObserver {
	        public APPurchaseObserver(Handler handler) {
	        	// super = PurchaseObserver		
	            super(GlovalVariable.APactivity, handler);
	        }
	     
	        @Override
	        public void onBillingSupported(boolean supported) {
	            Log.i(TAG, "supported: " + supported);
	            if (supported) {
	                restoreDatabase();
	            }
	        }
	     
	        @Override
	        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
	                int quantity, long purchaseTime, String developerPayload) {
	            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
	     
	            // When a payload is present it is logged on a second, tab-indented line after the
	            // state.
	            if (developerPayload == null) {
	                logProductActivity(itemId, purchaseState.toString());
	            } else {
	                logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
	            }
	            
	            // All three conditions must hold: state PURCHASED, no reward yet, and an id equal
	            // to the currently selected product; reports for any other item are only logged.
	            if (purchaseState == Consts.PurchaseState.PURCHASED && !isBuyed
	                    && CODE_ITEM[GlovalVariable.moneyType].equals(itemId)) {
	                // 결제완료 처리는 한번만 하도록
	            	isBuyed = true;
	            	System.out.println("구매되었음 : ");
	            	// Fish amounts per index, e.g. moneyType 3 adds 650 fish; indices 6 to 8 call
	            	// store unlock methods instead.
	            	if(GlovalVariable.moneyType == 1)
	            		TAG_SaveData.setFish(TAG_SaveData.getFish()+100);
	            	else if(GlovalVariable.moneyType == 2)
	            		TAG_SaveData.setFish(TAG_SaveData.getFish()+350);
	            	else if(GlovalVariable.moneyType == 3)
	            		TAG_SaveData.setFish(TAG_SaveData.getFish()+650);
	            	else if(GlovalVariable.moneyType == 4)
	            		TAG_SaveData.setFish(TAG_SaveData.getFish()+1500);
	            	else if(GlovalVariable.moneyType == 5)
	            		TAG_SaveData.setFish(TAG_SaveData.getFish()+10000);
	            	else if(GlovalVariable.moneyType == 6)
	            		GlovalVariable.g_store.buyCheckMom();
	            	else if(GlovalVariable.moneyType == 7)
	            		GlovalVariable.g_store.buyCheckBear();
	            	else if(GlovalVariable.moneyType == 8)
	            		GlovalVariable.g_store.buyCheckBlack();
	            	
	            	// Saved after every branch, so a fish grant or an unlock is persisted before
	            	// the ranking request is posted.
	            	TAG_SaveData.SaveData();

	            	// The ranking request is built and run inside a Runnable posted to the
	            	// activity's handler, not directly in this callback.
	            	GlovalVariable.APactivity.m_handler.post(new Runnable() {
						public void run() {
							RankingModule network = new RankingModule();
							network.execute("BILL");
						}

					});
	            	// Only fish packs (indices below 6) change the displayed fish total.
	            	if(GlovalVariable.moneyType < 6)
	            		GlovalVariable.g_store.displayTotalFish();
           
	            }
	        }
	     
	        @Override
	        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
	                Consts.ResponseCode responseCode) {
	            
	            Log.d(TAG, request.mProductId + ": " + responseCode);
	            if (responseCode == Consts.ResponseCode.RESULT_OK) {
	                Log.i(TAG, "purchase was successfully sent to server");
	                logProductActivity(request.mProductId, "sending purchase request");
	            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
	                Log.i(TAG, "user canceled purchase");
	                logProductActivity(request.mProductId, "dismissed purchase dialog");
	            } else {
	                Log.i(TAG, "purchase failed");
	                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
	                // Only a failed request unbinds the service; OK and user-cancel leave it
	                // bound.
	                mBillingService.unbind();
	            }
	        }
	     
	        @Override
	        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
	                Consts.ResponseCode responseCode) {
	            if (responseCode == Consts.ResponseCode.RESULT_OK) {
	                Log.d(TAG, "completed RestoreTransactions request");
	                // Update the shared preferences so that we don't perform
	                // a RestoreTransactions again.
	                SharedPreferences prefs = GlovalVariable.APactivity.getPreferences(GlovalVariable.APactivity.MODE_PRIVATE);
	                android.content.SharedPreferences.Editor edit = prefs.edit();
	                edit.putBoolean(DB_INITIALIZED, true);
	                edit.commit();
	            } else {
	                Log.d(TAG, "RestoreTransactions error: " + responseCode);
	            }
	        }
	    }
	    
	    private void restoreDatabase() {
	        SharedPreferences prefs = GlovalVariable.APactivity.getPreferences(GlovalVariable.APactivity.MODE_PRIVATE);
	        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
	        // The restore and its toast happen only while the flag is absent or false.
	        if (!initialized) {
	            mBillingService.restoreTransactions();
	            Toast.makeText(GlovalVariable.APactivity, "Restoring transactions", Toast.LENGTH_LONG).show();
	        }
	    }
	    
	    private void prependLogEntry(CharSequence cs) {
	    }
	    
	    private void logProductActivity(String product, String activity) {
	        System.out.println(product+"__"+activity);
	    }
}
