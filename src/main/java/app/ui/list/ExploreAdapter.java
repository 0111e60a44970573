package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.model.ExploreItem;
import com.mp3downloader.lanlevan.download.R;

import java.util.List;

/**
 * Rows of browse entries (charts, genres, playlists, artists) on the two browse screens; a tap hands the entry
 * to the screen, which opens what it holds.
 */
public class ExploreAdapter extends RecyclerView.Adapter {

    /** The browse screen that opens a tapped entry. */
    public interface Opener {
        void openItem(ExploreItem item);
    }

    public Opener opener;
    public List<ExploreItem> items;

    public ExploreAdapter(Opener opener, List<ExploreItem> items) {
        this.opener = opener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore, parent, false);
        return new ExploreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExploreItem item = items.get(position);
        ((ExploreViewHolder) holder).titleText.setText(item.getTitle());
        holder.itemView.setOnClickListener(view -> opener.openItem(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ExploreViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public ExploreViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
        }
    }
}
