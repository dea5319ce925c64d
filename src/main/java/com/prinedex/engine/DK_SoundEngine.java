/*
 * Wraps the cocos2d SoundEngine in static helpers that play one background track and short effects
 * by raw resource name. Each name is resolved to a resource id once and cached in one of two
 * 50-slot name/id tables, one for music and one for effects. The tables fill front to back and are
 * never cleared, so the first null slot marks the end of the names seen so far. PlayBGM, SetMute
 * and PlayEffect share the mute state: while muted nothing plays, and muteSound keeps the track
 * that SetMute(false) replays. Lookups go through GlovalVariable.APactivity, so InitSound must run
 * after that is set.
 */
package com.prinedex.engine;

import com.prinedex.penguin_gloplus.GlovalVariable;

import org.cocos2d.sound.SoundEngine;

public class DK_SoundEngine
{
	/**
	 * Last track started while unmuted; only StopBGM clears it, so it can still name a track that
	 * SetMute(true) has released.
	 */
	static String nowBGM = null;
	static boolean isMute;
	/**
	 * Looping track to replay when mute is lifted; PlayBGM clears it whenever it actually starts a
	 * track.
	 */
	static String  muteSound;
	static boolean nowLoop;
	
	/**
	 * Capacity of each of the four parallel tables; InitSound alone fills 43 of the 50 effect
	 * slots.
	 */
	static final int LEN_RES = 50;
	private static DK_SoundEngine deviceInstance = null;
	private static String[] effName = null;
	private static int[] resID = null;
	private static String[] sndName = null;
	private static int[] sndID = null;
	
	/**
	 * The static tables are allocated only here, so GetInstance or InitSound must run before any
	 * play or preload call reads them.
	 */
	private DK_SoundEngine()
	{
		isMute = false;
		effName = new String[LEN_RES];
		resID = new int[LEN_RES];
		sndName = new String[LEN_RES];
		sndID = new int[LEN_RES];
		
		for (int inx=0; inx<LEN_RES; inx++)
		{
			effName[inx] = null;
			resID[inx] = 0;
			sndName[inx] = null;
			sndID[inx] = 0;
		}
	}
	
	public static DK_SoundEngine GetInstance()
	{
		if (deviceInstance == null)
			deviceInstance = new DK_SoundEngine();
		return deviceInstance;
	}
	
	public static void InitSound()
	{
		if (deviceInstance == null)
			deviceInstance = new DK_SoundEngine();
		
		SoundEngine engine = SoundEngine.sharedEngine();
		engine.setEffectsVolume(1.0f);
		engine.setSoundVolume(1.0f);
		engine.lastSndId = -1;
		
		PreloadEffect("a00_point");
		PreloadEffect("a00_select");
		PreloadEffect("a01_064_mom_clear");
		PreloadEffect("a01_099_mom_gameover");
		PreloadEffect("a01_ice");
		PreloadEffect("a01_icelong");
		PreloadEffect("a02_009_bear_clear");
		PreloadEffect("a02_038_bear_gameover");
		PreloadEffect("a02_crab");
		PreloadEffect("a02_icebreak");
		PreloadEffect("a03_blowfish");
		PreloadEffect("a03_blowfishbump");
		PreloadEffect("a03_die");
		PreloadEffect("a04_retry_1");
		PreloadEffect("a04_run");
		PreloadEffect("a05_slide");
		PreloadEffect("a06_hole");
		PreloadEffect("a07_seal");
		PreloadEffect("a07_sealwake");
		PreloadEffect("a07_wave_bird_1");
		PreloadEffect("a09_starfish");
		PreloadEffect("a09_swordfish_1");
		PreloadEffect("a09_turtle");
		PreloadEffect("a09_turtlecrash");
		PreloadEffect("a11_sharkjump");
		PreloadEffect("a12_starfishsteped");
		PreloadEffect("a12_whale");
		PreloadEffect("a14_octopus");
		PreloadEffect("a19_eaten");
		PreloadEffect("a20_pierced");
		PreloadEffect("add_1_runfast");
		PreloadEffect("add_20_play");
		PreloadEffect("add_2_takeoff");
		PreloadEffect("add_3_fly");
		PreloadEffect("add_4_landing");
		PreloadEffect("add_7_highscore");
		PreloadEffect("bubbles2");
		PreloadEffect("bubbs");
		PreloadEffect("gamevil_logo");
		PreloadEffect("good_4");
		PreloadEffect("money");
		PreloadEffect("long_3");
		PreloadEffect("short_3");
	}
	
	public static float GetBGMVolume()
	{
		return SoundEngine.sharedEngine().getSoundsVolume();
	}
	
	public static float GetEffectVolume()
	{
		return SoundEngine.sharedEngine().getEffectsVolume();
	}
	
	public static void SetBGMVolume(float vol)
	{
		SoundEngine.sharedEngine().setSoundVolume(vol);
	}
	
	public static void SetEffectVolume(float vol)
	{
		SoundEngine.sharedEngine().setEffectsVolume(vol);
	}
	
	public static void PlayBGM(String file, boolean loop)
	{
		// The current track is stopped and released even when muted, so a muted PlayBGM still
		// silences what was playing.
		SoundEngine.sharedEngine().stopSound();
		SoundEngine.sharedEngine().realesAllSounds();

		if (!isMute)
		{
			nowBGM =  file;
			muteSound = null;	// 음소거 관련
			nowLoop = loop;		// 음소거 관련
			
			int soundID = 0;
			// Reaching an empty slot first means the name is new, so its id is looked up and
			// stored there; a match reuses the cached id. If all 50 slots hold other names,
			// soundID stays 0.
			for (int inx=0; inx<LEN_RES; inx++)
			{
				if (sndName[inx] == null)
				{
					soundID = GlovalVariable.APactivity.getResources().getIdentifier(file, "raw", "com.prinedex.penguin_gloplus");
					sndID[inx] = soundID;
					sndName[inx] = file;
					break;
				}
				else if (sndName[inx].equals(file))
				{
					soundID = sndID[inx];
					break;
				}
			}
			SoundEngine.sharedEngine().playSound(GlovalVariable.APactivity.getApplicationContext(), soundID, loop);
		}
		else 
		{
			// While muted, only looping tracks are remembered for SetMute(false); a one-shot track
			// requested now is dropped.
			if (loop)
				muteSound = file;
		}
	}
	
	public static void StopBGM()
	{
		SoundEngine.sharedEngine().stopSound();
		SoundEngine.sharedEngine().realesAllSounds();
		nowBGM = null;	
		muteSound = null;
	}
	
	public static void PauseBGM()
	{
		SoundEngine.sharedEngine().pauseSound();
	}
	
	public static void ResumeBGM()
	{
		SoundEngine.sharedEngine().resumeSound();
	}
	
	public static String GetNowBGM()
	{
		// 현재 실행중인 BGM 파일명을 반환함.
		return nowBGM;
	}
	
	public static void SetMute(boolean mute)
	{
		if (mute)
		{
			// 현재 실행중인 사운드를 알아야 해, 보존도..
			isMute = true;
			// Keeps the current track for unmuting, which always replays it looping, whatever loop
			// flag it was started with.
			muteSound = nowBGM;
			SoundEngine.sharedEngine().realesAllSounds();
		}
		else 
		{
			isMute = false;
			if (muteSound != null)
				PlayBGM(muteSound, true);
		}
	}
	
	public static boolean GetMute()
	{
		return isMute;
	}
	
	public static void PlayEffect(String file)
	{
		PlayEffect(file, false);
	}
	
	/**
	 * Unlike PlayEffect, this takes the first empty slot without checking for the name, so
	 * preloading the same name twice uses two slots.
	 */
	public static void PreloadEffect(String file)
	{
		int effectID = 0;
		for (int inx=0; inx<LEN_RES; inx++)
		{
			if (effName[inx] == null)
			{
				effectID = GlovalVariable.APactivity.getResources().getIdentifier(file, "raw", "com.prinedex.penguin_gloplus");
				SoundEngine.sharedEngine().preloadEffect(GlovalVariable.APactivity.getApplicationContext(), effectID);
				resID[inx] = effectID;	
				effName[inx] = file;
				break;
			}
		}
	}
	
	public static void PlayEffect(String file, boolean loop)
	{
		if (!isMute)
		{
			int effectID = 0;
			// Same scan as PlayBGM: an unseen effect is preloaded into the first free slot before
			// it plays, and a full table leaves effectID at 0.
			for (int inx=0; inx<LEN_RES; inx++)
			{
				if (effName[inx] == null)
				{
					effectID = GlovalVariable.APactivity.getResources().getIdentifier(file, "raw", "com.prinedex.penguin_gloplus");
					SoundEngine.sharedEngine().preloadEffect(GlovalVariable.APactivity.getApplicationContext(), effectID);
					resID[inx] = effectID;
					effName[inx] = file;
					break;
				}
				else if (effName[inx].equals(file))
				{
					effectID = resID[inx];
					break;
				}
			}
			SoundEngine.sharedEngine().playEffect(GlovalVariable.APactivity, effectID);
		}
	}
}
