/*
 * Checks a caller's request map and starts an asynchronous in-app billing request. requestIAB
 * reads a work code and a string list, maps the code to a command name, appends the package name
 * and runs IABRequestTask with the context as listener; bad input is only logged.
 */
package com.telmeza.iab.lib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class IABLibrary {
	
	private Context context = null;
	private IABListener listener = null;
	
	public IABLibrary(Context context) {
		Log.i("IABLibPlugin", "[BUILD_INFO] qiip_IABService_Plugin_20111219");
		this.context = context;
		// The context must implement IABListener, or this cast throws ClassCastException.
		this.listener = (IABListener)context;
	}
	
	public void requestIAB(HashMap setIt) {
		
		String command = null;
		ArrayList<String> params = null;
		
		int requestWork = 0;
		try {
			// A missing key unboxes null and throws, so it is logged here.
			requestWork = (Integer)setIt.get("requestWork");
		}
		catch (Exception e) {
			Log.e("IABLibPlugin", "Check your parameter(\"requestWork\").");
			return ;
		}
		
		try {
			params = (ArrayList<String>)setIt.get("requestParams");
			
			if (params == null) {
				Log.e("IABLibPlugin", "Parameter is not valid.");
				return ;
			}
			else if (params.size() > 1) {

				if (params.get(0) == null || "".equals(params.get(0))) {
					Log.e("IABLibPlugin", "Parameter(applicationID) is not valid.");
					return ;
				}
				
				// request 4 (whole auth item) needs no productID
				if (requestWork != 4) {
					if (params.get(1) == null || "".equals(params.get(1))) {
						Log.e("IABLibPlugin", "Parameter(productID) is not valid.");
						return ;
					}
				}
			}
			else {
				Log.e("IABLibPlugin", "There are no required parameters(applicationID or productID).");
				return ;
			}
		
			switch (requestWork) {
			case 1 :
				command = "requestPurchase";
				break;
			case 2 :
				command = "monthlyWithdraw";
				break;
			case 3 :
				command = "authItem";
				break;
			case 4 :
				command = "wholeAuthItem";
				break;
			case 5 :
				command = "useItem";
				break;
			default :
				Log.e("IABLibPlugin", "Check your parameter(\"requestWork\")."); 
				return ;
			}
			
			// This adds to the caller's own list, so the task gets, for example, appId, productId,
			// then the package name.
			params.add(this.context.getPackageName());
			
			new IABRequestTask(this.context, command, params.toArray(new String[]{}), listener).execute();
		}
		catch (Exception e) {
			e.printStackTrace();
			return ;
		}
	}
}
