package com.prinedex.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinedex.penguin_gloplus.GlovalVariable;

import org.cocos2d.nodes.CCDirector;

/**
 * 일정 밧데리 양에서 낮은 수치로 내려왔을 때,
 * 브로드캐스트 이벤트를 받아, 게임을 일시 정지 시켜준다.
 */
public class DK_BroadcastReceiver extends BroadcastReceiver
{
    /**
     * Only the low-battery action pauses the game; any other broadcast delivered to this receiver
     * is ignored.
     */
    private String ACTION_BATTERY_LOW = Intent.ACTION_BATTERY_LOW;
    boolean isPause = false; //브로드캐스트 이벤트는 한번만 발생하도록...
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The flag is never reset on this instance, so a registered receiver pauses the game at
		// most once per instance.
		if (intent.getAction().equals(ACTION_BATTERY_LOW) && !isPause)
		{
			isPause = true;
			// 게임 중(1)이고, 일시정지 버튼(800)이 있고, 이어하기 문구(30)가 없을 때만 일시정지(3)
			if (GlovalVariable.gameLayer != null && 
				GlovalVariable.gameLayer.gameState!=null && 
			    GlovalVariable.gameLayer.gameState.state==GlovalVariable.GAME_STATE_PLAY &&
			    GlovalVariable.gameLayer.hud.getChild(800)!=null &&
			    GlovalVariable.gameLayer.hud.getChild(30)==null){
				// The director is paused before the state is set to 3, so no further frame runs
				// while the game is still marked as in play.
				CCDirector.sharedDirector().pause();
				GlovalVariable.gameLayer.gameState.state=GlovalVariable.GAME_STATE_PAUSED;
				GlovalVariable.gameLayer.pauseGame(0.0f);
			}
		}
	}
}
