/*
 * Declares one method through which an implementer supplies its array of Feature objects.
 */
package api;

import com.google.android.gms.common.Feature;

public interface FeatureProvider {
    Feature[] getFeatures();
}
