/*
 * Shows a grid of emoji images read from the app's assets under emoji/, one per file name in
 * imageId, and turns a tap into a sticker. A tap stores its position in AddEmoji.emojiPos, clears
 * the sticker view, and adds a TextSticker whose text is invisible and whose drawable is the same
 * emoji asset. getCount uses result while the images come from imageId, so the two lists must line
 * up index for index. Every getView call inflates a new row and ignores convertView.
 */
package com.syneno.videoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.activity.AddEmoji;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    ArrayList<String> result;
    Context context;
    ArrayList<String> imageId;
    AddEmoji addEmoji;
    private static LayoutInflater inflater = null;

    public class Holder {

        ImageView img;

    }

    public EmojiAdapter(AddEmoji addEmoji, ArrayList<String> stringsNameArrayList, ArrayList<String> strings) {
        result = stringsNameArrayList;

        context = addEmoji;

        imageId = strings;

        // inflater is static, so every instance uses the one from the last constructed adapter.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return result.size();
    }

    /**
     * Returns the boxed position, not an element of either list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call and nothing is stored in a tag, so
        // scrolling inflates rows again instead of reusing them.
        Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.emoji_listrow, null);
        holder.img = rowView.findViewById(R.id.imageView1);
        // The click handler below uses this newly created AddEmoji instance, not the one passed to
        // the constructor.
        addEmoji = new AddEmoji();

        Uri imgUri = Uri.parse("file:///android_asset/emoji/" + imageId.get(position));

        // The placeholder shows while loading, ic_home replaces the image if loading fails, and
        // centerCrop fills the cell.
        Glide.with(context).
                load(imgUri)
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.emoji_placeholder)
                                .error(R.drawable.ic_home)
                                .centerCrop()
                )
                .into(holder.img);

        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AddEmoji.emojiPos = position;

                // Removing every sticker first means each tap replaces the earlier sticker instead
                // of stacking a new one.
                addEmoji.stickerView.removeAllStickers();

                TextSticker textSticker = new TextSticker(context);
                // A single space in transparent color leaves only the drawable visible on the
                // sticker.
                textSticker.setText(" ");
                textSticker.setTextColor(Color.TRANSPARENT);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();

                try {
                    // The asset is opened a second time here because the sticker needs its own
                    // Drawable, separate from the image Glide showed in the grid.
                    InputStream ims = context.getAssets().open("emoji/" + imageId.get(position));
                    Drawable d = Drawable.createFromStream(ims, null);
                    textSticker.setDrawable(d);

                    addEmoji.stickerView.addSticker(textSticker);

                    ims.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
        return rowView;
    }
}
