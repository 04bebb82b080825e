/*
 * Stand-in for the VK SDK (sign-in service): the token a login hands over.
 */
package com.vk.sdk;

public class VKAccessToken {
    public String userId;
}
