package com.melvezo.veta.adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.veta.R;
import com.melvezo.veta.fragments.SignalsDetailFragment;
import com.melvezo.veta.models.Signal;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Signal items to item_signals rows and opens SignalsDetailFragment for the tapped signal.
 */
public class SignalsRVAdapter extends RecyclerView.Adapter<SignalsRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<Signal> signals;

    private final static String TAG = SignalsRVAdapter.class.getSimpleName();

    /**
     * The list is kept by reference without notifying the adapter. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setSignals(List<Signal> signals) {
        this.signals = signals;
    }

    public SignalsRVAdapter(FragmentActivity activity) {
        this.activity = activity;
        signals = new ArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView dateTextView;

        ViewHolder(View itemView) {
            super(itemView);
            // get all the text views and imageviews to save them in the viewHolder
            titleTextView = itemView.findViewById(R.id.signal_title_textview);
            dateTextView = itemView.findViewById(R.id.signal_date_textview);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SignalsRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signals, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SignalsRVAdapter.ViewHolder holder, int position) {
        // - get element Signal from your dataset at this position
        // - replace the contents of the view with that element

        final Signal item = signals.get(position);

        // if not viewed yet, add the border
        if (!item.getViewed()) {

            // The highlight goes on the title's parent, the row container. Padding equal to the
            // border width on all sides keeps the text inside the border.
            View parent = (View)holder.titleTextView.getParent();
            Drawable borderDrawable = ContextCompat.getDrawable(activity,
                    R.drawable.bg_highlights_border);
            parent.setBackground(borderDrawable);

            // get the highlight border dimension
            int width = (int) activity.getResources().getDimension(R.dimen.border_highlights);
            // set the padding of the parent to border width
            parent.setPadding(width, width, width, width);

        } else {
            // A recycled row may still carry the border of an unseen signal.
            View parent = (View)holder.titleTextView.getParent();
            parent.setBackground(null);
            parent.setPadding(0, 0, 0, 0);
        }

        // A non-empty cfd is shown as is. Otherwise the pair is joined with a dot, e.g. from "EUR"
        // and to "USD" give "EUR.USD". A null part is printed as "null" by string concatenation.
        holder.titleTextView.setText(item.getCfd() != null && item.getCfd().length() > 0 ? item.getCfd() : item.getFrom() + "." + item.getTo());
        holder.dateTextView.setText(item.getDate());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // on click fragment details
                Fragment fragment = new SignalsDetailFragment();
                Bundle bundle = new Bundle();
                // The signal id goes under the plain key "id", which must match what
                // SignalsDetailFragment reads.
                bundle.putLong("id", item.getId());
                fragment.setArguments(bundle);

                FragmentManager manager = activity.getSupportFragmentManager();
                // The transaction is put on the back stack, so Back returns to the signal list.
                manager.beginTransaction().replace(R.id.main_content, fragment).addToBackStack("tag").commit();

                // The progress indicator is shown after the transaction is queued. commit() is
                // asynchronous, so the detail fragment is not attached yet at this point.
                activity.findViewById(R.id.main_progress).setVisibility(View.VISIBLE);

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return signals.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


}
