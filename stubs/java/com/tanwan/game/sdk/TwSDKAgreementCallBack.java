// Stand-in for the publisher SDK's TwSDKAgreementCallBack: told when the player accepts the agreement.
package com.tanwan.game.sdk;

public interface TwSDKAgreementCallBack {

    void onAccept();
}
