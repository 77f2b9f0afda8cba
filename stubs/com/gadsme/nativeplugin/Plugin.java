// Stand-in for the Gadsme native plugin's entry class (an outside ad SDK for Unity, not rebuilt
// here): a message to the game's C# side goes on to Unity's UnitySendMessage.
package com.gadsme.nativeplugin;

import com.unity3d.player.UnityPlayer;

public class Plugin {
    public static void SendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
