/*
 * Shows one row per Tool with its name and, on a tap, fires an ACTION_VIEW intent for the tool's
 * link from the given activity. The list is kept as passed in; the adapter neither copies it nor
 * reports changes to it.
 */
package com.melvezo.veta.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvezo.veta.R;
import com.melvezo.veta.models.Tool;

import java.util.List;

/**
 * Binds Tool items to item_tools rows. Tapping a row opens the tool's link with any app that can
 * view it.
 */
public class ToolsRVAdapter extends RecyclerView.Adapter<ToolsRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<Tool> tools;

    public ToolsRVAdapter(FragmentActivity activity, List<Tool> tools) {
        this.activity = activity;
        this.tools = tools;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.tool_name_textview);
        }
    }

    @Override
    public ToolsRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ToolsRVAdapter.ViewHolder holder, int position) {
        final Tool tool = tools.get(position);

        holder.nameTextView.setText(tool.getName());

        // The listener is set again on every bind, so a recycled row opens the link of the tool it
        // now shows, captured in the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose the app for the link's scheme, such as a
                // browser for an http link.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tool.getLink()));
                activity.startActivity(viewIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }
}
