/*
 * Shows a list of BindItem rows, each with an icon, a label and a clickable status text. setItems
 * swaps the list and redraws, and onCreateViewHolder inflates the row layout. onBindViewHolder
 * hands each item to BindViewHolder.bind, which fills the views and wires the status text to the
 * click listener inherited from BaseAdapter.
 */
package com.sylavik.games.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.bean.BindItem;

import java.util.List;

public class UserBindAdapter extends BaseAdapter<UserBindAdapter.BindViewHolder> {

    private List<BindItem> items;

    /**
     * Compares by reference only: passing the same list object again, even after changing its
     * contents, skips notifyDataSetChanged, so a new list object is needed to force a redraw.
     */
    public void setItems(List<BindItem> items) {
        if (this.items != items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder( BindViewHolder holder, int position) {
        // Guards against a null list or a position past its end; in that case the holder keeps
        // whatever it showed before.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public  BindViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new BindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ujoy_item_user_account_bind_view, parent, false));
    }

    class BindViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        BindViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        void bind(final BindItem item, int position) {
            TextView tv = rootView.findViewById(R.id.ujoy_bind_item_text);
            tv.setText(item.textResId);
            TextView bindTv = rootView.findViewById(R.id.ujoy_bind_item_status_text);
            // The listener reads clickListener at click time, so a listener set after binding
            // still receives the click; only the status text reacts, not the whole row.
            bindTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                }
            });
            // Type 5 rows use their own pair of status strings, and every other type uses the
            // has-bound / to-bind strings; in both branches bound items get the green colour and
            // unbound ones black.
            if (item.type == 5) {
                if (item.bound) {
                    bindTv.setTextColor(rootView.getContext().getResources().getColor(R.color.ujoy_color_green));
                    bindTv.setText(R.string.ujoy_string_information1);
                } else {
                    bindTv.setTextColor(rootView.getContext().getResources().getColor(R.color.ujoy_color_text_black));
                    bindTv.setText(R.string.ujoy_string_publish);
                }
            } else {
                if (item.bound) {
                    bindTv.setText(R.string.ujoy_string_user_has_bound);
                    bindTv.setTextColor(rootView.getContext().getResources().getColor(R.color.ujoy_color_green));
                } else {
                    bindTv.setText(R.string.ujoy_string_usermanger_to_bind);
                    bindTv.setTextColor(rootView.getContext().getResources().getColor(R.color.ujoy_color_text_black));
                }
            }
            ImageView iconImg = rootView.findViewById(R.id.ujoy_bind_item_icon);
            iconImg.setImageResource(item.iconResId);
        }
    }

}
