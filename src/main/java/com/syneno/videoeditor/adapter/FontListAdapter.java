/*
 * Lists font file names in a RecyclerView, showing each without its extension and drawn in its own
 * typeface from the "inputfont/" asset folder. Tapping or long-pressing a row loads that asset
 * again and writes it into static fields of AddTextToVideo. The typeface goes onto its etName text
 * field and into defaultFont, and the full file name goes into font_Name_check. Only fontName is
 * read, so its order and size decide what each row shows.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.AddTextToVideo;
import com.syneno.videoeditor.listener.ItemClickListener;

import java.util.ArrayList;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {


    Context context;
    ArrayList<String> fontName;
    ArrayList<Integer> font;
    private Typeface tf;

    public FontListAdapter(Context context,ArrayList<String> fontName, ArrayList<Integer> font) {
        this.context = context;
        this.fontName = fontName;
        this.font = font;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        String name = fontName.get(pos);
        // The extension is cut only when the last dot is past index 0, so "Roboto.ttf" shows
        // "Roboto", while ".hidden" or "Roboto" shows whole.
        if(name != null && name.lastIndexOf(".")>0)
            name = name.substring(0,name.lastIndexOf("."));

        holder.txtFontName.setText(name);
        // The asset path keeps the extension, e.g. "inputfont/Roboto.ttf", so each list entry must
        // be an exact file name in that folder.
        tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
        holder.txtFontName.setTypeface(tf);
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // Uses pos captured at bind time, not the position argument, so the font chosen is
                // the one this row was last bound to.
                tf = Typeface.createFromAsset(context.getAssets(), "inputfont/" + fontName.get(pos));
                AddTextToVideo.etName.  setTypeface(tf);
                AddTextToVideo.defaultFont = tf;
                AddTextToVideo.font_Name_check = fontName.get(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontName.size();
    }

    /**
     * Click and long click both go to one ItemClickListener, told apart by isLongClick.
     * onBindViewHolder must have set the listener before any tap reaches it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView txtFontName;
        private ItemClickListener clickListener;

        public ViewHolder(View view) {
            super(view);
            txtFontName = (TextView) view.findViewById(R.id.fontname);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getPosition(), true);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }


}
