// Stand-in for the Batch SDK: a feature of an offer, named by its reference.
package com.batch.android;

public class Feature {
    private final String reference;

    public Feature(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
