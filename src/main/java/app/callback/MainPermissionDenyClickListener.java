package app.callback;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanlevan.musicdownloader.app.activity.MainActivity;

/**
 * "No" of the storage-permission dialog (MainPermissionClickListener is its "OK"): only tells what is lost.
 */
public class MainPermissionDenyClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public MainPermissionDenyClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "Please allow the files permission. Main features will not working properly.", Toast.LENGTH_SHORT).show();
    }
}
