/*
 * Binds PhotosModel entries to the two-column grid of GalleryActivity using the folder item
 * layout, and loads each thumbnail with Glide. The static PhotosData.dir flag picks the mode. When
 * it is set, a cell shows the image name or, when that is null, the folder name, and tapping opens
 * ImagesGridActivity with the cell's position. When it is cleared, the title is hidden and tapping
 * opens CropActivity with the image's Uri. The list is held in a static field, so every instance
 * reads the most recently set data.
 */
package com.example.mytrackerapp.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mytrackerapp.R;
import com.example.mytrackerapp.helpers.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Static and separate from GalleryGridAdapter.data; GalleryActivity fills it after its
     * MediaStore query.
     */
    public static List<PhotosModel> data;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View row;
        ImageView iv_grid;
        TextView tv_grid;

        public MyViewHolder(View v) {
            super(v);
            row = v;
            iv_grid = row.findViewById(R.id.gv_image);
            tv_grid = row.findViewById(R.id.gv_title);
        }
    }

    public GalleryPickerAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Only the reference is swapped; the list passed in earlier stays as it is for its other
     * holders.
     */
    public void setData(List<PhotosModel> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View viewGD = layoutInflater.inflate(R.layout.gallery_folder_item, parent, false);
        return new MyViewHolder(viewGD);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Captured for the click handler; the cell keeps this position until it is bound again.
        final int position = holder.getAdapterPosition();
        MyViewHolder holderGD = (MyViewHolder) holder;

        final Uri uri = (data.get(position)).getUri();
        if (holderGD.iv_grid != null)
            GlideApp.with(context)
                    .load(uri)
                    .thumbnail(0.2f)
                    .into(holderGD.iv_grid);
        if (holderGD.tv_grid != null) {
            if (PhotosData.dir) {
                holderGD.tv_grid.setText(
                        data.get(position).getImageName() == null ?
                                data.get(position).getImageBucket()
                                : data.get(position).getImageName());
            } else
                holderGD.tv_grid.setVisibility(View.GONE);
        }

        holderGD.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started from the activity context that GalleryActivity passes to the
                // constructor, so unlike GalleryGridAdapter no new-task flag is set.
                if (PhotosData.dir) {
                    Intent intent = new Intent(context, ImagesGridActivity.class);
                    intent.putExtra("POS", position);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CropActivity.class);
                    intent.putExtra("CamOrGallery", true);
                    // Sent as a string extra; CropActivity parses it back with Uri.parse.
                    intent.putExtra("imagePath", uri.toString());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {

        if (data != null)
            return data.size();
        else {
            // Replaces a null list, such as the one set after a failed gallery query, with an
            // empty one, so the grid shows no cells.
            data = new ArrayList<>();
            return 0;
        }
    }

}
