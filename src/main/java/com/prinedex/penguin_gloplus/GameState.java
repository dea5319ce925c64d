/*
 * setState copies the current state into preState before overwriting it.
 */
package com.prinedex.penguin_gloplus;

public class GameState {
	public int preState;
	public int state;
	void setState(int s)
	{
		preState = state;
		state = s;
	}
}
