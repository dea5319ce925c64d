// Stand-in for cocos2d-android's javolution MathLib: the static maths helpers the game calls.
package org.cocos2d.utils.javolution;

import java.util.Random;

public final class MathLib {
	private static final Random RANDOM = new Random();

	private MathLib() {
	}

	public static double abs(double v) {
		return Math.abs(v);
	}

	public static float abs(float v) {
		return Math.abs(v);
	}

	public static int abs(int v) {
		return Math.abs(v);
	}

	public static double cos(double v) {
		return Math.cos(v);
	}

	public static double sin(double v) {
		return Math.sin(v);
	}

	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}

	public static float max(float a, float b) {
		return Math.max(a, b);
	}

	public static int round(float v) {
		return Math.round(v);
	}

	/** Uniform in [min, max). */
	public static double random(double min, double max) {
		return min + RANDOM.nextDouble() * (max - min);
	}

	/** Uniform in [min, max). */
	public static float random(float min, float max) {
		return min + RANDOM.nextFloat() * (max - min);
	}

	/** Uniform in [min, max], both ends included (DK_Capsule draws key halves of 1..32767 this way). */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}
}
