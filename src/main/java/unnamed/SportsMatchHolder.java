/*
 * Holds the views of a sports match row. These include title, type and tag texts, a live divider,
 * a match image, and a scoreboard of two team thumbnails, names and scores plus a status line.
 * Besides looking up views, initViews styles the scoreboard: both scores get a font loaded from
 * the app assets, while the status line is set to plain sans-serif.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.jaltavia.view.RecyclingImageView;

public class SportsMatchHolder  extends BaseViewHolder {
    public RecyclingImageView matchImage;
    public TextView leftText;
    public TextView status;
    public TextView sportsType;
    public TextView sportLiveDivide;
    public ImageView loadingGif;
    public TextView leftTag;
//    比分左右图标
    public ImageView leftThumbnail;
    public ImageView rightThumbnail;
    public TextView leftName;
    public TextView rightName;
    public TextView leftScore;
    public TextView rightScore;
    public TextView scoreStatus;
    public SportsMatchHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void initViews(View view) {
        leftText = (TextView) view.findViewById(R.id.channel_left_text);
        sportsType = (TextView) view.findViewById(R.id.sports_type);
        loadingGif = (ImageView) view.findViewById(R.id.loadding_gif);
        // createFromAsset reads the font file every time a holder is built and fails if the asset
        // is missing. The typeface is kept in a local only long enough to apply it to the two
        // scores.
        Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "GOTHIC_0.TTF");
        status = (TextView) view.findViewById(R.id.status);
        leftThumbnail = (ImageView) view.findViewById(R.id.thumbnail_left);
        rightThumbnail = (ImageView) view.findViewById(R.id.thumbnail_right);
        leftName = (TextView) view.findViewById(R.id.name_left);
        rightName = (TextView) view.findViewById(R.id.name_right);
        leftScore = (TextView) view.findViewById(R.id.score_left);
        rightScore = (TextView) view.findViewById(R.id.score_right);
        // The scores can only be styled after both lookups above have run, since setTypeface needs
        // the resolved views.
        leftScore.setTypeface(typeface);
        rightScore.setTypeface(typeface);
        scoreStatus = (TextView) view.findViewById(R.id.score_status);
        // Setting the face in code overrides any typeface the layout gives score_status, so the
        // status line stays normal sans-serif.
        scoreStatus.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        leftTag = (TextView) view.findViewById(R.id.channel_left_tag);
        sportLiveDivide = (TextView) view.findViewById(R.id.tv_sport_live_divide);
        matchImage = (RecyclingImageView) view.findViewById(R.id.griv_sport_live_matchimg);
    }
}
