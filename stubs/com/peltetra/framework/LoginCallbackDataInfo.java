// Stand-in for the host framework's parsed answer of the access-token request.
package com.peltetra.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pid", pid);
        map.put("pid_prefix", pid_prefix);
        map.put("user_type", user_type);
        return new JSONObject(map).toString();
    }
}
