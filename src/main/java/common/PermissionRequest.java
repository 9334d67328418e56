/*
 * Empty interface: it declares no methods, so implementing it requires nothing.
 */
package common;

public interface PermissionRequest {
}
