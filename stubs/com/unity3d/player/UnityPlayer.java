// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): a message to the
// game's C# scripts is printed, one line per message, as it would reach them.
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
