/*
 * Shows one modal dialog, chosen by the global GlovalVariable.g_inxDialog, and then closes itself.
 * onCreate calls showDialog with that id, and onCreateDialog builds the matching AlertDialog.
 * Every button and cancel handler finishes the activity, so each instance lives for a single
 * dialog. A follow-up dialog is chained by setting g_inxDialog (and, for case 11, g_popupMessage)
 * and then starting a fresh PopupActivity from APactivity. Handlers write shared state in
 * GlovalVariable and TAG_SaveData, such as the player name, fish count, gift counter and Facebook
 * flag, and hand off to other screens or the browser.
 */
package com.prinedex.penguin_gloplus;

import static com.prinedex.penguin_gloplus.GlovalVariable.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.prinedex.engine.DK_SoundEngine;

public class PopupActivity extends Activity   {
	/**
	 * Text field created in case 1111 and read by that dialog's OK handler; it stays null until
	 * that case has been built.
	 */
	EditText mEdit;
	/**
	 * Index of the entry picked in case 5100's single-choice list. It is reset to 0 each time that
	 * dialog is built, updated by the list listener and read by the watch button, so an untouched
	 * list means the first entry.
	 */
	int inxMovie = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set as the backdrop behind the dialog that is shown next.
		setContentView(R.layout.at_facebook); 
		// FLAG_BLUR_BEHIND is passed as both the value and the mask, so only that one window flag
		// changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				 WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// The id comes from the global g_inxDialog, so a caller must set it before starting this
		// activity. Activity.showDialog calls onCreateDialog once for that id on this instance and
		// shows the result; a null result shows nothing.
		showDialog(GlovalVariable.g_inxDialog);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Holds the list labels; only case 5100 fills it.
		String []movieName;
		// Each handler passes dismissDialog the same id as its case, because dismissDialog only
		// accepts an id that showDialog has already created on this activity.
		switch(id) { 
		case 1111: // input name
			mEdit   = new EditText(this);
			// When COMPANY is anything other than "GLO", the Korean texts are used. The EditText
			// is attached through setView, and the OK handler reads its content.
			return new AlertDialog.Builder(this) 
			  .setTitle(COMPANY.compareTo("GLO") != 0 ?"이름":"Nickname")
			  .setMessage(COMPANY.compareTo("GLO") != 0 ?"랭킹에 사용할 이름을 정해주세요. 이후 수정이 불가하니 신중하게 결정하세요.":"Please enter your nickname. :)")
			  .setIcon(R.drawable.alert_dialog_icon) 
			  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
					// Back key closes the dialog without saving a name, the same as the neutral
					// button.
					public void onCancel(DialogInterface dialog) {
						dismissDialog(1111);
						PopupActivity.this.finish();
					}
				}) 
		          .setPositiveButton(COMPANY.compareTo("GLO") != 0 ? "확인":"OK", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	// Empty input falls back to "UNKNOWN", so the saved name is never blank.
		            	g_myName = mEdit.getText().toString();
		            	if(g_myName == null || g_myName.compareTo("") == 0)	g_myName = "UNKNOWN";
		            	// The name is copied into TAG_SaveData before SaveData runs, so the
		            	// written record includes it.
		            	TAG_SaveData.name = g_myName;
		            	TAG_SaveData.SaveData();
		        		finish();
		        		// networkStart receives the stored best record after the name is saved, so
		        		// it runs with the new name already in place.
		        		GlovalVariable.g_hud.networkStart(TAG_SaveData.bestRecord);
		              } 
		          }) 
			  .setNeutralButton(COMPANY.compareTo("GLO") != 0 ? "취소":"Later", new DialogInterface.OnClickListener() { 
				  // Choosing this button leaves g_myName and the saved data untouched.
				  public void onClick(DialogInterface dialog, int whichButton) { 
					  dismissDialog(1111);
					  PopupActivity.this.finish();
				  } 
		      })
		    	.setView(mEdit)
		      .create();
		// Gift popup; it reads the last pending entry of the global gift arrays, g_lenGiftType and
		// g_lenGiftValue.
		case 5000: { // gift received
			String giftMessage = null;
			// Gifts are read from the end. With g_lenGift = 3, index 2 is shown first, and each OK
			// lowers the count and reopens this case for index 1, then index 0.
			if(g_lenGift > 0){
				// Type 0 reports the gift value as a fish count; type 1 names a character below.
				if(g_lenGiftType[g_lenGift - 1] == 0){ //Fish
					giftMessage = ("물고기 "+g_lenGiftValue[g_lenGift - 1]+"마리를 받았습니다.");
				} else if(g_lenGiftType[g_lenGift - 1] == 1) { // Character
					String giftName[] = {"아빠 펭귄", "엄마 펭귄", "북극 곰", "검은 펭귄"};
					// giftName has four entries, so only values 0 to 3 are looked up. Any larger
					// value shows the raw number instead of indexing past the array. For any other
					// type, giftMessage stays null and the dialog has no message.
					if(	g_lenGiftValue[g_lenGift - 1] < 4) 
						giftMessage = ("축하해요! "+giftName[g_lenGiftValue[g_lenGift - 1]]+"을 선물 받으셨습니다.");
					else
						giftMessage = ("잘못된 데이터가 왔어요. : "+ g_lenGiftValue[g_lenGift - 1]);
				}
			} else if(g_lenGift <= 0 && g_lenGiftValue != null) {
				// Reached after the last gift. With g_lenGift = 1, OK lowers it to 0 and
				// relaunches, and this new instance lands here and closes without showing a
				// dialog.
				finish();
				return null;	// the last gift was shown: no dialog
			} else {
				// Reached only when the count is zero or less and g_lenGiftValue is null, so the
				// player sees a no-gift notice.
				giftMessage = ("선물이 없습니다."); 
			}
			// setCancelable(false) ignores the back key, so only OK can advance the gift chain.
			return new AlertDialog.Builder(this)     
			  .setTitle("선물받기")     
			  .setIcon(R.drawable.icon_freefish)   
			  .setMessage(giftMessage)  
			  .setCancelable(false)
		      .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog, int whichButton) { 
		        	 
			  	    // The current dialog and activity close before the next one is started for the
			  	    // following gift.
			  	    dismissDialog(5000);
			  	  PopupActivity.this.finish();
		        	  
		         //Re call
		        	  if(g_lenGift > 0)
					    {
						    // The count drops before the relaunch, so the new instance reads the
						    // next lower index.
						    g_lenGift--;
						    g_inxDialog = 5000;
						    // The intent is started from APactivity because this activity has just
						    // been finished.
						    Intent intent = new Intent(APactivity, PopupActivity.class);
								APactivity.startActivity(intent);	
					    }
		          } 
		      })      
		      .create(); 
		}
		case 4000: { // stage clear check.
			// Both branches carry the same stage-lock notice, in Korean or English by COMPANY.
			return COMPANY.compareTo("GLO") != 0
			?(new AlertDialog.Builder(this) 
			  .setTitle("스테이지 선택")
			  .setIcon(R.drawable.alert_dialog_icon) 
			  .setMessage("1-25 스테이지를 클리어 하셔야 5-1 스테이지를 시작할 수 있습니다. ")  
			  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
					public void onCancel(DialogInterface dialog) {
						dismissDialog(4000);
						PopupActivity.this.finish();
					}
				})
		          .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		              // OK only closes; the stage choice is left to the caller.
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  PopupActivity.this.finish();
		              } 
		          }) 
		          .create())
		          :
		         (new AlertDialog.Builder(this) 
		         .setTitle("Not Yet :(")
		         .setIcon(R.drawable.alert_dialog_icon) 
		         .setMessage("Please clear 1-25 to unlock 5-1")  
		         .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
		         			public void onCancel(DialogInterface dialog) {
		         				dismissDialog(4000);
		         				PopupActivity.this.finish();
		         			}
		         		})
		         		.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
		         			public void onClick(DialogInterface dialog, int whichButton) {
		         				PopupActivity.this.finish();
		         			} 
		         		}) 
		         		.create());
		}
		case 91: // opens the carrier's purchase page.
			// The confirm handler below picks the purchase URL by comparing COMPANY with three
			// carrier codes.
			return new AlertDialog.Builder(this) 
		    .setTitle("메세지")
		    .setIcon(R.drawable.icon_fish)
		    .setMessage("정식판 구매 페이지로 이동하시겠습니까?")  
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
				public void onCancel(DialogInterface dialog) {
					dismissDialog(91);
					PopupActivity.this.finish();
				}
		    })
	        .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	            // This activity finishes first, and the browser is then opened from APactivity.
	            PopupActivity.this.finish();
	            Intent inter = null;
	            if(COMPANY.compareTo("SKT") == 0)	inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/skt.php"));
	            else if(COMPANY.compareTo("KTF") == 0) inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/kt.php"));
	            else if(COMPANY.compareTo("LGT") == 0) inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/lg.php"));
	            APactivity.startActivity(inter);	
	          } 
	        })
	        .setNeutralButton("취소", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	    dismissDialog(91);
	        	    PopupActivity.this.finish();
	        	} 
	        })  
	        .create();
		case 90: // trial version. opens the carrier's purchase page.
			// Same flow as case 91, with a message stating the feature is unavailable in the trial
			// build.
			return new AlertDialog.Builder(this) 
		    .setTitle("메세지")
		    .setIcon(R.drawable.icon_fish)
		    .setMessage("체험판에서는 이용할 수 없어요. 정식판 구매 페이지로 이동할까요?")  
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
			public void onCancel(DialogInterface dialog) {
				dismissDialog(90);
				PopupActivity.this.finish();
			}
		    })
	        .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	            // URL selection matches case 91: the COMPANY code picks one of three pages.
	            PopupActivity.this.finish();
	            Intent inter = null;
	            if(COMPANY.compareTo("SKT") == 0)	inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/skt.php"));
	            else if(COMPANY.compareTo("KTF") == 0) inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/kt.php"));
	            else if(COMPANY.compareTo("LGT") == 0) inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/lg.php"));
	            APactivity.startActivity(inter);	
	          } 
	        })
	        .setNeutralButton("취소", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	    dismissDialog(90);
	        	    PopupActivity.this.finish();
	        	} 
	        })  
	        .create();
		case 3000:  
			// Asks whether to post the current score; confirming hands off to RankingActivity.
			return new AlertDialog.Builder(this) 
		    .setTitle("Facebook")
		    .setIcon(R.drawable.icon_facebook)
		    .setMessage(GlovalVariable.COMPANY.compareTo("GLO") == 0?"Do you want to publish the score on Facebook?":"페이스북에 현재 스코어를 기록하시겠습니까?") 
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
				public void onCancel(DialogInterface dialog) {
					dismissDialog(3000);
					PopupActivity.this.finish();
				}
			})
	        .setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO") == 0?"OK":"확인", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	  // The flag is set before the ranking screen is queued, so it already reads true
	        	  // when that activity is started.
	        	  GlovalVariable.isFaceBookFeed = true;
	        	  // The start is posted to APactivity's handler, so RankingActivity is launched
	        	  // from APactivity after this click handler returns, not from this finishing
	        	  // activity.
	        	  GlovalVariable.APactivity.m_handler.post(new Runnable()
					{	
						public void run() {
							Intent intent = new Intent(GlovalVariable.APactivity, RankingActivity.class);
							GlovalVariable.APactivity.startActivity(intent);
						}
					});
	              PopupActivity.this.finish();
	          } 
	        })
	        .setNeutralButton(GlovalVariable.COMPANY.compareTo("GLO") == 0?"Cancel":"취소", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	    	    dismissDialog(3000);
	    	    PopupActivity.this.finish();
	        } 
	      })          
	      .create();
			
		case 3001:  
			// Confirmation only; OK and back both just close.
			return new AlertDialog.Builder(this) 
		    .setTitle("Facebook")
		    .setIcon(R.drawable.icon_facebook)
		    .setMessage(GlovalVariable.COMPANY.compareTo("GLO") == 0?"You have successfully published.":"페이스북에 현재 스코어를 기록했습니다.") 
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
				public void onCancel(DialogInterface dialog) {
					dismissDialog(3001);
					PopupActivity.this.finish();
				}
			})
		    .setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO") == 0?"OK":"확인", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	              PopupActivity.this.finish();
	          } 
	        }) 
	        .create();
		case 5200:
			// Same epilogue prompt in Korean or English; both confirm paths call
			// DK_SoundEngine.StopBGM before opening the page.
			return COMPANY.compareTo("GLO") != 0
			?new AlertDialog.Builder(this) 
		        .setTitle("인터넷 동영상")
		        .setMessage("인터넷으로 에필로그 동영상을 보시겠습니까?")  
		        .setIcon(R.drawable.alert_dialog_icon) 
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(5200);
						PopupActivity.this.finish();
					}
		        })	.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) {
		          	  PopupActivity.this.finish();
		          	// StopBGM runs before the browser intent is started from APactivity.
		          	DK_SoundEngine.StopBGM();
	           Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
	           APactivity.startActivity(inter);	
		            } 
		        }) 
			    .setNeutralButton("취소", new DialogInterface.OnClickListener() { 
					  public void onClick(DialogInterface dialog, int whichButton) { 
						  	dismissDialog(5200);
				    		PopupActivity.this.finish();
					  } 
			    })
		        .create()
		        :
	        	(new AlertDialog.Builder(this) 
	            .setTitle("Epilogue")
	            .setMessage("Do you want to watch the internet movie?")  
	            .setIcon(R.drawable.alert_dialog_icon) 
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissDialog(5200);
								PopupActivity.this.finish();
							}
			    })
	            	.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
	                public void onClick(DialogInterface dialog, int whichButton) {
	              	  PopupActivity.this.finish();
	              	DK_SoundEngine.StopBGM();
	              	 Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
	              	APactivity.startActivity(inter);	
	                } 
	            })   
	            .setNeutralButton("Cancel", new DialogInterface.OnClickListener() { 
	  					  public void onClick(DialogInterface dialog, int whichButton) { 
	  						  	dismissDialog(5200);
	  				    		PopupActivity.this.finish();
	  					  } 
	  			    })         
	            .create());
		case 92:
			// Same pattern as case 5200, but opening the promotion movie page.
			return new AlertDialog.Builder(this) 
		        .setTitle("프로모션 동영상")
		        .setMessage("프로모션 동영상을 보시겠습니까?")  
		        .setIcon(R.drawable.alert_dialog_icon) 
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(92);
						PopupActivity.this.finish();
					}
		        })	.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) {
		          	  PopupActivity.this.finish();
		          	  	DK_SoundEngine.StopBGM();
			           Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/movie.php"));
			           APactivity.startActivity(inter);	
		            } 
		        }) 
		        .setNeutralButton("취소", new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface dialog, int whichButton) { 
		        	dismissDialog(92);
		    		PopupActivity.this.finish();
		        } 
		        }) 
		        .create();
		// Movie picker. The chosen index decides which page opens, and the epilogue also depends
		// on TAG_SaveData.isEpilogue.
		case 5100: // Internet movie.
			if(COMPANY.compareTo("GLO") != 0){
				movieName = new String[]{ "프롤로그", "에필로그" };
				// Resetting here keeps the checked item (index 0) and the stored choice in
				// agreement when the dialog is built.
				inxMovie = 0;
				return new AlertDialog
				.Builder(this) 
				.setTitle("인터넷 동영상")
				.setIcon(R.drawable.alert_dialog_icon) 
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(5100);
						PopupActivity.this.finish();
					}
				})
				.setPositiveButton("동영상 보기", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) {
		          	  PopupActivity.this.finish();
		          	  
		          	  // Index 0 always opens the prologue. Index 1 opens the epilogue only when
		          	  // TAG_SaveData.isEpilogue is true; otherwise the flow falls through to a
		          	  // case 11 message.
		          	  if(inxMovie == 0){
		          		DK_SoundEngine.StopBGM();
		          		 Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/prologue.php"));
		          		 APactivity.startActivity(inter);	
		        	  } else if(TAG_SaveData.isEpilogue){
		        		  DK_SoundEngine.StopBGM();
		        		  Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
		        		  APactivity.startActivity(inter);	
		        	  } else {
		        		  PopupActivity.this.finish();
		        		  // g_popupMessage is set before g_inxDialog and the relaunch, because
		        		  // case 11 reads it when its dialog is built.
		        		  g_popupMessage = "먼저 1-25 스테이지를 클리어해 주세요.";
		        		//Re call
		        		g_inxDialog = 11;
		        	    Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
		        		GlovalVariable.APactivity.startActivity(intent);	
		        	  }
		            } 
		        })
				.setSingleChoiceItems(movieName, inxMovie, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	inxMovie = whichButton;
				}
			    }) 
			    .setNeutralButton("취소", new DialogInterface.OnClickListener() { 
					  public void onClick(DialogInterface dialog, int whichButton) { 
						  	dismissDialog(5100);
				    		PopupActivity.this.finish();
					  } 
			    })
				.create();
			}else {
				// English mirror of the branch above, with the same index rules and the same case
				// 11 fallback.
				movieName = new String[]{ "Prologue", "Epilogue" };
				inxMovie = 0;
				return new AlertDialog
				.Builder(this) 
				.setTitle("Internet Movie")
				.setIcon(R.drawable.alert_dialog_icon) 
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(5100);
						PopupActivity.this.finish();
					}
				})
				.setPositiveButton("Watch Now", new DialogInterface.OnClickListener() { 
		            public void onClick(DialogInterface dialog, int whichButton) {
		          	  PopupActivity.this.finish();
		          	  
		          	  if(inxMovie == 0){
		          		DK_SoundEngine.StopBGM();
		          		 Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/prologue.php"));
		          		 APactivity.startActivity(inter);	
		        	  } else if(TAG_SaveData.isEpilogue){
		        		  DK_SoundEngine.StopBGM();
		        		  Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
		        		  APactivity.startActivity(inter);	
		        	  } else {
		        		  PopupActivity.this.finish();
		        		  // The message text is stored globally for the relaunched instance to
		        		  // show.
		        		  g_popupMessage = "Not Yet :( \nPlease clear 1-25";
		        		//Re call
		        		g_inxDialog = 11;
		        	    Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
		        		GlovalVariable.APactivity.startActivity(intent);	
		        	  }
		            } 
		        })
				.setSingleChoiceItems(movieName, inxMovie, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	inxMovie = whichButton;
				}
			    }) 
			    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() { 
					  public void onClick(DialogInterface dialog, int whichButton) { 
						  	dismissDialog(5100);
				    		PopupActivity.this.finish();
					  } 
			    })
				.create();	
			}
			
		case 2000:  
			// Notice only; both OK and back just close, and this case changes no fish count.
			return new AlertDialog.Builder(this) 
		    .setTitle("무료 물고기")
		    .setIcon(R.drawable.icon_freefish)
		    .setMessage("다운로드 해주셔서 감사합니다! 작은 선물로 물고기 50마리를 드립니다.")  
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
						public void onCancel(DialogInterface dialog) {
							PopupActivity.this.finish();
						}
		    })
	        .setPositiveButton("아싸!", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	              PopupActivity.this.finish();
	          } 
	        }) 
	        .create();
		case 11://Message
			// Generic message box. Its body is whatever g_popupMessage holds, so callers assign it
			// before setting g_inxDialog to 11.
			return new AlertDialog.Builder(this) 
			  .setTitle(COMPANY.compareTo("GLO") != 0 ?"메세지":"Message")
			  .setIcon(R.drawable.alert_dialog_icon) 
			  .setMessage(g_popupMessage)  
			  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
							public void onCancel(DialogInterface dialog) {
								PopupActivity.this.finish();
							}
			    })
		          .setPositiveButton(COMPANY.compareTo("GLO") != 0 ?"확인":"OK", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  PopupActivity.this.finish();
		              } 
		          }) 
		          .create();
		case 2003: // Not enought money
			// Notice that fish are insufficient; it only closes.
			return new AlertDialog.Builder(this) 
			  .setTitle("물고기 부족")
			  .setIcon(R.drawable.icon_fish)
			  .setMessage("물고기가 모자라네요.")  
			  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
						public void onCancel(DialogInterface dialog) {
							PopupActivity.this.finish();
						}
			    })
		          .setPositiveButton("확인", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  PopupActivity.this.finish();
		              } 
		          })
		        .create();
		case 2006: // Check to buy Mom Penguin
			// Confirm prompt for this character. Yes delegates to g_store.buyCheckMom and then
			// closes; no and back close without calling it.
			return new AlertDialog.Builder(this) 
				  .setTitle("엄마 펭귄")
				  .setIcon(R.drawable.icon_fish)
				  .setMessage("엄마 펭귄을 깨우려면 물고기 100마리가 필요합니다. 엄마 펭귄을 깨우시겠습니까?")  
				  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
					public void onCancel(DialogInterface dialog) {
						dismissDialog(2006);
						PopupActivity.this.finish();
					}
				})
		          .setPositiveButton("예", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  g_store.buyCheckMom();
		            	  PopupActivity.this.finish();
		              } 
		          }) 
		          .setNeutralButton("아니오", new DialogInterface.OnClickListener() { 
		        	  public void onClick(DialogInterface dialog, int whichButton) { 
		        		  dismissDialog(2006);
		        		  PopupActivity.this.finish();
		        	} 
		        })  
		          .create();
		case 2005: // Check to buy Polar Bear.
			// Same shape as case 2006; yes delegates to g_store.buyCheckBear.
			return new AlertDialog.Builder(this) 
				  .setTitle("북극 곰")
				  .setIcon(R.drawable.icon_fish)
				  .setMessage("북극 곰을 동면에서 깨우려면 물고기 300마리가 필요합니다. 곰을 깨우시겠습니까?")  
				  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
					public void onCancel(DialogInterface dialog) {
						dismissDialog(2005);
						PopupActivity.this.finish();
					}
				})
		          .setPositiveButton("예", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  g_store.buyCheckBear();
		            	  PopupActivity.this.finish();
		              } 
		          }) 
		          .setNeutralButton("아니오", new DialogInterface.OnClickListener() { 
		        	  public void onClick(DialogInterface dialog, int whichButton) { 
		        		  dismissDialog(2005);
		        		  PopupActivity.this.finish();
		        	} 
		        }) 
		          .create();
		case 2007: // Check to buy Black Penguin.
			// Same shape as case 2006; yes delegates to g_store.buyCheckBlack.
			return new AlertDialog.Builder(this) 
				  .setTitle("검은 펭귄")
				  .setIcon(R.drawable.icon_fish)
				  .setMessage("검은 펭귄을 동면에서 깨우려면 물고기 500마리가 필요합니다. 펭귄을 깨우시겠습니까?")  
				  .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
					public void onCancel(DialogInterface dialog) {
						dismissDialog(2007);
						PopupActivity.this.finish();
					}
				})
		          .setPositiveButton("예", new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  g_store.buyCheckBlack();
		            	  PopupActivity.this.finish();
		              } 
		          }) 
		          .setNeutralButton("아니오", new DialogInterface.OnClickListener() { 
		        	  public void onClick(DialogInterface dialog, int whichButton) { 
		        		  dismissDialog(2007);
		        		  PopupActivity.this.finish();
		        	} 
		        }) 
		          .create();
		case 2001: 
			// Grants fish with no payment; the amount depends on moneyType.
			return new AlertDialog.Builder(this) 
		    .setTitle("황금 물고기")
		    .setIcon(R.drawable.icon_fish)
		    .setMessage("원활한 테스트를 위해 결제없이 물고기를 100 마리 드립니다.")  
		    .setOnCancelListener(new DialogInterface.OnCancelListener() {					// Back key event
				public void onCancel(DialogInterface dialog) {
					dismissDialog(2001);
					PopupActivity.this.finish();
				}
		    })
	        .setPositiveButton("당연히 그래야지.", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	            // moneyType 0 adds 100, 1 adds 350, 2 adds 700 and any other value adds 1500. For
	            // example, 40 fish with moneyType 1 becomes 390.
	            if(moneyType == 0)	TAG_SaveData.setFish(TAG_SaveData.getFish() + 100);
	            else if(moneyType == 1)	TAG_SaveData.setFish(TAG_SaveData.getFish() + 350);
	            else if(moneyType == 2)	TAG_SaveData.setFish(TAG_SaveData.getFish() + 700);
	            else 	TAG_SaveData.setFish(TAG_SaveData.getFish() + 1500);
	            // The new total is saved first, then g_store refreshes its displayed count.
	            TAG_SaveData.SaveData();
	            g_store.displayTotalFish();
	            PopupActivity.this.finish();
	          } 
	        })
	        
	        .setNeutralButton("안받아.", new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) {
	        	dismissDialog(2001);
	        	PopupActivity.this.finish();
	          } 
	        })         
	        .create();
		}
		// Ids with no matching case get null, so showDialog shows no dialog.
		return null;
	}
}
