/*
 * Binds a list of PhotosModel entries to a grid of thumbnails loaded with Glide, and each cell
 * opens the next step of the picker when tapped. The static PhotosData.dir flag picks the mode.
 * With it set, a cell shows the image name or, when that is null, the folder name, and opens
 * ImagesGridActivity with its position. Otherwise the title is hidden and the cell opens
 * CropActivity with the image's Uri as a string. The list is held in a static field, so every
 * instance of this class reads the most recently set data.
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

public class GalleryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Static: setData on any instance changes what all instances display.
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

    public GalleryGridAdapter(Context context) {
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
        View viewGD = layoutInflater.inflate(R.layout.gallery_item, parent, false);
        return new MyViewHolder(viewGD);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // The position is read once at bind time and captured for the click handler below.
        final int position = holder.getAdapterPosition();
        MyViewHolder holderGD = (MyViewHolder) holder;

        // A thumbnail factor of 0.2f has Glide show the image at 20% of full size while the full
        // image loads.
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

                if (PhotosData.dir) {
                    Intent intent = new Intent(context, ImagesGridActivity.class);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("POS", position);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CropActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("CamOrGallery", true);
                    // CropActivity parses this string back into a Uri and loads it.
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
            // A null list is replaced with an empty one, so later calls see a size of zero.
            data = new ArrayList<>();
            return 0;
        }
    }

}
