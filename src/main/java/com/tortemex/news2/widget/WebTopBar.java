/*
 * A title bar for web pages with back, share and close buttons and a title. Its XML attributes are
 * read before the layout is inflated and then set icons, visibility, title colour and title size.
 * Each of the three buttons sends its click to one WebTopBarClickListener, and a click does
 * nothing while no listener is set. The setters change icons, visibility and title after
 * construction.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class WebTopBar extends RelativeLayout implements View.OnClickListener {
    private boolean backVisible;
    private ImageView backButton;

    private Drawable backDrawable;

    private boolean shareVisible;
    private ImageView shareButton;

    private Drawable shareDrawable;
    private WebTopBarClickListener clickListener;

    private TextView titleText;

    private int titleColor;
    private boolean titleColorSet;
    private int titleSize;

    private TextView closeButton;

    private boolean closeVisible;

    public WebTopBar(Context context) {
        super(context);
        initLayout(context, null);
    }

    public WebTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context, attrs);
    }

    public WebTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    /**
     * Defaults when the XML does not set them: back and share visible, close hidden, title size
     * and colour left to the layout.
     */
    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WebTopBar);
        backDrawable = a.getDrawable(R.styleable.WebTopBar_wtb_backDrawable);
        backVisible = a.getBoolean(R.styleable.WebTopBar_wtb_backVisible, true);

        shareDrawable = a.getDrawable(R.styleable.WebTopBar_wtb_shareDrawable);
        shareVisible = a.getBoolean(R.styleable.WebTopBar_wtb_shareVisible, true);

        // -1 means the title size attribute is unset. Whether a title colour was given is
        // recorded separately, so any colour value, including white, is applied.
        titleSize = a.getDimensionPixelSize(R.styleable.WebTopBar_wtb_titleSize, -1);
        titleColor = a.getColor(R.styleable.WebTopBar_wtb_titleColor, -1);
        titleColorSet = a.hasValue(R.styleable.WebTopBar_wtb_titleColor);

        // The close button starts hidden unless the XML asks for it.
        closeVisible = a.getBoolean(R.styleable.WebTopBar_wtb_closeVisible, false);
        // The TypedArray is recycled as soon as every value has been copied into fields.
        a.recycle();
    }

    private void initLayout(Context context, AttributeSet attrs) {
        // Attributes must be read before inflating, because the code below applies them to the
        // views the layout has just created.
        readAttributes(attrs);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.web_top_bar, this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // Without a back drawable from XML, the icon set in the layout stays.
        if (backDrawable != null) {
            backButton.setImageDrawable(backDrawable);
        }
        if (!backVisible) {
            backButton.setVisibility(View.GONE);
        }

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        // No share drawable is applied here; shareDrawable from XML is read but only the setter
        // puts a drawable on the button.
        if (!shareVisible) {
            shareButton.setVisibility(View.GONE);
        }

        titleText = (TextView) findViewById(R.id.title);

        if (titleColorSet) {
            titleText.setTextColor(titleColor);
        }

        if (titleSize != -1) {
            // The value was read as a pixel dimension, so it is applied in pixels.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        closeButton = (TextView) findViewById(R.id.close);
        // At construction a hidden close button is INVISIBLE and keeps its space, while
        // setCloseVisible(false) makes it GONE and frees the space, so the title area can change
        // size between the two.
        if (!closeVisible) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so every path, including ids that
        // match no case, reaches the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.back:
                if (clickListener != null) {
                    clickListener.onBackClick(v);
                }
                break;
            case R.id.close:
                if (clickListener != null) {
                    clickListener.onCloseClick(v);
                }
                break;
            // The share button goes through onShareButtonClick, which by default calls
            // onShareClick.
            case R.id.share:
                if (clickListener != null) {
                    clickListener.onShareButtonClick(v);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setWebTopBarClickListener(WebTopBarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setBackDrawable(Drawable backDrawable) {
        // A null drawable is ignored and the current icon stays.
        if (backDrawable != null) {
            this.backDrawable = backDrawable;
            backButton.setImageDrawable(this.backDrawable);
        }
    }

    public void setShareDrawable(Drawable shareDrawable) {
        if (shareDrawable != null) {
            this.shareDrawable = shareDrawable;
            shareButton.setImageDrawable(this.shareDrawable);
        }
    }

    public void setShareVisible(boolean shareVisible) {
        this.shareVisible = shareVisible;
        if (shareVisible) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    public void setCloseVisible(boolean closeVisible) {

        this.closeVisible = closeVisible;
        if (closeVisible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null title hides the title view instead of showing empty text; a later non-empty
     * title shows it again.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * Receives the three button clicks; each method gets the view that was clicked.
     */
    public interface WebTopBarClickListener {
        void onBackClick(View v);

        void onCloseClick(View v);

        void onShareClick(View v);

        // The share button: the same as onShareClick unless a listener tells them apart.
        default void onShareButtonClick(View v) {
            onShareClick(v);
        }

    }
}
