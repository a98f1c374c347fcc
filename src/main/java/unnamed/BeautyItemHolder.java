package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.tortemex.news2.R;

/**
 * Holder of a beauty picture row. A picture shows either full width (fullImage with its cover)
 * or half width inside halfLayout (halfImage with its cover); a gif with a static frame shows a
 * play button and, once tapped, a loading animation.
 * Fields carry no initializers, because initViews runs from the base constructor.
 */
public class BeautyItemHolder extends BaseViewHolder {
    public ImageView fullImage;
    public View fullCover;
    public ImageView fullCoverIcon;
    public View halfLayout;
    public ImageView halfImage;
    public View halfCover;
    public ImageView halfCoverIcon;
    public View gifPlayButton;
    public ImageView gifLoadingView;

    public BeautyItemHolder(View view) {
        super(view);
    }

    @Override
    protected void initViews(View view) {
        fullImage = (ImageView) view.findViewById(R.id.beauty_full_image);
        fullCover = view.findViewById(R.id.beauty_full_cover);
        fullCoverIcon = (ImageView) view.findViewById(R.id.beauty_full_cover_icon);
        halfLayout = view.findViewById(R.id.beauty_half_layout);
        halfImage = (ImageView) view.findViewById(R.id.beauty_half_image);
        halfCover = view.findViewById(R.id.beauty_half_cover);
        halfCoverIcon = (ImageView) view.findViewById(R.id.beauty_half_cover_icon);
        gifPlayButton = view.findViewById(R.id.beauty_gif_play);
        gifLoadingView = (ImageView) view.findViewById(R.id.beauty_gif_loading);
    }
}
