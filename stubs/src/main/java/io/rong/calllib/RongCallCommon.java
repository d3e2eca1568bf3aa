// Stand-in for RongCloud's call enums.
package io.rong.calllib;

public class RongCallCommon {
    public enum CallMediaType { AUDIO, VIDEO }

    public enum CallDisconnectedReason { HANGUP, REMOTE_HANGUP, CANCEL, REMOTE_CANCEL, NO_RESPONSE }
}
