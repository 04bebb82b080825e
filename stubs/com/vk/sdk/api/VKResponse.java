/*
 * Stand-in for the VK SDK (sign-in service): a request's answer.
 */
package com.vk.sdk.api;

public class VKResponse {
}
