/*
 * Marker interface with no methods; it adds no behaviour to implementers.
 */
package common;

public interface ConnectionListener {
}
