/*
 * Pager for album previews with two page adapters, each inflating item_album_pager for every page
 * and showing one child of it. LocalViewPagerAdapter picks a VideoView or an image view for each
 * picture item, and its image views send clicks back to this pager. The pager then forwards taps
 * on R.id.image to the single-tap listener. ViewPagerAdapter shows only bitmaps loaded from path
 * strings and attaches no click handler. Both adapters use the inflated page as its key and report
 * every page as changed.
 */
package com.tortemex.news2.widget;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tortemex.news2.R;
import com.tortemex.news2.localalbum.ui.photo_view.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.Glide;
import unnamed.PostPictureManager;

@NBSInstrumented
public class AlbumViewPager extends ViewPager implements View.OnClickListener {

    /**
     * Receives clicks from image pages; while it is null, taps are ignored.
     */
    private View.OnClickListener singleTapListener;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the handler, so any new branch must
        // stay between them.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Only views with id R.id.image are forwarded; LocalViewPagerAdapter registers this
            // pager as the click listener on its image views.
            case R.id.image:
                if (singleTapListener != null)
                    singleTapListener.onClick(v);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setOnSingleTapListener(View.OnClickListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public class LocalViewPagerAdapter extends PagerAdapter {

        /**
         * Held by reference, not copied; getCount reads its size on each call, so it must be
         * non-null.
         */
        private List<PostPictureManager.PictureItem> items;

        public LocalViewPagerAdapter(List<PostPictureManager.PictureItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = View.inflate(getContext(), R.layout.item_album_pager, null);
            // The page is added to the container before binding, and the same view is returned as
            // the key that isViewFromObject compares against.
            container.addView(itemView);
            PostPictureManager.PictureItem item = items.get(position);
            // type 2 is a video item
            if (item.getType() == 2) {
                VideoView videoView = (VideoView) itemView.findViewById(R.id.video);
                // The video URI is parsed from the item's thumbnail string.
                videoView.setVideoURI(Uri.parse(item.getThumbnail()));
                videoView.setMediaController(new MediaController(getContext()));
                videoView.setVisibility(View.VISIBLE);
                // Brings the chosen child above its siblings inside the page layout.
                videoView.getParent().bringChildToFront(videoView);
            }
            else {
                PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
                photoView.setOnClickListener(AlbumViewPager.this);
                // A custom target lets an animated GIF be configured and started before it is set
                // on the view.
                Glide.with(getContext()).load(item.getThumbnail()).into(new ImageViewTarget<Drawable>(photoView) {
                    @Override
                    protected void setResource(Drawable imageDrawable) {
                        if (imageDrawable instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) imageDrawable;
                            // A loop count of -1 makes the GIF repeat indefinitely.
                            drawable.setLoopCount(-1);
                            drawable.start();
                        }
                        setDrawable(imageDrawable);
                    }
                });
                photoView.setVisibility(View.VISIBLE);
                photoView.getParent().bringChildToFront(photoView);
            }
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page
            // instead of keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key.
            return view == object;
        }
    }

    public class ViewPagerAdapter extends PagerAdapter {

        /**
         * Explicit reference to the enclosing pager, used for its context.
         */
        AlbumViewPager owner;
        private List<String> paths;

        public ViewPagerAdapter(List<String> paths) {
            this.owner = AlbumViewPager.this;
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = View.inflate(owner.getContext(), R.layout.item_album_pager, null);
            container.addView(itemView);
            assert itemView != null;
            PhotoView photoView = (PhotoView) itemView.findViewById(R.id.image);
            String item = paths.get(position);
            // Loads the path as a static bitmap, so an animated GIF shows a single frame here, and
            // no click listener is attached.
            Glide.with(owner.getContext()).asBitmap().load(item).into(photoView);
            photoView.setVisibility(VISIBLE);
            photoView.getParent().bringChildToFront(photoView);
            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
