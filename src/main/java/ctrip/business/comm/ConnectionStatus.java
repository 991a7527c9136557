/*
 * States a pooled connection takes: in use, reusable, or to discard.
 */
package ctrip.business.comm;

public enum ConnectionStatus {
    running,
    idle,
    remove,
}
