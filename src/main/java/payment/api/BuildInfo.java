/*
 * Compile-time build settings: a release build of the prod flavor with DEBUG off, plus the library
 * package name and version name.
 */
package payment.api;

public final class BuildInfo {

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "prod";

    public static final boolean DEBUG = false;

    public static final String SUFFIX = "";

    public static final String LIBRARY_PACKAGE = "de.valnero.vrpayme.lib";

    public static final String VERSION_NAME = "2.3.0";
}
