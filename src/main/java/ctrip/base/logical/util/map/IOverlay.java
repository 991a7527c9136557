/*
 * Contract for overlays that attach to and detach from a map.
 */
package ctrip.base.logical.util.map;

public interface IOverlay {
	
	void addToMap();
	
	void removeFromMap();
}
