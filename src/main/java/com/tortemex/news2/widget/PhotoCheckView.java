/*
 * Shows an image in a frame with a cancel button and lets two taps remove the frame from its
 * parent. A tap while the button is gone makes it visible. Any later tap reports this view's index
 * among its siblings to the remove listener and then detaches the view, so the parent must be a
 * ViewGroup.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PhotoCheckView extends FrameLayout implements View.OnClickListener {
    
    private LayoutInflater inflater;
    private Button cancelButton;
    private ImageView imageView;

    /**
     * Called with the sibling index just before the view removes itself; when null, the view is
     * removed without notice.
     */
    private ImageRemoveListener removeListener;
    public ImageRemoveListener getImageClickListener() {
        return removeListener;
    }

    public void setImageClickListener(ImageRemoveListener removeListener) {
        this.removeListener = removeListener;
    }


    public PhotoCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoCheckView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.photo_check_layout, this);
        bindViews();
    }
    
    /**
     * The frame registers itself as its own click listener, so every tap on the frame reaches
     * onClick.
     */
    private void bindViews() {
        imageView = (ImageView) findViewById(R.id.image);
        setClickable(true);
        setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.image_cancel);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        imageView.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (cancelButton.getVisibility() == View.GONE) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // The index must be read before removeView, because getIndex walks getParent(), and
            // after removal that is no longer the same parent.
            if (removeListener != null) {
                removeListener.onRemove(getIndex());
            }
            ((ViewGroup) getParent()).removeView(this);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    
    /**
     * Returns the position of the first sibling whose String tag equals this view's tag, so each
     * photo view needs a distinct non-empty String tag. Sibling tags are cast to String. If
     * nothing matches, for example when this view has no tag, the result is 0.
     */
    private int getIndex() {
        ViewGroup parent = (ViewGroup) getParent();
        int count = parent.getChildCount();
        for (int index = 0; index < count; index++) {
            String tag = (String) parent.getChildAt(index).getTag();
            if (!TextUtils.isEmpty(tag) && tag.equals(getTag())) {
                return index;
            }
        }
        return 0;
    }
    
    /**
     * 
     * 设置图片上关闭按钮是否可见
     */
    public void setCloseBtnVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }
    
    public interface ImageRemoveListener {
        void onRemove(int index);
    }
    
}
