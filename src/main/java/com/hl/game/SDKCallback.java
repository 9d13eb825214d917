/*
 * Builds one JSON string per SDK result and sends it through UnityPlayer.UnitySendMessage, so
 * every result type reaches the game by the same path.
 */
package com.hl.game;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every SDK result to the Unity game, whose "SDKCallback" object receives it in
 * unityCallback4QSDK as a JSON object {"type":…,"code":…,"data":…}.
 */
public class SDKCallback {

    public static void unityCallback4QSDK(int type, int code, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("code", code);
            // Under org.json a null data removes the key, so the game then sees no data field
            // rather than null.
            message.put("data", data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        UnityPlayer.UnitySendMessage("SDKCallback", "unityCallback4QSDK", message.toString());
    }
}
