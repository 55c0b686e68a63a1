/*
 * Callback set for SDK events: GCM registration results, registration with the server, received
 * pushes in active or inactive state, data commit results, and the appear and disappear stages of
 * an SDK view, including the point where its video stopped.
 */
package com.ixnetix.sdk;

public interface IxneTixSDKDelegate {

    public void didRegisterGCM(String gcmRegId);

    public void didFailToRegisterGCMWithError();

    public void didFailToRegisterRegIDWithError();

    public void didRegisterRegIDWithUserInfo();

    public boolean didReceivePushMessage(String pushInfoData);

    public void didReceiveRemotePushNotificationWithStateActive(String pushInfoData);

    public void didReceiveRemotePushNotificationWithStateInactive(String pushInfoData);

    public void didCommitData();

    public void didFailToCommitDataWithError();

    public void livepasspushsdkViewWillAppear();

    public void livepasspushsdkViewDidAppear();

    public void livepasspushsdkViewDidStoppedVideo(int sec, int duration);

    public void livepasspushsdkViewWillDisappear();

    public void livepasspushsdkViewDidDisappear();
}
