/*
 * Logs the selected flag of the item it was built with each time its view is clicked, and changes
 * no state.
 */
package app.ui.list;

import android.view.View;

import com.lanlevan.musicdownloader.app.ext.utils.LogUtils;
import com.lanlevan.musicdownloader.app.model.MediaItem;

public class MediaItemSelectListener implements View.OnClickListener
{
    public final MediaItem item;

    public MediaItemSelectListener(ResultAdapter adapter, MediaItem item)
    {
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        LogUtils.log("Value selected is: " + item.isSelected());
    }
}
