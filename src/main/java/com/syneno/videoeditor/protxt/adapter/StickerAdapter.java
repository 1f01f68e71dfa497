/*
 * Backs a RecyclerView of labelled image tiles built from two parallel arrays: text[i] is the
 * label and images[i] the drawable resource for row i. Rows inflate pattren_layout_item.
 * ItemHolder forwards clicks and long clicks to whatever OnItemClickListener the adapter holds
 * when the click happens. A click passes the holder and its position, and a long click passes the
 * position and the view.
 */
package com.syneno.videoeditor.protxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.videoeditor.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ItemHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Public static arrays, shared by every StickerAdapter instance and readable from other
     * classes. Each constructor call overwrites them.
     */
    public static String[] text;
    public static int[] images;
    private OnItemClickListener onItemClickListener;

    public StickerAdapter(Context context, String[] text, int[] images) {
        this.layoutInflater = LayoutInflater.from(context);
        this.text = text;
        this.images = images;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.pattren_layout_item, parent, false);
        return new ItemHolder(view,this);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // images must be at least as long as text, because the count comes from text.length and
        // both arrays are indexed by the same position.
        holder.textItemName.setText(text[position].toString());
        holder.imgItemName.setImageResource(images[position]);

    }

    @Override
    public int getItemCount() {
        // Only the label array sets the row count, so an empty text array shows no rows.
        return text.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView textItemName;
        ImageView imgItemName;
        private StickerAdapter parent;
        public ItemHolder(View view,StickerAdapter parent) {
            super(view);
            view.setOnClickListener(this);  // bind the listener
            view.setOnLongClickListener(this);
            this.parent=parent;

            textItemName = (TextView) view.findViewById(R.id.textItemName);
            imgItemName = (ImageView) view.findViewById(R.id.imgItemName);
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener(); // first get the listener using parent adapter's getter
            if (listener != null) {
                // The holder itself is passed so the listener can reach the row's views as well as
                // its position.
                listener.onItemClick(StickerAdapter.ItemHolder.this,getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), v);
            }

            // Returns true even without a listener, so a long press does not also trigger onClick.
            return true;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener)//setter
    {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() //getter
    {
        return this.onItemClickListener;
    }
    public interface OnItemClickListener
    {
        void onItemClick(StickerAdapter.ItemHolder item, int position);
        void onItemLongClick(int position, View v);
    }
}
