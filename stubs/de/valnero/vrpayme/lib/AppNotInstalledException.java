/*
 * Stand-in for the VR PayMe library's AppNotInstalledException (de.valnero.vrpayme.lib), which
 * no registry serves: thrown by RequestBuilderBase.start when no activity takes the request.
 */
package de.valnero.vrpayme.lib;

public class AppNotInstalledException extends Exception {
}
