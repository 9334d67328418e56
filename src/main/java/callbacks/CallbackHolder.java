/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package callbacks;

public interface CallbackHolder {
}
