/*
 * Value type keyed only on name, so tags built separately from the same name match as map keys. A
 * null name equals another null name, hashes to 0 and is what toString returns.
 */
package com.ellaza.yijia.android.framework.struct;

/**
 * Tag of a module, built from its action class name: two tags of the same name are equal.
 */
public class ModType {
	private String name;

	public ModType(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ModType)) {
			return false;
		}
		String other = ((ModType) o).name;
		return name == null ? other == null : name.equals(other);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
