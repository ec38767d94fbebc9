package permission.auron.com.marshmallowpermissionhelper;

/**
 * Stand-in for the permission helper library (not served by any registry we reach): the answer to
 * a permission request.
 */
public interface PermissionResult
{
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
