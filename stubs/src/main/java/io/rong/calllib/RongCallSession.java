// Stand-in for RongCloud's call session (passed to call callbacks).
package io.rong.calllib;

public class RongCallSession {
}
