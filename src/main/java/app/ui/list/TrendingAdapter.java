/*
 * Lists trending countries as tappable cards in a RecyclerView. The constructor casts its context
 * to TrendingActivity, which TrendingClickListener later uses for ads, so the adapter must be
 * created by that activity. Each bind colors the card from AccountUtil.getCardColor, shows the
 * country name and attaches a click listener holding the country.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevan.musicdownloader.app.activity.TrendingActivity;
import com.lanlevan.musicdownloader.app.model.Country;
import com.mp3downloader.lanlevan.download.R;

import com.lanlevan.musicdownloader.app.util.AccountUtil;

import java.util.List;

public class TrendingAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Country> countries;
    public TrendingActivity activity;

    public TrendingAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
        this.activity = (TrendingActivity) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trending, parent, false);
        return new TrendingItemViewHolder(view);
    }

    public class TrendingItemViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public CardView cardView;

        public TrendingItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendingItemViewHolder viewHolder = (TrendingItemViewHolder) holder;
        Country country = countries.get(position);

        // The color is requested anew for every bound row rather than once for the whole list.
        viewHolder.cardView.setCardBackgroundColor(AccountUtil.getCardColor());
        viewHolder.nameText.setText(country.getName());

        // The listener captures the Country object rather than the position, so it keeps the same
        // country even if rows are later rebound elsewhere.
        viewHolder.itemView.setOnClickListener(new TrendingClickListener(this, country));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

}
