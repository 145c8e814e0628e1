package com.melvezo.veta.adapters;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvezo.veta.R;
import com.melvezo.veta.models.New;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds New items to item_news rows, rendering each item's HTML content in a WebView. It also
 * keeps every bound WebView so they can be paused and resumed together.
 */
public class NewsRVAdapter extends RecyclerView.Adapter<NewsRVAdapter.ViewHolder> {

    private FragmentActivity activity;
    private List<New> news;
    /**
     * Each adapter keeps its own bound WebViews, each once, so they go with the adapter's screen.
     */
    private List<WebView> contentWebViews = new ArrayList<>();

    /**
     * The list is kept by reference without notifying the adapter. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setNews(List<New> news) {
        this.news = news;
    }

    public NewsRVAdapter(FragmentActivity activity) {
        this.activity = activity;
        news = new ArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView publishedTextView;
        WebView contentWebView;

        ViewHolder(View itemView) {
            super(itemView);
            // get all the text views and imageviews to save them in the viewHolder
            titleTextView = itemView.findViewById(R.id.new_title_textview);
            publishedTextView = itemView.findViewById(R.id.new_published_textview);
            contentWebView = itemView.findViewById(R.id.new_content_webview);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NewsRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(itemView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(NewsRVAdapter.ViewHolder holder, int position) {
        // - get element New from your dataset at this position
        // - replace the contents of the view with that element

        final New item = news.get(position);

        // if not viewed yet, add the border
        if (!item.getViewed()) {
            // The highlight goes on the WebView's parent. Equal padding on all four sides insets
            // the content so the border drawable shows around it.
            View parent = (View)holder.contentWebView.getParent();
            Drawable borderDrawable = ContextCompat.getDrawable(activity,
                    R.drawable.bg_highlights_border);
            parent.setBackground(borderDrawable);

            // get the highlight border dimension
            int width = (int) activity.getResources().getDimension(R.dimen.border_highlights);
            // set the padding of the parent to border width
            parent.setPadding(width, width, width, width);
        } else {
            // A recycled row may still carry the border of an unseen item.
            View parent = (View)holder.contentWebView.getParent();
            parent.setBackground(null);
            parent.setPadding(0, 0, 0, 0);
        }

        holder.titleTextView.setText(item.getTitle());
        holder.publishedTextView.setText(item.getPublished());

        // The item content is wrapped in a body element before loading.
        String html = "<body>" + item.getContent() + "</body>";
        // JavaScript is enabled so scripts embedded in the item content can run.
        holder.contentWebView.getSettings().setJavaScriptEnabled(true);
        // Loaded as UTF-8 text, not as a data URL, so "#" and "%" in the content stay as written.
        holder.contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        if (!contentWebViews.contains(holder.contentWebView)) {
            contentWebViews.add(holder.contentWebView);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return news.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * onPause stops each listed view. pauseTimers acts process-wide, on every WebView in the app,
     * not only those in this list.
     */
    public void stopYoutube() {
        for (WebView webView : contentWebViews) {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
            }
        }
    }

    /**
     * This runs in the reverse order of stopYoutube: the global timers resume first, then each
     * view.
     */
    public void startYoutube() {
        for (WebView webView : contentWebViews) {
            if (webView != null) {
                webView.resumeTimers();
                webView.onResume();
            }
        }
    }


}
