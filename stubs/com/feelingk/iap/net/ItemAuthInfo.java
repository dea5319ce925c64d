// Stand-in for the SK T store carrier billing library (IAP): a result type the game only names.
package com.feelingk.iap.net;

public class ItemAuthInfo {
}
