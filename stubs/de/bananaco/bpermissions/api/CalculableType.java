/* Stand-in for bPermissions' CalculableType: what a name stands for. */
package de.bananaco.bpermissions.api;

public enum CalculableType {
	USER
}
