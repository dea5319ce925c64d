/*
 * Keeps the player's progress in static fields and moves it to and from the private file
 * "save.sav" as one fixed sequence of ints, booleans and a 64-byte name. LoadData and SaveData
 * first build the single instance, whose constructor allocates the arrays that InitData and both
 * loops fill, so InitData must run after that. LoadData falls back to InitData when the file does
 * not exist. The fish total is handled only in encapsulated form, with the capsule value written
 * first in the file.
 */
package com.prinedex.penguin_gloplus;

import android.content.Context;
import android.util.Log;

import com.prinedex.engine.DK_Capsule;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;

import org.cocos2d.nodes.CCDirector;

public class TAG_SaveData {
	public static TAG_SaveData instance;

	public static int stageNow;

	public static int[] stageFishes;

	public static int[] stageScore;
	
	public static int numberOfSealsPushedOff;
	public static int numberOfMovingIcesSteped;
	public static int numberOfIcesSteped;
	public static int bestRecord;
	
	
	public static boolean[] bCBTBuy;
	
	public static int tiltToPixel;
	
	public static boolean bRate;
	
	
	public static boolean[] bAchievement;

	
	public static boolean bPenguinMomBought;
	
	public static String name = "UNKNOWN";
	
	public static boolean isEpilogue = false;

	public static int bRateMessageOn = 5;
	
	public static int lastBuyItem = 0;
	
	
	/**
	 * Holds the encapsulated value, not the count. SaveData and LoadData copy it raw, and LoadData
	 * restores the saved capsule through DK_Capsule.setCapsule before any field after it is read.
	 */
	public static int _totalFish;
	public static int survivalSavedDistance;
	
	
	public static int getFish(){
		return DK_Capsule.decapsule(_totalFish);
	}
	public static void setFish(int val){
		_totalFish = DK_Capsule.encapsule(val);
	}
	
	public static int capsule;
	public static int crc;
	
	
	/**
	 * Sizes the arrays to the lengths that the InitData, LoadData and SaveData loops hardcode; it
	 * runs only through LoadData or SaveData.
	 */
	private TAG_SaveData()
	{
		// 초기화..
		// 150개 stage!!
		stageFishes = new int[150];
		stageScore = new int[150];

		// CBT 구입여부
		bCBTBuy = new boolean[4];

		bAchievement = new boolean[50];

	}
	
	
	public static void InitData() {
		// 데이터 초기화
		// 150개 stage!!
		stageNow = 0;
		for (int i = 0; i < 150; i++)
			stageFishes[i] = 0;
		for (int i = 0; i < 150; i++)
			stageScore[i] = 0;
		// The capsule is set before setFish(0), so the fish value is encapsulated after the
		// capsule that SaveData writes first has been set.
		capsule = DK_Capsule.createCapsule();
		DK_Capsule.setCapsule(capsule);
		
		setFish(0);
		
		
		bestRecord = 0;
		numberOfIcesSteped = 0;
		numberOfMovingIcesSteped = 0;
		numberOfSealsPushedOff = 0;

		bRate = false;
		
		tiltToPixel = 47;	// the middle of the option slider's 20..75
		
		for (int i = 0; i < 4; i++)
			bCBTBuy[i] = false;

		bRate = false;

		for (int i = 0; i < 50; i++) {
			bAchievement[i] = false;
		}

		bPenguinMomBought = false;

		name = "UNKNOWN";
		isEpilogue = false;

		bRateMessageOn = 5;

		// rank mode
		GlovalVariable.g_rankMode = 0;

		lastBuyItem = 0;
		crc=0;

	}

	
	/**
	 * Reads the fields in exactly the order SaveData writes them: 313 ints, 57 booleans and 64
	 * name bytes, 1373 bytes in all. A field added to one method must be added at the same place
	 * in the other. Any exception other than a missing file is swallowed, so fields read before
	 * the failure keep their new values and the rest keep their old ones.
	 */
	public static void LoadData() {

		if (instance == null)
			instance = new TAG_SaveData();

		try (DataInputStream dstream = new DataInputStream(CCDirector.sharedDirector().getActivity().openFileInput("save.sav"))) {

			capsule = dstream.readInt();
			DK_Capsule.setCapsule(capsule);
			survivalSavedDistance = dstream.readInt();
			
			stageNow = dstream.readInt();
			for (int i = 0; i < 150; i++)
				stageFishes[i] = dstream.readInt();
			for (int i = 0; i < 150; i++)
				stageScore[i] = dstream.readInt();
			_totalFish = dstream.readInt();
			bestRecord = dstream.readInt();
			numberOfIcesSteped = dstream.readInt();
			numberOfMovingIcesSteped = dstream.readInt();
			numberOfSealsPushedOff = dstream.readInt();
			tiltToPixel= dstream.readInt();			
			
			for (int i = 0; i < 4; i++)
				bCBTBuy[i] = dstream.readBoolean();

			bRate = dstream.readBoolean();

			for (int i = 0; i < 50; i++)
				bAchievement[i] = dstream.readBoolean();

			bPenguinMomBought = dstream.readBoolean();

			GlovalVariable.g_rankMode = dstream.readInt();

			// The name always fills 64 bytes; trim drops SaveData's zero padding, because it
			// strips every char at or below U+0020.
			byte[] nameBytes;
			int essentialSpace = 64;
			nameBytes = new byte[essentialSpace];
			dstream.read(nameBytes, 0, essentialSpace);
			name = new String(nameBytes);
			GlovalVariable.g_myName = name = name.trim();

			isEpilogue = dstream.readBoolean();

			bRateMessageOn = dstream.readInt();
			
			lastBuyItem = dstream.readInt();
			
			crc = dstream.readInt();

		} catch (FileNotFoundException e) {
			InitData();
		} catch (Exception e) {

		}

	}

	public static void SaveData() {
		if (instance == null)
			instance = new TAG_SaveData();

		// MODE_PRIVATE replaces any earlier file; a failure is only logged, not rethrown.
		try (DataOutputStream dstream = new DataOutputStream(CCDirector.sharedDirector().getActivity().openFileOutput("save.sav", Context.MODE_PRIVATE))) {
			dstream.writeInt(capsule);
			dstream.writeInt(survivalSavedDistance);
			dstream.writeInt(stageNow);
			for (int i = 0; i < 150; i++)
				dstream.writeInt(stageFishes[i]);
			for (int i = 0; i < 150; i++)
				dstream.writeInt(stageScore[i]);
			dstream.writeInt(_totalFish);
			dstream.writeInt(bestRecord);
			dstream.writeInt(numberOfIcesSteped);
			dstream.writeInt(numberOfMovingIcesSteped);
			dstream.writeInt(numberOfSealsPushedOff);
			dstream.writeInt(tiltToPixel);

			for (int i = 0; i < 4; i++)
				dstream.writeBoolean(bCBTBuy[i]);

			dstream.writeBoolean(bRate);

			for (int i = 0; i < 50; i++)
				dstream.writeBoolean(bAchievement[i]);

			dstream.writeBoolean(bPenguinMomBought);

			dstream.writeInt(GlovalVariable.g_rankMode);

			// A name longer than 64 bytes is cut and a shorter one padded with zeros, so the block
			// stays 64 bytes. getBytes uses the platform default charset, as does the String
			// constructor in LoadData.
			byte[] nameBytes;
			nameBytes = name.getBytes();
			for (int i = 0; i < 64; i++) {
				if (nameBytes.length > i)
					dstream.writeByte(nameBytes[i]);
				else
					dstream.writeByte(0);
			}

			dstream.writeBoolean(isEpilogue);
			
			dstream.writeInt(bRateMessageOn);
			
			dstream.writeInt(lastBuyItem);
			
			dstream.writeInt(crc);

		} catch (Exception e) {
			Log.d("stream", "Log: 파일에러 ");
		}

	}

}
