/*
 * Runs one in-app purchase through the purchase library. onCreate configures and initializes the
 * library, then opens the purchase dialog for the product ID indexed by GlovalVariable.moneyType.
 * The client listener receives the outcome. A successful query stores the result, starts a
 * NetworkModule request with "SKT_RESULT", grants the fish amount or item chosen by moneyType, and
 * saves the game data. An error stores its codes and starts the same request, while cancel, dialog
 * error and purchase completion close the activity.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class SKT_IAP extends IAPActivity {
  
  Activity act;
  
    String  AppID             = "YOUR_TSTORE_APP_ID";
    /**
     * Indexed directly by moneyType in onCreate, so moneyType must stay in 0 to 8. Indexes 0 to 5
     * are fish packs and 6 to 8 are the items granted in onItemQueryComplete.
     */
    String  PID[]              =  {
    		"0900199226","0900199227"
    		,"0900199228","0900199229"
    		,"0900199230","0900199231"
    		,"0900199227","0900199228"
    		,"0900199229"
   	 };
    
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    
    String  BP_IP               =null;
    int     BP_Port             = 0;
    
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    
    Boolean bPaid               = false;
    
    //---------------------------------------------------------------------------
    //---------------------------------------------------------------------------
    
    final int nDlgBasic         = 100;
    final int nDlgPayment         = 101;

    Button btBasic              = null;
    Button btPayment            = null;
    
    
    IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
      
      
    

      @Override
      public void onDlgPurchaseCancel() {
        Log.d("IAP","구매취소");
        
        // Cancel and dialog error both reset the store's isBuying flag and close the activity
        // without starting the result request.
        GlovalVariable.g_store.isBuying = false;
        
        finish();
        
      }

      @Override
      public void onDlgError() {
        Log.d("IAP","구매에러");
        
        GlovalVariable.g_store.isBuying = false;
        
        finish();
        
      }

      @Override
      public void onItemAuthInfo(ItemAuthInfo itemAuthInfo) {
        Log.d("IAP","구매정보");
      }

      @Override
      public void onJuminNumberDlgCancel() {
        // 처리 없음
      }

      
      @Override
      public void onItemPurchaseComplete() {
        Log.d( "IAP", "구매성공" );
        
        // Only fish purchases, with moneyType below 6, refresh the store's fish total here.
        if( GlovalVariable.moneyType < 6 )
        {
        	GlovalVariable.g_store.displayTotalFish();
        } 
        
        finish();
      }

      @Override
      public Boolean onItemQueryComplete() {
    	  Boolean bReturn = true;
    	  Log.d( "IAP", "쿼리성공" );
    	  
    	    // Result 1 with zero codes records success. onError fills the same fields with its
    	    // codes and result 0. The fields are set before the NetworkModule request starts.
    	    GlovalVariable.skIAP_err_code=0;
            GlovalVariable.skIAP_sub_err_code=0;
            GlovalVariable.skIAP_result = 1;
            
            final NetworkModule network = new NetworkModule( GlovalVariable.real_server_ip,GlovalVariable.real_port);
           network.execute("SKT_RESULT");
      	
          // moneyType 0 to 5 each add a fixed amount to the saved fish count; for example, type 2
          // adds 350. Types 6 to 8 call the store's matching buy check. Any other value grants
          // nothing, but the data is still saved below.
          if( GlovalVariable.moneyType == 0)
			 {
				// 50 
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 50 );
			 }
			 else if (  GlovalVariable.moneyType == 1)
			 {
				// 110
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 110 );
			 }
			 else if (  GlovalVariable.moneyType == 2)
			 {
				// 350
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 350 );
			 }
			 else if (  GlovalVariable.moneyType == 3)
			 {
				// 600
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 600 );
			 }
			 else if (  GlovalVariable.moneyType == 4)
			 {
				// 1500
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 1500 );
			 }
			 else if (  GlovalVariable.moneyType == 5)
			 {
				// 5000
				TAG_SaveData.setFish( TAG_SaveData.getFish() + 5000 );
			 } 
			 else if ( GlovalVariable.moneyType == 6) // 엄마
			 {
							
				GlovalVariable.g_store.buyCheckMom();
			 }
			 else if ( GlovalVariable.moneyType == 7) // 곰돌이
			 {
							
				GlovalVariable.g_store.buyCheckBear();
			 }
			 else if ( GlovalVariable.moneyType == 8) // 흑인
			 {
							
				GlovalVariable.g_store.buyCheckBlack();
			 }
          TAG_SaveData.SaveData();
      	
    	    // bReturn is never changed, so this always returns true.
    	    return bReturn;
      }

      @Override
      public void onItemUseQuery(ItemUse itemUse) {
        Log.d("IAP","쿼리사용");
      }

      @Override
      public void onWholeQuery(ItemAuth[] itemAuths) {
        Log.d("IAP","엥?");
      }
      
     

	@Override
	  public void onError(int errorCode, int subErrorCode) {
	      // The codes are stored before the request is started, as on the success path.
	      GlovalVariable.skIAP_err_code=errorCode;
	      GlovalVariable.skIAP_sub_err_code=subErrorCode;
	      GlovalVariable.skIAP_result = 0;
	      
	      final NetworkModule network = new NetworkModule( GlovalVariable.real_server_ip,GlovalVariable.real_port);
         network.execute("SKT_RESULT");
       
         // The switch has only a default case, so every error code is handled alike.
         switch (errorCode) 
         {
            default:
                break;
         }

    }

    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND ,
                        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
   
        IAPLibSetting      setting  = new IAPLibSetting();
        setting.AppID             = AppID;
        setting.BP_IP             = BP_IP;
        setting.BP_Port           = BP_Port;
        setting.ClientListener    = mClientListener;
        
        // Initialization must come before popPurchaseDlg so the app ID and listener are set when
        // the dialog opens.
        IAPLibInit(setting);
        
        popPurchaseDlg(PID[GlovalVariable.moneyType]);
        act = this;
       
        
    }

    @Override
	public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

}
