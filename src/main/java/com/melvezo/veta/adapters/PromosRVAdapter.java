package com.melvezo.veta.adapters;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.melvezo.veta.R;
import com.melvezo.veta.models.Promo;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Promo items to item_promos rows, each a single image. Tapping a row opens the promo's link
 * with any app that can view it.
 */
public class PromosRVAdapter extends RecyclerView.Adapter<PromosRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<Promo> promos;
    private final static String TAG = PromosRVAdapter.class.getSimpleName();

    /**
     * The list is kept by reference without notifying the adapter. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setPromos(List<Promo> promos) {
        this.promos = promos;
    }

    public PromosRVAdapter(FragmentActivity activity) {
        this.activity = activity;
        promos = new ArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView promoImageView;

        ViewHolder(View itemView) {
            super(itemView);
            promoImageView = itemView.findViewById(R.id.promo_imageview);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public PromosRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promos, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PromosRVAdapter.ViewHolder holder, int position) {
        // - get element Promo from your dataset at this position
        // - replace the contents of the view with that element

        final Promo promo = promos.get(position);

        // if not viewed yet, add the border
        if (!promo.getViewed()) {

            // The border is drawn as the image view's own background. The padding below shrinks
            // the image so the border shows as a frame around it.
            Drawable borderDrawable = ContextCompat.getDrawable(activity,
                    R.drawable.bg_highlights_border);
            holder.promoImageView.setBackground(borderDrawable);

            // get the highlight border dimension
            int width = (int) activity.getResources().getDimension(R.dimen.border_highlights);
            // set the padding of the image to border width
            holder.promoImageView.setPadding(width, width, width, width);

        } else {
            // A recycled row may still carry the border of an unseen promo.
            holder.promoImageView.setBackground(null);
            holder.promoImageView.setPadding(0, 0, 0, 0);
        }

        // The image is fetched asynchronously by promo id. A new into() on a recycled view
        // replaces Picasso's earlier request for it.
        Picasso.with(activity)
                .load("https://hub.example//api/v1/promos/" + promo.getId())
                .into(holder.promoImageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A promo with a null or empty link does nothing when tapped.
                if (promo.getLink() != null && promo.getLink().length() > 0) {
                    // This is the standard VIEW action, so the system chooses the handler for the
                    // URI. If no app can handle it, startActivity throws
                    // ActivityNotFoundException.
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(promo.getLink()));
                    activity.startActivity(viewIntent);
                }

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return promos.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


}
