/*
 * Dialog button handler that checks the two storage permissions through MainActivity.addPermission
 * and asks the system for the ones it collects.
 */
package app.callback;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

import java.util.ArrayList;

public class MainPermissionClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainPermissionClickListener(MainActivity mainActivity) {

        activity = mainActivity;

    }

    /**
     * Checks storage read and write. Each permission for which addPermission returns false
     * gets a readable label.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // permission is handed to addPermission, which may add names to it; nopermission only
        // holds the labels.
        ArrayList<String> permission = new ArrayList<>();
        ArrayList<String> nopermission = new ArrayList<>();

        if (!activity.addPermission(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            nopermission.add("Read Files");

        }

        if (!activity.addPermission(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


            nopermission.add("Write Files");
        }


        // Both lists must be non-empty, so the request is sent only when addPermission has added a
        // name and has returned false at least once. 124 is the request code that the activity's
        // result callback receives.
        if (permission.size() > 0 && nopermission.size() > 0) {

            ActivityCompat.requestPermissions(activity, permission.toArray(new String[0]), 124);

        }
    }
}
