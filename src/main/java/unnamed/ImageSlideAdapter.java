package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态里的图集：图片排成方格，点任一张打开这条动态的图集链接，并带上所点图片的序号。
 */
public class ImageSlideAdapter extends RecyclerView.Adapter<ImageSlideAdapter.ImageHolder> {

    private final Context context;
    private final List<String> images;
    private final Extension link;
    private final Channel channel;
    private int position;

    public ImageSlideAdapter(Context context, ArrayList<String> images, Extension link, Channel channel) {
        this.context = context;
        this.images = images == null ? new ArrayList<String>() : images;
        this.link = link;
        this.channel = channel;
    }

    /** Position of the feed these pictures belong to in its list. */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SquareImageView image = new SquareImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xfff2f2f2);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int index) {
        String url = images.get(index);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The slide page starts at the picture tapped.
                bundle.putInt("extra.com.ifeng.news.position", holder.getAdapterPosition());
                DeepLinkRouter.startExtension(context, link, 1, channel, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /** A picture cell as tall as it is wide. */
    static class SquareImageView extends ImageView {
        SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
