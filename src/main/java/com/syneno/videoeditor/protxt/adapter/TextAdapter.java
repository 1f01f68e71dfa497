/*
 * Backs a RecyclerView of tiles in the same row layout as StickerAdapter. Each tile shows a label
 * and an image taken from two parallel arrays, and the label is drawn in the Comfortaa Bold font
 * from the app assets. The constructor keeps the context because onBindViewHolder loads that font
 * on every bind. ItemHolder sends row clicks and long clicks to the adapter's OnItemClickListener,
 * looked up at click time, so a listener set after binding still receives them.
 */
package com.syneno.videoeditor.protxt.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.videoeditor.R;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.ItemHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Static and public, so every TextAdapter instance shares these arrays, and the latest
     * constructor call decides what all of them show.
     */
    public static String[] text;
    public static int[] images;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept for asset access in onBindViewHolder.
     */
    Context context;

    public TextAdapter(Context context, String[] text, int[] images) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context=context;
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
        // The font path is relative to the assets folder; if no file exists there, createFromAsset
        // throws and binding fails.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "english/Comfortaa-Bold.ttf");
        holder.textItemName.setTypeface(custom_font);
        holder.textItemName.setText(text[position].toString());
        // images needs an entry for every index of text, because the row count below uses
        // text.length.
        holder.imgItemName.setImageResource(images[position]);

    }

    @Override
    public int getItemCount() {
        // The label array alone sets the row count, so an empty array shows nothing.
        return text.length;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView textItemName;
        ImageView imgItemName;
        private TextAdapter parent;
        public ItemHolder(View view,TextAdapter parent) {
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
            // A null listener turns the click into a no-op.
            if (listener != null) {
                listener.onItemClick(TextAdapter.ItemHolder.this,getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition(), v);
            }

            // Consuming the long press keeps a plain click from firing after it, whether or not a
            // listener exists.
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
        void onItemClick(ItemHolder item, int position);
        void onItemLongClick(int position, View v);
    }
}
