// Stand-in for Unity's IUnityPlayerLifecycleEvents: how the Unity player tells its host activity
// that it was unloaded or has quit.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
