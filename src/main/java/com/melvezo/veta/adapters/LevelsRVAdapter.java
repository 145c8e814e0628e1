package com.melvezo.veta.adapters;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvezo.veta.R;
import com.melvezo.veta.fragments.ModulesFragment;
import com.melvezo.veta.models.Level;
import com.melvezo.veta.models.Ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Level items to item_levels rows. Each row shows a title, a description and one
 * icon-over-title column per ranking. Tapping a row opens ModulesFragment for that level.
 */
public class LevelsRVAdapter extends RecyclerView.Adapter<LevelsRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<Level> levels;

    /**
     * The list is kept by reference and no change notification is sent here. It must not be null,
     * because getItemCount calls size() on it.
     */
    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }

    public LevelsRVAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Starts empty, so getItemCount returns 0 until setLevels is called.
        levels = new ArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;
        ViewGroup rankingsView;
        ImageView coverImageView;
        ViewHolder(View itemView) {
            super(itemView);
            // get all the text views and imageviews to save them in the viewHolder
            titleTextView = itemView.findViewById(R.id.title_level_textview);
            descriptionTextView = itemView.findViewById(R.id.title_level_description);
            rankingsView = itemView.findViewById(R.id.rankings_level_container);
            coverImageView = itemView.findViewById(R.id.cover_level_imageview);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LevelsRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_levels, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LevelsRVAdapter.ViewHolder holder, int position) {
        // - get element Level from your dataset at this position
        // - replace the contents of the view with that element
        final Level level = levels.get(position);

        holder.titleTextView.setText(level.getTitle());
        holder.descriptionTextView.setText(level.getDescription());

        // drop rankings left over from a recycled view
        holder.rankingsView.removeAllViews();

        // A level with null rankings gets an empty rankings container.
        if (level.getRankings() != null) {

            for (Ranking ranking : level.getRankings()) {
                LinearLayout vl = new LinearLayout(activity);
                vl.setOrientation(LinearLayout.VERTICAL);
                // add the image
                ImageView iv = new ImageView(activity);
                // The icon is looked up by name, e.g. ranking id 3 resolves to drawable
                // "ic_rank_3" in this app's package. getIdentifier returns 0 when no such resource
                // exists.
                int assetId = activity.getResources().getIdentifier("ic_rank_" + ranking.getId(),
                        "drawable", activity.getPackageName());
                Drawable drawable = VectorDrawableCompat.create(activity.getResources(), assetId,
                        activity.getTheme());

                iv.setImageDrawable(drawable);
                // getDimension already returns pixels scaled for density; the cast drops the
                // fraction.
                int size = (int) activity.getResources().getDimension(R.dimen.level_rank_image_size);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size,
                        size);
                iv.setLayoutParams(layoutParams);
                vl.addView(iv);
                // add the ranking title
                TextView tv = new TextView(activity);
                tv.setText(ranking.getTitle());
                tv.setGravity(Gravity.CENTER);
                // The unit is PX because getDimension already converted the dimen to pixels;
                // passing sp here would scale it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.level_icon_text_size));
                // Keeps the title no wider than the icon, so long titles wrap instead of widening
                // the column.
                tv.setMaxWidth(size);
                tv.setTextColor(activity.getResources().getColor(R.color.accent));
                vl.addView(tv);

                // This must come before getLayoutParams below. addView gives vl params generated
                // by the container, and before that vl has none.
                holder.rankingsView.addView(vl);

                LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) vl.getLayoutParams();
                lp.rightMargin = (int) activity.getResources().getDimension(R.dimen.activity_container_padding);
                vl.setLayoutParams(lp);

                // tv received LinearLayout params from vl.addView, and those extend
                // MarginLayoutParams, so the cast holds.
                ViewGroup.MarginLayoutParams textLp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                textLp.topMargin = (int) activity.getResources().getDimension(R.dimen.activity_thin_margin);
                tv.setLayoutParams(textLp);

            }
        }

        // The listener is set again on every bind, so a recycled row opens the level it now shows,
        // not the one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // on click fragment details
                Fragment fragment = new ModulesFragment();
                Bundle bundle = new Bundle();
                // This key must match the one ModulesFragment reads from its arguments.
                bundle.putLong("levels_id", level.getId());
                fragment.setArguments(bundle);

                FragmentManager manager = activity.getSupportFragmentManager();
                // The transaction is put on the back stack, so Back returns to this list.
                manager.beginTransaction().replace(R.id.main_content, fragment).addToBackStack("tag").commit();

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
