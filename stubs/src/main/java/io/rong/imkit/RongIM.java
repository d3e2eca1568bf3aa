// Stand-in for RongCloud IM (sign-in/communication service): keeps the connect token and the user-info cache.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

/**
 * connect only stores the token, with no server connection or callback; getUserInfo knows only
 * cached entries.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private String token;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token) {
        INSTANCE.token = token;
    }

    public String getToken() {
        return token;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }
}
