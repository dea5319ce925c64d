// Stand-in for the SK T store carrier billing library (IAP): the listener the game hands it.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onDlgPurchaseCancel();
		void onDlgError();
		void onItemAuthInfo(ItemAuthInfo itemAuthInfo);
		void onJuminNumberDlgCancel();
		void onItemPurchaseComplete();
		Boolean onItemQueryComplete();
		void onItemUseQuery(ItemUse itemUse);
		void onWholeQuery(ItemAuth[] itemAuths);
		void onError(int errorCode, int subErrorCode);
	}
}
