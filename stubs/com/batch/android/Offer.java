// Stand-in for the Batch SDK: an unlock offer and the features it grants.
package com.batch.android;

import java.util.List;

public class Offer {
    private final List<Feature> features;

    public Offer(List<Feature> features) {
        this.features = features;
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
