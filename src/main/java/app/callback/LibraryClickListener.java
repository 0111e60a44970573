package app.callback;

import android.view.View;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;

public class LibraryClickListener implements View.OnClickListener {

    public final LibraryActivity activity;

    public LibraryClickListener(LibraryActivity libraryActivity) {

        activity = libraryActivity;

    }

    /**
     * Every click calls handleClick with false, whichever view was tapped.
     */
    @Override
    public void onClick(View v) {

        activity.handleClick(false);

    }
}
