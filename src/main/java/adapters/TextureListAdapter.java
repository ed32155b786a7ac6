/*
 * Shows texture images from an assets folder as thumbnails, reusing FontListAdapter's plain
 * Holder. A tap reports the row's list position to the hosting WatermarkActivity, not a file name,
 * so the caller must keep the list order in step with whatever that position indexes. Each bind
 * opens and decodes the asset anew.
 */
package adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.video.maker.editor.photovideomaker.R;
import com.video.maker.editor.photovideomaker.videowatermark.WatermarkActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** The textures of an assets folder; a tap lays one behind the current sticker. */
public class TextureListAdapter extends RecyclerView.Adapter<FontListAdapter.Holder> {
    public Activity activity;
    public ArrayList<String> textures;
    public String folder;

    public TextureListAdapter(Activity activity, ArrayList<String> textures, String folder) {
        this.activity = activity;
        this.textures = textures;
        this.folder = folder;
    }

    @Override
    public FontListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_texture must be an ImageView, because binding casts itemView to one.
        return new FontListAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.item_texture, parent, false));
    }

    @Override
    public void onBindViewHolder(final FontListAdapter.Holder holder, int position) {
        // try-with-resources closes the stream even when decoding throws. An IOException is only
        // logged, so a recycled row keeps the bitmap it showed before.
        try (InputStream in = activity.getAssets().open(folder + "/" + textures.get(position))) {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WatermarkActivity) activity).loadTexture(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return textures.size();
    }
}
