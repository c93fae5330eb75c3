/*
 * Feeds a `RecyclerView` of game screenshots from an array of image URLs. Each item is a bare
 * `ImageView`, 125dp wide and full height, with the image stretched to fit. Tapping a screenshot
 * opens the `BriefFigureAty` viewer with the whole URL array and the tapped index.
 */
package org.fendelix.game.lobby.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fendelix.game.lobby.index.BriefFigureAty;
import org.fendelix.game.lobby.tools.CommonUtils;
import org.fendelix.game.lobby.tools.ImageOptionsUtils;

/**
 * 游戏截图适配器
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
    private Context context;
    private String[] photoUrls;

    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public ImageView photo;

        public PhotoHolder(View itemView) {
            super(itemView);
            // The cast holds because `onCreateViewHolder` always creates a plain `ImageView` as
            // the item view.
            photo = (ImageView) itemView;
        }
    }

    public PhotoAdapter(Context c, String[] photos) {
        context = c;
        photoUrls = photos;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView photo = new ImageView(context);
        // The width is converted from dp so screenshots keep the same physical size on every
        // density. The margins are raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dipToPx(context, 125.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(3, 5, 3, 5);
        // `FIT_XY` stretches each screenshot to fill the fixed box and ignores its aspect ratio.
        photo.setScaleType(ImageView.ScaleType.FIT_XY);
        photo.setLayoutParams(layoutParams);
        return new PhotoHolder(photo);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, final int position) {
        ImageOptionsUtils.bindImage(holder.photo, photoUrls[position], 105);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BriefFigureAty.class);
                Bundle mBundle = new Bundle();//存放数据
                mBundle.putStringArray("photoPic", photoUrls);
                // The viewer gets the full array plus the index, so it can open at the tapped
                // screenshot and page to the others.
                mBundle.putInt("position", position);
                intent.putExtras(mBundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoUrls.length;
    }
}
