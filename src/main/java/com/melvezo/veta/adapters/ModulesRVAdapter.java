package com.melvezo.veta.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.melvezo.veta.R;
import com.melvezo.veta.fragments.ContentsFragment;
import com.melvezo.veta.models.Module;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Module items to item_modules rows and opens ContentsFragment when a module is allowed.
 * Otherwise it shows a warning toast.
 */
public class ModulesRVAdapter extends RecyclerView.Adapter<ModulesRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<Module> modules;

    /**
     * The list is kept by reference without notifying the adapter. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    public ModulesRVAdapter(FragmentActivity activity) {
        this.activity = activity;
        modules = new ArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView subtitleTextView;
        ImageView coverImageView;

        ViewHolder(View itemView) {
            super(itemView);
            // get all the text views and imageviews to save them in the viewHolder
            titleTextView = itemView.findViewById(R.id.title_module_textview);
            subtitleTextView = itemView.findViewById(R.id.subtitle_module_textview);
            coverImageView = itemView.findViewById(R.id.cover_module_imageview);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ModulesRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modules, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ModulesRVAdapter.ViewHolder holder, int position) {
        // - get element Module from your dataset at this position
        // - replace the contents of the view with that element
        final Module module = modules.get(position);

        // The number comes from the list position, not the module id: position 0 shows the
        // title_module string followed by " 1". Reordering the list renumbers the rows.
        holder.titleTextView.setText(activity.getString(R.string.title_module) + " " + (position + 1));
        holder.subtitleTextView.setText(module.getTitle());

        // load cover
        Picasso.with(activity)
                .load("https://hub.example//uploads/modules/cover-" + module.getId() + ".jpg")
                .into(holder.coverImageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags must be true for the module to open. If either is false, the
                // prerequisite warning is shown instead.
                if (module.getPrerequisiteAllowed() && module.getRankingAllowed()) {
                    // on click fragment details
                    Fragment fragment = new ContentsFragment();
                    Bundle bundle = new Bundle();
                    // This key must match the one ContentsFragment reads from its arguments.
                    bundle.putLong("modules_id", module.getId());
                    fragment.setArguments(bundle);

                    FragmentManager manager = activity.getSupportFragmentManager();
                    // The transaction is put on the back stack, so Back returns to the module
                    // list.
                    manager.beginTransaction().replace(R.id.main_content, fragment).addToBackStack("tag").commit();
                }
                else {
                    Toasty.warning(activity.getApplicationContext(), activity.getString(R.string.modules_prerequsite_text), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
