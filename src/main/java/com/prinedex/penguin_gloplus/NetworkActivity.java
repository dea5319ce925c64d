/*
 * Purchase confirmation screen. onCreate exposes this instance through a static field, creates the
 * network module, a handler and a non-cancelable progress dialog. When networkFeature is 0 it
 * wires the buy, cancel and confirm buttons and shows the price prompt. Otherwise it starts the
 * network request at once. For the KTF carrier, the first buy tap shows a reconfirmation text and
 * only the second tap starts the request. Cancel and confirm both close the activity.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NetworkActivity extends Activity{

	public static NetworkActivity myActivity;
	/**
	 * Tracks whether the KTF reconfirmation has been shown, so the next buy tap proceeds to the
	 * request.
	 */
	boolean isReconfirm = false;
	
	 ProgressDialog mSpinner;
	 NetworkModule network;
	 public Handler m_handler;
	  
	 @Override
	 public void onCreate(Bundle icicle) 
	 {
	   super.onCreate(icicle);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   setContentView(R.layout.drmview);

	  
	   myActivity = this;
	   isReconfirm =  false;
	   network = new NetworkModule();
	   
	   m_handler = new Handler();
	    
	   mSpinner = new ProgressDialog(this);
	   mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   mSpinner.setMessage("연결 중입니다. 강제로 종료하지 말아주세요.");
	   // Not cancelable, so the back key cannot dismiss the dialog.
	   mSpinner.setCancelable(false);

	   if (GlovalVariable.networkFeature == 0) {
		   Button mp = (Button) findViewById(R.id.ItemBuyYes);
		   mp.setOnClickListener(mItemBuyYesListener);
		   mp = (Button) findViewById(R.id.ItemBuyCancel);
		   mp.setOnClickListener(mItemBuyCancelListener);
		   
		   mp = (Button) findViewById(R.id.IAPConfirmOk);
		   mp.setOnClickListener(mConfirmOkListener);
		   
		   showItemBuyFrame();
	   } else {
		   network.execute(GlovalVariable.COMPANY);
	   }
	 
	 }
	
	/**
	 * 인앱 결제 재 확인 문구 UI 활성화
	 */
	public void showReconfirmFrame(){

		FrameLayout frame = (FrameLayout) findViewById(R.id.IAPFrame);
		TextView txtView = (TextView) findViewById(R.id.ItemBuyText);
		int money = 0;

		// Types 0 to 5 are priced from 500 to 30000, and 6 to 8 from 1000 to 5000. Any other value
		// leaves money at 0 in the text.
		if(GlovalVariable.moneyType < 6) {
			if (GlovalVariable.moneyType == 0) {
				money = 500;
			} else if (GlovalVariable.moneyType == 1) {
				money = 1000;
			} else if (GlovalVariable.moneyType == 2) {
				money = 3000;
			} else if (GlovalVariable.moneyType == 3) {
				money = 5000;
			} else if (GlovalVariable.moneyType == 4) {
				money = 10000;
			} else if (GlovalVariable.moneyType == 5) {
				money = 30000;
			}

			txtView.setText("결제를 재확인합니다.\n"+money+"원을 결제하시겠습니까?");
			frame.setVisibility(View.VISIBLE);

		}else{
			if (GlovalVariable.moneyType == 6) {
				money = 1000;
			} else if (GlovalVariable.moneyType == 7) {
				money = 3000;
			} else if (GlovalVariable.moneyType == 8) {
				money = 5000;
			}

			txtView.setText("결제를 재확인합니다.\n"+money+"원을 결제하시겠습니까?");
			frame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 아이템 결제 확인 문구 UI 활성화
	 */
	public void showItemBuyFrame(){
		FrameLayout frame = (FrameLayout) findViewById(R.id.IAPFrame);
	    TextView txtView = (TextView) findViewById(R.id.ItemBuyText);
	    int money = 0;
	 
	    if(GlovalVariable.moneyType < 6) {
	    
	    	if (GlovalVariable.moneyType == 0) {
	    		money = 500;
	    	} else if (GlovalVariable.moneyType == 1) {
	    		money = 1000;
	    	} else if (GlovalVariable.moneyType == 2) {
	    		money = 3000;
	    	} else if (GlovalVariable.moneyType == 3) {
	    		money = 5000;
	    	} else if (GlovalVariable.moneyType == 4) {
	    		money = 10000;
	    	} else if (GlovalVariable.moneyType == 5) {
	    		money = 30000;
	    	}

	    	// KTF shows the price without tax. Other carriers show it with tax included.
	    	if (GlovalVariable.COMPANY.compareTo("KTF") == 0) {
	    		txtView.setText("구매 시 " + money + "원(부과세 별도)의 정보이용료가 부과 됩니다.\n구매하신 물고기에 대해서는 청약 철회가 불가능합니다.\n구매 하시겠습니까?");
	    	} else {
	    		// Adds 10 percent with integer division, so 500 becomes 550 and 30000 becomes
	    		// 33000.
	    		money += money / 10;
	    		txtView.setText("구매 시 " + money + "원(부과세 포함)의 정보이용료가 부과 됩니다.\n구매하신 물고기에 대해서는 청약 철회가 불가능합니다.\n구매 하시겠습니까?");
	    	}
	    	frame.setVisibility(View.VISIBLE);

	    }else{
	    	
	    	// Same price table as the reconfirm text, but the wording refers to characters instead
	    	// of fish.
	    	if (GlovalVariable.moneyType == 6) {
	    		money = 1000;
	    	} else if (GlovalVariable.moneyType == 7) {
	    		money = 3000;
	    	} else if (GlovalVariable.moneyType == 8) {
	    		money = 5000;
	    	}

	    	if (GlovalVariable.COMPANY.compareTo("KTF") == 0) {
	    		txtView.setText("구매 시 " + money + "원(부과세 별도)의 정보이용료가 부과 됩니다.\n구매하신 캐릭터에 대해서는 청약 철회가 불가능합니다.\n구매 하시겠습니까?");
	    	} else {
	    		money += money / 10;
	    		txtView.setText("구매 시 " + money + "원(부과세 포함)의 정보이용료가 부과 됩니다.\n구매하신 캐릭터에 대해서는 청약 철회가 불가능합니다.\n구매 하시겠습니까?");
	    	}
	    	frame.setVisibility(View.VISIBLE);
	    }
	}

	 View.OnClickListener mItemBuyYesListener = new View.OnClickListener() { // 결제 하기 버튼
		 public void onClick(View v) {
			 // For non-KTF carriers, or on the second KTF tap, this goes straight to the request.
			 if((GlovalVariable.COMPANY.compareTo("KTF") == 0) && !isReconfirm){
				 showReconfirmFrame();
				 isReconfirm = true;
			 }else{
				 network.execute(GlovalVariable.COMPANY);	 
			 }
		 }
	 };
	 
	 View.OnClickListener mItemBuyCancelListener = new View.OnClickListener() {
		 public void onClick(View v) {
			 finish();
		 }
	 };
	 
	 View.OnClickListener mConfirmOkListener = new View.OnClickListener() {
		 public void onClick(View v) {
			 finish();
		 }
	 };
}
