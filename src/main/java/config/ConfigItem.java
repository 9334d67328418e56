/*
 * Empty interface: anonymous implementations need no body, as the tests show.
 */
package config;

public interface ConfigItem {
}
