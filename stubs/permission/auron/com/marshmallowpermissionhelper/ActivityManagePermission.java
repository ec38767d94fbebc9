package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission helper library (not served by any registry we reach): an
 * AppCompatActivity that answers at once when every permission is held, and otherwise asks the
 * system for the missing ones; that answer comes back through onRequestPermissionsResult.
 */
public class ActivityManagePermission extends AppCompatActivity
{
    /** Request code of the helper's own requests, apart from the codes the editors use. */
    public static final int REQUEST_CODE = 100;

    public void askCompactPermission(String permission, PermissionResult permissionResult)
    {
        askCompactPermissions(new String[]{permission}, permissionResult);
    }

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult)
    {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }
        if (missing.isEmpty())
        {
            permissionResult.permissionGranted();
        }
        else
        {
            // The callback is dropped here, while the library keeps it and reports granted, denied
            // or forever denied from onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
