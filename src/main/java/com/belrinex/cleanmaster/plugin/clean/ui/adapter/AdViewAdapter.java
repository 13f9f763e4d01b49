/*
 * Keeps the ad views in a list that setAdViews replaces as a whole. Every row is an empty
 * FrameLayout that the adapter creates itself, and onBindViewHolder moves the ad view for that
 * position into it. Every position returns the same style, so all rows share one view type and one
 * recycled pool.
 */
package com.belrinex.cleanmaster.plugin.clean.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the views of loaded native ads, one per row. style tells the page the list is on
 * (0 home page, 1 battery page) and is the rows' view type.
 */
public class AdViewAdapter extends RecyclerView.Adapter<AdViewAdapter.AdHolder> {

    private final Context context;
    private final int style;
    private final List<View> adViews = new ArrayList<>();

    public AdViewAdapter(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    /** Replaces the shown ads. */
    public void setAdViews(List<View> views) {
        adViews.clear();
        // Passing null clears the list.
        if (views != null) {
            adViews.addAll(views);
        }
        // A full refresh is used because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return style;
    }

    @Override
    public AdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdHolder(row);
    }

    @Override
    public void onBindViewHolder(AdHolder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        // Drops the ad that this recycled row showed before.
        row.removeAllViews();
        View ad = adViews.get(position);
        // A view can have only one parent. An ad still held by another row or container is
        // detached first, because addView would throw otherwise.
        if (ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        row.addView(ad);
    }

    @Override
    public int getItemCount() {
        return adViews.size();
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        AdHolder(View itemView) {
            super(itemView);
        }
    }
}
