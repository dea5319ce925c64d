package com.prinedex.engine;

import org.cocos2d.utils.javolution.MathLib;

// 캡슐화란? 
// 값을 keyCode와 XOR 하여 메모리 상에서 원래 값이 그대로 보이지 않도록 한다.
// encapsule/decapsule 은 같은 keyCode로 XOR 하므로 서로 원래 값으로 되돌린다.
public class DK_Capsule 
{
	private static DK_Capsule capsuleInstance = null;
	/**
	 * Zero means "no key": encapsule and decapsule return their input unchanged until setCapsule
	 * or createCapsule stores a nonzero key.
	 */
	private static int keyCode = 0;
	
	/**
	 * The key passed to the constructor is discarded; only setCapsule and createCapsule change
	 * keyCode.
	 */
	private DK_Capsule(int _keyCode)
	{
		
	}
	
	// on init 초기화 하면 된다.
	public static void initCapsule(int capsule)
	{
		if (capsuleInstance == null)
			capsuleInstance = new DK_Capsule(capsule); 
	}
	
	public static void setCapsule(int _keyCode)
	{
		keyCode = _keyCode;
	}
	
	public static int createCapsule()
	{
		// 돌리거나 암호 만들고
		// 이걸 keyCode에 넣어주면 된다..
		int h1 = 0, l1 = 0;
		// Both halves start at 1 or more and h1 is below 32768, so the key is positive and never
		// zero. For example, h1 = 2 and l1 = 5 give 0x00020005.
		h1 = MathLib.random(1, 32767);
		l1 = MathLib.random(MathLib.random(1, 255), 32767);
		keyCode = (h1 << 16) | l1;
		return keyCode;
	}
	
	/**
	 * The same XOR undoes itself, so decapsule(encapsule(x)) == x as long as the key is not
	 * changed in between.
	 */
	public static int encapsule(int in)
	{
		if (getCapsule() != 0)
		{
			int xor = getCapsule();
			in = in ^ xor;
		}
		return in;
	}
	
	public static int decapsule(int in)
	{
		if (getCapsule() != 0)
		{
			int xor = getCapsule();
			in = in ^ xor;
		}
		return in;
	}
	
	public static int getCapsule()
	{
		return keyCode;
	}
}
