// Stand-in for the Facebook SDK 3: a Graph API user.
package com.facebook.model;

public interface GraphUser {
    String getId();
}
