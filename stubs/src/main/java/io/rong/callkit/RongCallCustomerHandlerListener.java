// Stand-in for RongCloud CallKit's call-event listener interface.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public interface RongCallCustomerHandlerListener {
    void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason);

    void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType);

    List<String> handleActivityResult(int requestCode, int resultCode, Intent data);

    void addMember(Context context, ArrayList<String> currentMemberIds);

    void newMember(Context context, List<String> currentMemberIds);

    void joinMember(String userid);

    void onCallConnected(RongCallSession callSession, SurfaceView localVideo);

    void onIncomingCallRinging(String userid);

    void onIncomingMemberCallRinging(List<String> userids);
}
