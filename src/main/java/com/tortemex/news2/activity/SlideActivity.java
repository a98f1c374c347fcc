package com.tortemex.news2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SlideItem;
import com.tortemex.news2.bean.SlideUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.ImageRequest;
import unnamed.ImageUrlUtil;
import unnamed.RequestCallback;
import unnamed.SlideItemAdapter;
import unnamed.UrlBuilder;

/**
 * The picture gallery. The slides are loaded from "extra.com.ifeng.news2.url"; the page opens at
 * "extra.com.ifeng.news.position" (or "currentPosition"). Extras also read: "extra.com.ifeng.news2.channel",
 * "ifeng.page.attribute.ref", "extra.com.ifeng.news2.xtoken".
 */
public class SlideActivity extends AppBaseActivity {

    private ViewPager pager;
    private TextView descriptionView;
    private SlideItemAdapter slideAdapter;
    private List<SlideItem> slides = new ArrayList<SlideItem>();
    private int startPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slide_activity);
        pager = (ViewPager) findViewById(R.id.slide_pager);
        descriptionView = (TextView) findViewById(R.id.slide_description);

        Intent intent = getIntent();
        startPosition = intent.getIntExtra("extra.com.ifeng.news.position",
                intent.getIntExtra("currentPosition", 0));
        slideAdapter = new SlideItemAdapter(this);
        Channel channel = intent.getParcelableExtra("extra.com.ifeng.news2.channel");
        if (channel != null) {
            slideAdapter.setChannel(channel);
        }
        slideAdapter.setRefPage(intent.getStringExtra("ifeng.page.attribute.ref"));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDescription(position);
            }
        });
        loadSlides(intent.getStringExtra("extra.com.ifeng.news2.url"));
    }

    private void loadSlides(String url) {
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        ImageRequest<String, RequestCallback<SlideUnit>, SlideUnit> request =
                new ImageRequest<String, RequestCallback<SlideUnit>, SlideUnit>(UrlBuilder.build(this, url),
                        new RequestCallback<SlideUnit>() {
                            @Override
                            public void onLoadFinish(ImageRequest<?, ?, SlideUnit> request) {
                            }

                            @Override
                            public void onLoadSuccess(ImageRequest<?, ?, SlideUnit> request) {
                                SlideUnit unit = request.getResult();
                                if (isFinishing() || unit == null || unit.getBody() == null
                                        || unit.getBody().getSlides() == null) {
                                    return;
                                }
                                showSlides(unit.getBody().getSlides());
                            }

                            @Override
                            public void onLoadFail(ImageRequest<?, ?, SlideUnit> request) {
                                if (!isFinishing()) {
                                    Toast.makeText(SlideActivity.this, R.string.network_err_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, SlideUnit.class, ApiUrls.slideUnitParser(), 258);
        request.setContext(this);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showSlides(List<SlideItem> items) {
        slides = new ArrayList<SlideItem>(items);
        slideAdapter.setItems(slides);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slideAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = slideAdapter.getView(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int position = startPosition >= 0 && startPosition < slides.size() ? startPosition : 0;
        pager.setCurrentItem(position, false);
        showDescription(position);
    }

    private void showDescription(int position) {
        SlideItem item = slideAdapter.getSlideItem(position);
        if (item == null) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(item.getDescription());
        }
    }

    /** Closes the gallery, as a tap or a drag on a picture asks. */
    public void finishSlide() {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /** Saves the picture shown into the pictures folder. */
    public void saveImage() {
        SlideItem item = slideAdapter.getSlideItem(pager.getCurrentItem());
        String cached = item != null ? ImageUrlUtil.getCachedFilePath(item.getImage()) : null;
        if (TextUtils.isEmpty(cached) || !new File(cached).exists()) {
            Toast.makeText(this, R.string.save_image_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File target = new File(dir, "slide_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(cached);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            Toast.makeText(this, R.string.save_image_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_image_fail, Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
