/*
 * Keeps a result item's selected flag in step with its row's checkbox. On each change, it writes
 * the new state to the item at the bound position and sets the holder's checkbox to the same
 * value.
 */
package app.ui.list;

import android.widget.CompoundButton;

import com.lanlevan.musicdownloader.app.model.MediaItem;

public class SelectableCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ResultAdapter adapter;
    public final int position;
    public final ResultAdapter.SelectableViewHolder holder;

    public SelectableCheckListener(ResultAdapter adapter, int position, ResultAdapter.SelectableViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The item is read from the adapter's list by the position captured at bind time, not from
        // the button.
        MediaItem item = adapter.items.get(position);
        item.setSelected(isChecked);
        holder.checkBox.setChecked(isChecked);
    }
}
