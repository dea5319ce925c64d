/*
 * Callbacks run around a billing request task, before and after it.
 */
package com.telmeza.iab.lib;

public interface IABListener {
	void onIABPreExecute();
	void onIABPostExecute(Object nil);
}
