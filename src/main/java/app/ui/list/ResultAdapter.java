/*
 * Shows found songs as RecyclerView rows whose check box mirrors MediaItem.isSelected. The
 * constructor marks every item selected in the caller's own list, since that list is kept by
 * reference, not copied. Each bind attaches a SelectableCheckListener carrying the row position
 * and holder, so changes are written back into that shared list. A tap on the row itself goes to
 * MediaItemSelectListener.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.BulkdownloaderActivity;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * Rows of the bulk downloader: one check box per found song. Every row starts checked; an
 * unchecked song is left out of the next extraction (BulkdownloaderActivity.toExtractList).
 */
public class ResultAdapter extends RecyclerView.Adapter {

    public Context context;
    public BulkdownloaderActivity activity;
    public List<MediaItem> items;

    public ResultAdapter(BulkdownloaderActivity bulkdownloaderActivity, List<MediaItem> items) {
        context = bulkdownloaderActivity;
        activity = bulkdownloaderActivity;
        this.items = items;
        // This writes into the caller's items, so any selection the caller set earlier is
        // overwritten with true.
        for (MediaItem item : items) {
            item.setSelected(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new SelectableViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableViewHolder viewHolder = (SelectableViewHolder) holder;
        // The position indexes the shared list directly and must be below getItemCount.
        MediaItem item = items.get(position);
        viewHolder.titleText.setText(item.getTitle());
        // The old row's listener is dropped first, so setting the box does not write to that row.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from the model, not from the recycled view, so a reused holder
        // shows the right box.
        viewHolder.checkBox.setChecked(item.isSelected());
        // A fresh listener is made on each bind, tying the box to this row's position and holder.
        viewHolder.checkBox.setOnCheckedChangeListener(new SelectableCheckListener(this, position, viewHolder));
        viewHolder.itemView.setOnClickListener(new MediaItemSelectListener(this, item));
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so items added there show after
        // the adapter is notified.
        return items.size();
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public TextView titleText;

        public SelectableViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
