/* Stand-in for bPermissions' Permission: one node. */
package de.bananaco.bpermissions.api;

public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String name() {
		return this.name;
	}
}
