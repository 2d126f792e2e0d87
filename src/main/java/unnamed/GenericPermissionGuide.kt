/*
 * Uses every PermissionGuide default unchanged; it adds and overrides nothing.
 */
package unnamed

class GenericPermissionGuide : PermissionGuide() {
}
