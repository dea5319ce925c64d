/*
 * Shows the at_facebook layout over a blurred background and prepares an AlertDialog builder that
 * holds an EditText, kept in mDialog and mEdit for later use.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

public class EditTextActivity extends Activity {
	
	EditText mEdit;
	AlertDialog.Builder mDialog;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.at_facebook);
		
		// Blur what lies behind the window
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		mDialog = new AlertDialog.Builder(this);
		mEdit = new EditText(this);
		mDialog.setView(mEdit);
	}

}
