/*
 * Declares an empty public class with no fields or methods.
 */
package ctrip.business.bus.util;

public class CommonBusProcessor {
}
