/*
 * Implementers turn a map of named parameters into an object of their choosing.
 */
package ctrip.business.viewmodel;

import java.util.HashMap;

public interface BuildInterface {
	public abstract Object build(HashMap<String, Object> ht);
}
