/*
 * Receives license check results, logs each outcome, and on an invalid result posts a request to
 * the owner's Handler so that the dialog is shown on that Handler's thread.
 */
package com.prinedex.penguin_gloplus;

import android.os.Handler;
import android.util.Log;

import com.samsung.zirconia.LicenseCheckListener;

class MyLicenseCheckListener implements LicenseCheckListener {
    /**
     * This must be set before any callback arrives, because both callbacks post through it.
     */
    Handler ownerHandler;		    

    @Override
    public void licenseCheckedAsValid() {        
    	android.util.Log.d("ZirconiaTest", "License is valid");	

		ownerHandler.post(new Runnable() {
			@Override
			public void run() {
    	    }
		});
    }
    @Override
    public void licenseCheckedAsInvalid() {	    
	    android.util.Log.d("ZirconiaTest", "License is invalid");	

	    // Show the license failure dialog on the owner's thread
		ownerHandler.post(new Runnable() {
			@Override
			public void run() {
    			GlovalVariable.APactivity.showDialog(1428);
			}
		});    	
    }
}
