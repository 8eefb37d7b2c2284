package pub.devrel.easypermissions;

/**
 * Stand-in (stubs/) for EasyPermissions, which no registry serves: the one member the app calls.
 * The real one forwards results to annotated methods and callbacks, and the app declares none.
 */
public class EasyPermissions {
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
    }
}
