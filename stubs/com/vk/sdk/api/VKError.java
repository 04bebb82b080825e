/*
 * Stand-in for the VK SDK (sign-in service): an error reported to a listener.
 */
package com.vk.sdk.api;

public class VKError {
}
