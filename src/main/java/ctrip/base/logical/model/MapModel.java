/*
 * Plain mutable pair of a tag and a name, both null until set.
 */
package ctrip.base.logical.model;

public class MapModel {

	private String tag;

	private String name;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
