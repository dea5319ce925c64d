/*
 * Pauses background music when a call rings and resumes it once the call state returns to idle.
 * The off-hook state falls to default and leaves the music as it is.
 */
package com.prinedex.penguin_gloplus;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prinedex.engine.DK_SoundEngine;

class MyPhoneStateListener extends PhoneStateListener
{
   @Override
   public void onCallStateChanged(int state,String incomingNumber)
   {
       switch(state)
       {
           case TelephonyManager.CALL_STATE_IDLE:
               DK_SoundEngine.ResumeBGM();
               break;
           case TelephonyManager.CALL_STATE_RINGING:
        	   DK_SoundEngine.PauseBGM();
               break;
           default:
           break;
       }
   }
}
