/*
 * Mutable holder for a display name and an increment type, defaulting to empty and 0.
 */
package ctrip.model;

public class IncrementDateViewModel {
    public String showItemName = "";
    public int incrementType = 0;
}
