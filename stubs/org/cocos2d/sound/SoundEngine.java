// Stand-in for cocos2d-android's SoundEngine: keeps the music and effect state, plays no audio.
package org.cocos2d.sound;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class SoundEngine {
	private static final SoundEngine INSTANCE = new SoundEngine();

	public int lastSndId = -1;
	private int currentSound = -1;
	private boolean looping, paused;
	private Float soundsVolume = 1.0f, effectsVolume = 1.0f;
	private final Set<Integer> effects = new HashSet<Integer>();

	public static SoundEngine sharedEngine() {
		return INSTANCE;
	}

	/** A resource id of 0 (no such raw file) is accepted like any other. */
	public synchronized void playSound(Context ctx, int resId, boolean loop) {
		currentSound = resId;
		lastSndId = resId;
		looping = loop;
		paused = false;
	}

	public synchronized void stopSound() {
		currentSound = -1;
		looping = false;
		paused = false;
	}

	public synchronized void pauseSound() {
		paused = currentSound != -1;
	}

	public synchronized void resumeSound() {
		paused = false;
	}

	public synchronized void preloadEffect(Context ctx, int resId) {
		effects.add(resId);
	}

	/**
	 * Only adds the id to the loaded set, the same as preloadEffect; the library's playEffect also
	 * plays the effect.
	 */
	public synchronized void playEffect(Context ctx, int resId) {
		effects.add(resId);
	}

	public synchronized void realesAllSounds() {
		effects.clear();
		currentSound = -1;
		looping = false;
		paused = false;
	}

	public Float getSoundsVolume() {
		return soundsVolume;
	}

	public void setSoundVolume(Float v) {
		soundsVolume = v;
	}

	public Float getEffectsVolume() {
		return effectsVolume;
	}

	public void setEffectsVolume(Float v) {
		effectsVolume = v;
	}
}
