/*
 * Lists font file names from an assets folder in a RecyclerView, each row a TextView drawn in that
 * font, and a tap passes the same Typeface object to the hosting WatermarkActivity. The list and
 * folder are held by reference, so the caller owns them and must use RecyclerView's notify calls
 * after changing the list.
 */
package adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.videowatermark.WatermarkActivity;

import java.util.ArrayList;

/** The fonts of an assets folder, each shown in itself; a tap applies it to the current text. */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.Holder> {
    public Activity activity;
    public ArrayList<String> fonts;
    public String folder;

    public FontListAdapter(Activity activity, ArrayList<String> fonts, String folder) {
        this.activity = activity;
        this.fonts = fonts;
        this.folder = folder;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_font must itself be a TextView, because binding casts itemView to one.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The typeface is rebuilt from the path folder + "/" + name on every bind, so folder
        // "fonts" and name "a.ttf" load "fonts/a.ttf".
        final Typeface typeface = Typeface.createFromAsset(activity.getAssets(), folder + "/" + fonts.get(position));
        ((TextView) holder.itemView).setTypeface(typeface);
        // The listener captures the Typeface built for this row, so a tap applies exactly what the
        // row shows. The cast needs the adapter's activity to be a WatermarkActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WatermarkActivity) activity).applyTypeface(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    /**
     * A holder with no child view references, also used by TextureListAdapter; binding works on
     * itemView directly.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
