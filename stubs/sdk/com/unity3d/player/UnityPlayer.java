// Stand-in for the Unity engine's UnityPlayer: the game's side of UnitySendMessage, which prints
// each call on one line.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only printed; no GameObject in a scene receives it.
		System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
