/*
 * Stand-in for the VK SDK (sign-in service): a request's parameters, given as key, value, key, value...
 */
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
    public static VKParameters from(Object... args) {
        VKParameters params = new VKParameters();
        for (int i = 0; i + 1 < args.length; i += 2)
            params.put((String) args[i], args[i + 1]);
        return params;
    }
}
