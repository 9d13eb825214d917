// Stand-in for the publisher SDK's TwSDKCallBack: how the SDK answers the game's requests.
package com.tanwan.game.sdk;

import com.tanwan.gamesdk.net.model.ExtensionBean;
import com.tanwan.gamesdk.net.model.TwUser;

public interface TwSDKCallBack {

    void onInitResult(int status);

    void onLoginResult(TwUser twUser);

    void onLogoutResult(int status);

    void onExitResult(boolean exit);

    void onPayResult(int status);

    void onDeleteAccountResult(boolean isSuccess);

    void onExtension(ExtensionBean extension);
}
