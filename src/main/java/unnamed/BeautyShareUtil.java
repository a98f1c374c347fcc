/*
 * Shares an item from a picture channel to several platforms through ShareManager, using two
 * flows. In the download flow an entry point creates a ShareHandler and starts an ImageLoadThread.
 * The thread fetches the first image url, stores the decoded bitmap in shareBitmap and posts a
 * what code. The handler maps that code to a platform name and shares the ShareInfo that
 * buildShareParams makes. buildShareParams renders a channel-specific layout into an image when it
 * can, and otherwise falls back to a "default" card. The other entry points build a ShareInfo
 * directly and share at once, with no download.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;

/**
 * 美女分享
 */
@NBSInstrumented
public class BeautyShareUtil extends BaseShareUtil {
    /**
     * Written by ImageLoadThread before it posts its message, and read by buildShareParams in the
     * handler; while it is null, every picture layout is skipped and the share takes the "default"
     * path.
     */
    Bitmap shareBitmap = null;
    /**
     * Recreated before each download thread starts; the no-argument Handler binds to the calling
     * thread's Looper, so these entry points must run on a thread that has one, and handleMessage
     * runs there.
     */
    ShareHandler shareHandler;
    /**
     * What codes carried from ImageLoadThread to ShareHandler, where each one selects a platform
     * name.
     */
    final int TYPE_SINA = 1;
    final int TYPE_QZONE = 2;
    final int TYPE_TENCENT_QQ = 3;
    final int TYPE_WECHAT = 4;
    final int TYPE_WECHAT_CIRCLE = 5;
    final int TYPE_ALIPAY = 6;
    /**
     * Read by buildShareParams to choose which layout, if any, is rendered into the shared image.
     */
    String channelId2;

    public BeautyShareUtil(Context context, String docUrl, String plainShareWords, String richShareTitle, ArrayList<String> imgArr, String shareId, Channel channel, StatisticUtil.StatisticPageType pageType) {
        super(context, docUrl, plainShareWords, richShareTitle, imgArr, shareId, pageType, BaseShareUtil.ArticleType.beauty, null, channel, null, null, null);
        // channel must be non-null, since its id is read at once.
        channelId2 = channel.getId();
    }

    @Override
    public void prepareShare() {
        // The handler has to exist before the thread starts, because the thread posts to it when
        // it is done.
        shareHandler = new ShareHandler();
        // Tagged TYPE_SINA, so ShareHandler shares to "sina" after the download; imageUrls must
        // hold at least one entry or get(0) throws.
        ImageLoadThread imageLoadThread = new ImageLoadThread(imageUrls.get(0), TYPE_SINA);
        imageLoadThread.start();
        recordStatistic("swb");
    }

    @Override
    public void loadShareImage() {
        // Shares at once to "tenqz" with no download, sending the full imageUrls list and a title
        // shortened by truncateTitle.
        ShareManager.getInstance().setPlatform("tenqz", (Activity) context);//设置分享平台
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");//分享扩展信息
        shareInfo.setArticleType(articleType);//文章、视频、等类型
        shareInfo.setTitle(truncateTitle(content));//分享标题
        shareInfo.setContent(title);//分享内容
        shareInfo.setUrl(url);//分享链接
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);//是否能分享
        shareInfo.setImageUrls(imageUrls);//多张图片
        ShareManager.getInstance().share(
                shareInfo,
                new ShareResultListener(context, "tenqz", needLogin)
        );
        recordStatistic("qzone");
    }

    @Override
    public void shareToWeixin() {
        shareHandler = new ShareHandler();
        // Tagged TYPE_TENCENT_QQ, so after the download ShareHandler shares to "tenqq".
        ImageLoadThread imageLoadThread = new ImageLoadThread(imageUrls.get(0), TYPE_TENCENT_QQ);
        imageLoadThread.start();
        recordStatistic("qq");
    }

    @Override
    public void shareLocal() {
        super.shareLocal();
    }

    @Override
    public void shareByDefaultSms() {
        super.shareByDefaultSms();
    }

    @Override
    public void shareToWeibo() {
        shareHandler = new ShareHandler();
        // Tagged TYPE_ALIPAY, so ShareHandler shares to "zfb"; unlike the other download paths,
        // this one records no statistic.
        ImageLoadThread imageLoadThread = new ImageLoadThread(imageUrls.get(0), TYPE_ALIPAY);
        imageLoadThread.start();

    }

    @Override
    public void shareWithLogin(boolean flag) throws Exception {
        // Both branches wait for the first image to download; true reaches "wxchat" through
        // TYPE_WECHAT and false reaches "wxcircle" through TYPE_WECHAT_CIRCLE.
        if (flag) {//分享到微信好友
            shareHandler = new ShareHandler();
            ImageLoadThread imageLoadThread = new ImageLoadThread(imageUrls.get(0), TYPE_WECHAT);
            imageLoadThread.start();

            recordStatistic("wxgf");
        } else {//分享到微信朋友圈
            shareHandler = new ShareHandler();
            ImageLoadThread imageLoadThread = new ImageLoadThread(imageUrls.get(0), TYPE_WECHAT_CIRCLE);
            imageLoadThread.start();
            recordStatistic("wxcf");
        }
    }

    /**
     * 构建美女分享中间图片
     */
    private View buildBeautyView(Context context, Bitmap imageUrlBitmap) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_beauty_image, null);
        ImageView bottom_share_iv = (ImageView) view.findViewById(R.id.share_beauty_bottom_image);
        Bitmap beauty_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        bottom_share_iv.setImageBitmap(beauty_bottom);
        ImageView content_share_iv = (ImageView) view.findViewById(R.id.share_beauty_content_image);
        // The content image is fixed at 680 pixels wide, with the height following the bitmap's
        // aspect ratio; for example, a 1000x1500 bitmap gives 680x1020.
        int height = (int) (680.0 * imageUrlBitmap.getHeight() / imageUrlBitmap.getWidth());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(680, height);
        content_share_iv.setLayoutParams(params);
        content_share_iv.setImageBitmap(imageUrlBitmap);
        return view;
    }

    /**
     * 构建段子分享视图
     */
    private View buildDzView(Context context, String text, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image, null);
        ImageView share_dz_bottom_iv = (ImageView) view.findViewById(R.id.share_dz_bottom_image);
        Bitmap beauty_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        share_dz_bottom_iv.setImageBitmap(beauty_bottom);

        ImageView head_share_iv = (ImageView) view.findViewById(R.id.share_dz_head_image);
        // The head defaults to the bottom bitmap and is replaced only for the funny and phil
        // channels, the only ones for which buildShareParams calls this.
        Bitmap head_bottom = beauty_bottom;
        if (ChannelId.funny.toString().equals(channelId)) {
            head_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_dz_head);
        } else if (ChannelId.phil.toString().equals(channelId)) {
            head_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_phil_head);
        }
        head_share_iv.setImageBitmap(head_bottom);
        TextView content_share_tv = (TextView) view.findViewById(R.id.share_dz_content_text);
        content_share_tv.setText(text);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        content_share_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        return view;
    }

    /**
     * 构建段子分享视图
     */
    private View buildDzImageView(Context context, String text, Bitmap imageUrlBitmap, String channelId) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image2, null);
        ImageView share_dz_bottom_iv = (ImageView) view.findViewById(R.id.share_dz_bottom_image1);
        Bitmap beauty_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        share_dz_bottom_iv.setImageBitmap(beauty_bottom);
        ImageView head_share_iv = (ImageView) view.findViewById(R.id.share_dz_head_image1);
        Bitmap head_bottom = beauty_bottom;
        if (ChannelId.funny.toString().equals(channelId)) {
            head_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_dz_head);
        } else if (ChannelId.phil.toString().equals(channelId)) {
            head_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_phil_head);
        }
        head_share_iv.setImageBitmap(head_bottom);
        TextView content_share_tv = (TextView) view.findViewById(R.id.share_dz_content_text1);
        // Empty or null text hides the caption, leaving the head, the picture and the bottom
        // image.
        if (TextUtils.isEmpty(text)) {
            content_share_tv.setVisibility(View.GONE);
        } else {
            content_share_tv.setText(text);
        }
        content_share_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //设置内容图片
        ImageView content_share_iv = (ImageView) view.findViewById(R.id.share_dz_content_image1);
        // The bitmap itself is rescaled to 628 pixels wide, keeping its aspect; for example,
        // 800x500 gives 628x392, because 392.5 is truncated.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(imageUrlBitmap, 628, (int) (628.0 * imageUrlBitmap.getHeight() / imageUrlBitmap.getWidth()), true);
        content_share_iv.setImageBitmap(scaleBitmap);
        return view;
    }

    /**
     * 构建萌宠分享视图
     */
    private View buildPetView(Context context, Bitmap imageUrlBitmap) {
        // Reuses buildDzImageView's share_dz_image2 layout, but always hides the caption and uses
        // the pet head image.
        View view = LayoutInflater.from(context).inflate(R.layout.share_dz_image2, null);
        ImageView share_dz_bottom_iv = (ImageView) view.findViewById(R.id.share_dz_bottom_image1);
        Bitmap beauty_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_image_bottom);
        share_dz_bottom_iv.setImageBitmap(beauty_bottom);
        TextView content_share_tv = (TextView) view.findViewById(R.id.share_dz_content_text1);
        content_share_tv.setVisibility(View.GONE);
        ImageView head_share_iv = (ImageView) view.findViewById(R.id.share_dz_head_image1);
        Bitmap head_bottom = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.share_pet_head);
        head_share_iv.setImageBitmap(head_bottom);

        //设置内容图片
        ImageView content_share_iv = (ImageView) view.findViewById(R.id.share_dz_content_image1);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(imageUrlBitmap, 628, (int) (628.0 * imageUrlBitmap.getHeight() / imageUrlBitmap.getWidth()), true);
        content_share_iv.setImageBitmap(scaleBitmap);
        return view;
    }

    /**
     * Called from ShareHandler after the download thread has posted, so shareBitmap holds whatever
     * that thread stored or its earlier value.
     */
    private ShareInfo buildShareParams() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);
        shareInfo.setSource(extraParam);
        shareInfo.setHideImage(fromNotification);//是否隐藏图片
        View view = null;
        // For funny and phil, an empty first url gives a text-only card, and a non-gif first url
        // with a bitmap gives a picture card; a gif url or a missing bitmap leaves view null.
        if(ChannelId.funny.toString().equals(channelId2) || ChannelId.phil.toString().equals(channelId2)){
            if(imageUrls != null && imageUrls.size() > 0) {
                if(TextUtils.isEmpty(imageUrls.get(0))) {//文字分享
                    view = buildDzView(context, content, channelId2);
                }else if(!TextUtils.isEmpty(imageUrls.get(0)) && !imageUrls.get(0).contains(".gif") && shareBitmap != null) {//静图分享
                    view = buildDzImageView(context, content, shareBitmap, channelId2);
                }
            }
        }else if(ChannelId.lady.toString().equals(channelId2) && shareBitmap != null){
            view = buildBeautyView(context, shareBitmap);
        }else if(ChannelId.mangod.toString().equals(channelId2) && shareBitmap != null){
            view = buildBeautyView(context, shareBitmap);
        }else if(ChannelId.pet.toString().equals(channelId2) && shareBitmap != null){
            view = buildPetView(context, shareBitmap);
        }
        // A rendered view is sent as a captured image marked "image"; with no view the share
        // becomes a "default" card with title, text and the remaining image urls.
        if (view != null) {
            shareInfo.setExtra("image");
            shareInfo.setThumbnail(ShareImageUtil2.captureView(view));
        } else {
            shareInfo.setExtra("default");
            shareInfo.setArticleType(BaseShareUtil.ArticleType.beauty);
            shareInfo.setTitle(truncateTitle(content));//设置分享综合标题
            shareInfo.setContent(title);//设置分享详细内容
            ArrayList<String> shareUrls = imageUrls;
            // For example, [a, b, c] sends [b, c] and [a] sends an empty list; a null list is
            // passed on unchanged.
            if(imageUrls != null && !imageUrls.isEmpty()) {
                // A copy leaves out the first url, so the imageUrls field keeps it for later shares.
                shareUrls = new ArrayList<String>(imageUrls.subList(1, imageUrls.size()));
            }
            shareInfo.setImageUrls(shareUrls);
        }
        // The link is set on both the image path and the default path.
        shareInfo.setUrl(url);//设置分享链接
        return shareInfo;
    }

    class ShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's Looper thread; each of the five handled codes sets the
            // platform before sharing, and any other code shares nothing.
            switch (msg.what) {
                case TYPE_SINA:
                    ShareManager.getInstance().setPlatform("sina", (Activity) context);
                    ShareManager.getInstance().share(buildShareParams(), new ShareResultListener(context, "sina", needLogin));
                    break;
                case TYPE_TENCENT_QQ:
                    ShareManager.getInstance().setPlatform("tenqq", (Activity) context);
                    ShareManager.getInstance().share(buildShareParams(), new ShareResultListener(context, "tenqq", needLogin));
                    break;
                case TYPE_WECHAT:
                    ShareManager.getInstance().setPlatform("wxchat", (Activity) context);
                    ShareManager.getInstance().share(buildShareParams(), new ShareResultListener(context, "wxchat", needLogin));
                    break;
                case TYPE_WECHAT_CIRCLE:
                    ShareManager.getInstance().setPlatform("wxcircle", (Activity) context);
                    ShareManager.getInstance().share(buildShareParams(), new ShareResultListener(context, "wxcircle", needLogin));
                    break;
                case TYPE_ALIPAY:
                    ShareManager.getInstance().setPlatform("zfb", (Activity) context);
                    ShareManager.getInstance().share(buildShareParams(), new ShareResultListener(context, "zfb", needLogin));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One-shot worker that downloads url, decodes it into shareBitmap and posts shareType to
     * shareHandler, which must already exist.
     */
    @NBSInstrumented
    class ImageLoadThread extends Thread {
        private String url;
        int shareType;

        public ImageLoadThread(String url, int shareType) {
            this.url = url;
            this.shareType = shareType;
        }

        @Override
        public void run() {
            InputStream is = null;
            // An empty url posts the message at once and downloads nothing.
            if (url.equals("")) {
                shareHandler.sendEmptyMessage(shareType);
                return;
            }
            try {
                OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
                Request request = new Request.Builder().
                        url(url).
                        build();
                Call call;
                if (httpClient instanceof OkHttpClient) {
                    call = NBSOkHttp3Instrumentation.newCall(httpClient, request);
                } else {
                    call = httpClient.newCall(request);
                }
                // execute() blocks until the response arrives, which is why the request runs on
                // this worker and not on the handler's thread.
                Response response = call.execute();
                is = response.body().byteStream();
                // If decoding returns null, buildShareParams treats the result as a missing
                // picture.
                shareBitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
                shareHandler.sendEmptyMessage(shareType);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // A network or decode failure is printed and the message posted all the same, so the
                // share goes on without the picture, by the "default" path of buildShareParams.
                e.printStackTrace();
                shareHandler.sendEmptyMessage(shareType);
            } finally {
                // The stream is closed whether or not the download succeeded, and a failure to
                // close is ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
            super.run();
        }
    }
    private String truncateTitle(String str) {
        // Null or empty input falls back to a string resource; input longer than 20 characters
        // keeps the first 20 plus "...", so 25 characters become 23, and exactly 20 is kept
        // unchanged.
        if (TextUtils.isEmpty(str)) {
            str = context.getString(R.string.share_text_from_default);
        } else {
            if (str.length() > 20) {
                str = str.substring(0, 20) + "...";
            }
        }
        return str;
    }

    /**
     * 美女段子萌宠属于图片
     */
    public static boolean isSupportedChannel(String channelId) {
        // True only for the five channel ids that buildShareParams renders layouts for; null or
        // empty gives false.
        return !TextUtils.isEmpty(channelId) && (ChannelId.funny.toString().equals(channelId) || ChannelId.lady.toString().equals(channelId) || ChannelId.mangod.toString().equals(channelId)
                || ChannelId.pet.toString().equals(channelId) || ChannelId.phil.toString().equals(channelId));
    }
    @Override
    public void shareToQq() {
        // Shares at once to "life" with no download, using the untruncated content as title and
        // the full imageUrls list.
        ShareManager.getInstance().setPlatform("life", (Activity) context);//设置分享平台
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");//分享扩展信息
        shareInfo.setArticleType(articleType);//文章、视频、等类型
        shareInfo.setTitle(content);//分享标题
        shareInfo.setContent(title);//分享内容
        shareInfo.setUrl(url);//分享链接
        shareInfo.setTag(customText);
        shareInfo.setEnabled(sharable);//是否能分享
        shareInfo.setImageUrls(imageUrls);//多张图片
        ShareManager.getInstance().share(
                shareInfo,
                new ShareResultListener(context, "life", needLogin) {

                }
        );
    }

    @Override
    public void shareToQzone() {
        // The same direct flow for "dingding", without the tag or enabled flag, and it records
        // "dingd".
        ShareManager.getInstance().setPlatform("dingding", (Activity) context);//设置分享平台
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");//分享扩展信息
        shareInfo.setArticleType(articleType);//文章、视频、等类型
        shareInfo.setTitle(content);//分享标题
        shareInfo.setContent(title);//分享内容
        shareInfo.setUrl(url);//分享链接
        shareInfo.setImageUrls(imageUrls);//多张图片
        ShareManager.getInstance().share(
                shareInfo,
                new ShareResultListener(context, "dingding", needLogin) {

                }
        );
        recordStatistic("dingd");
    }

    @Override
    public void shareToCopyLink() {
        // A direct share to "wxprogram" that also passes the source and the hide-image flag, as
        // buildShareParams does.
        ShareManager.getInstance().setPlatform("wxprogram", (Activity) context);//设置分享平台
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setExtra("default");//分享扩展信息
        shareInfo.setArticleType(articleType);//文章、视频、等类型
        shareInfo.setTitle(content);//分享标题
        shareInfo.setContent(title);//分享内容
        shareInfo.setUrl(url);//分享链接
        shareInfo.setImageUrls(imageUrls);//多张图片
        shareInfo.setSource(extraParam);
        shareInfo.setHideImage(fromNotification);//是否隐藏图片
        ShareManager.getInstance().share(
                shareInfo,
                new ShareResultListener(context, "wxprogram", needLogin) {

                }
        );
        recordStatistic("smallcx");
    }
}
