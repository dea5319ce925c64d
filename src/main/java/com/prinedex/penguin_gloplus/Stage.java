/*
 * Builds a stage's object list from two raw text resources: s<stageNum> holds the map, and the
 * lines of key begin with two-character codes. Each code found in a map line becomes a
 * StageObject. Its type is the key's line index, its column is the number of commas before it, and
 * its row counts up from the file's last line.
 */
package com.prinedex.penguin_gloplus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

public class Stage {

	public ArrayList<StageObject> stageArray;
	int readArrayIndex;
	
	int fishCount;
	int deadCount;
	
	int stageNum;
	
	float stageTime;
	public float y0 = 0;
	
	public ArrayList<Item> recommendedItems;
	
	void read() {
	    BufferedReader br = null;
	    InputStream is = null;
	    InputStreamReader ir = null;
	    
	    ArrayList<String> stringArray = new ArrayList<String>();
	    ArrayList<String> keyArray = new ArrayList<String>();
	    // Read errors are ignored, which leaves a partial or empty line list and so fewer objects.
	    try {
	    	is = CCDirector.sharedDirector().getActivity().getApplicationContext().getResources().openRawResource(CCDirector.sharedDirector().getActivity().getApplicationContext().getResources().getIdentifier("s"+stageNum,"raw","com.prinedex.penguin_gloplus"));
			ir = new InputStreamReader(is);
			br = new BufferedReader(ir);
			String str;
			while ( (str = br.readLine()) != null ) {
				stringArray.add(str);
			}
			
	    } catch (Exception e) {
		}
		finally {
			try {
				if (br != null) br.close();
				if (ir != null) ir.close();
				if (is != null) is.close();
			} catch (Exception e) {
			
			}
	   }
	   
	   try {
		    is = CCDirector.sharedDirector().getActivity().getApplicationContext().getResources().openRawResource(CCDirector.sharedDirector().getActivity().getApplicationContext().getResources().getIdentifier("key","raw","com.prinedex.penguin_gloplus"));
		    ir = new InputStreamReader(is);
		    br = new BufferedReader(ir);
		    String str;
		    while ( (str = br.readLine()) != null ) {
		    	keyArray.add(str);
		    }
		   
		} catch (Exception e) {
		
		}	 
		finally {
			try {
				if (br != null) br.close();
				if (ir != null) ir.close();
				if (is != null) is.close();
			} catch (Exception e) {;}
	   }
		
		stageArray = new ArrayList<StageObject>();
		
		// Walking from the end makes the file's last line row 0.
		for (int i=stringArray.size()-1; i>=0; i--) {
			String stringStr = stringArray.get(i);
			if (stringStr.length() < 6) continue;
			
			for (int j=0; j<keyArray.size(); j++) {
			
				String keyStr = keyArray.get(j);
				keyStr = keyStr.substring(0, 2);
				
				int inx = stringStr.indexOf(keyStr);
				if (inx != -1) {
					int ix = 0;
					for (int k=0; k<inx; k++) {
						// For example, a code that starts after two commas gets column 2, which
						// StageObject places at x 0.
						if (stringStr.charAt(k) == ',') ix++;							
					}
					StageObject stageObject = StageObject.initWithData(j, ix, stringArray.size()-1-i, y0);
					stageArray.add(stageObject);
					
					// Once the remaining line is under 8 characters, no further keys are tried on
					// it.
					if(stringStr.length() < 8) break;
					
					// remove the matched key and look for the same key again
					String tempStr = stringStr;
					stringStr = stringStr.substring(0, inx);
					stringStr = stringStr.concat(tempStr.substring(inx+2));

					// Decrementing j retries the same key, so each repeat of a code on a line adds
					// another object.
					j-=1;
				}
			}
		}
		
		readArrayIndex = 0;
	}
}
