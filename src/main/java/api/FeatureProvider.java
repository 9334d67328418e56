package api;

import features.Feature;

/**
 * Exposes the features an implementation offers, as an array.
 */
public interface FeatureProvider {
    Feature[] getFeatures();
}
