/*
 * Backs a RecyclerView that previews one sample string in each Typeface of a list, one row per
 * font. onCreateViewHolder inflates a row and hands it this adapter. onBindViewHolder applies the
 * font at the row's position along with the shared text. Clicks and long clicks on a row reach the
 * adapter's OnItemClickListener through ItemHolder, which fetches the listener from the adapter at
 * click time.
 */
package com.syneno.videoeditor.protxt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.videoeditor.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Static, so the list and text belong to the class: constructing another FontAdapter replaces
     * what every existing instance binds and counts.
     */
    private static List<Typeface> list;
    private static String text;
    private OnItemClickListener onItemClickListener;

    public FontAdapter(Context context, String text, List<Typeface> list) {
        this.layoutInflater = LayoutInflater.from(context);
        this.text = text;
        this.list = list;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.font_layout_item, parent, false);
        return new ItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The position indexes the list directly, so the list must keep the size that getItemCount
        // last reported.
        holder.textItemName.setTypeface(list.get(position));
        holder.textItemName.setText(text);

    }

    @Override
    public int getItemCount() {
        // The row count equals the number of typefaces, so an empty list shows no rows.
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener)//setter
    {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() //getter
    {
        return this.onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);

        void onItemLongClick(int position, View v);
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView textItemName;
        private FontAdapter parent;

        public ItemHolder(View view, FontAdapter parent) {
            super(view);
            // The whole row view is the click target, not only the TextView.
            view.setOnClickListener(this);  // bind the listener
            view.setOnLongClickListener(this);
            this.parent = parent;

            textItemName = (TextView) view.findViewById(R.id.textItemName);

        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener(); // first get the listener using parent adapter's getter
            // With no listener set, the click is ignored.
            if (listener != null) {
                listener.onItemClick(ItemHolder.this, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), v);
            }

            // Returning true consumes the long press even when no listener is set, so a plain
            // click does not also fire.
            return true;
        }
    }
}
