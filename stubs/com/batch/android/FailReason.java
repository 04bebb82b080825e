// Stand-in for the Batch SDK: why a call to the service failed.
package com.batch.android;

public enum FailReason {
    NETWORK_ERROR, UNEXPECTED_ERROR
}
