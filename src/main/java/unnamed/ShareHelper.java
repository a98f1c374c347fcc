/*
 * Wraps one share utility object, chosen by the constructor and stored in shareUtil, and routes
 * each share action to it. The share methods first write a tag id and source id onto that object
 * and then call one of its share operations. showDialog turns integer action ids from a
 * ShareActionListener into those method calls. The "more" action opens a bottom sheet that lists
 * the installed activities accepting plain-text ACTION_SEND, and starts the chosen one with the
 * title and link. Failures on the WeChat paths post a string resource id to an optional
 * ShareMessageHandler.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.share.BaseShareUtil.ArticleType;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.TagId;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.UserCreditManager.CreditType;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import com.tencent.tauth.Tencent;

public class ShareHelper {
	/**
	 * Every constructor assigns this field. Most methods call it without a null check; only
	 * setText2 and setLoading check for null first.
	 */
	protected BaseShareUtil shareUtil = null;
	protected String title;
	/**
	 * Serves as the fallback sourceId in the share methods. It is set only by setUrl, so it stays
	 * null until that is called.
	 */
	protected String url;
	protected IWXAPI wxApi = null;
	protected Tencent callbackHandler = null;
    /**
     * Only the constructors that take a handler set this field. Otherwise it stays null and
     * sendMessageWhat silently does nothing.
     */
    private ShareMessageHandler messageHandler = null;
    private String imagePath = null;
    public boolean enabled = false;

	/**
	 * Shares one comment of an article: the comment's text under the article's title and link.
	 */
	public static void shareComment(Context context, String title, CommentNewItemBean comment, Channel channel,
			String statisticId, String url) {
		// Passes a fresh handler and an empty picture list, and sets the statistic id before
		// show(context) runs.
		ShareDialog dialog = new ShareDialog(context, new ShareMessageHandler(context), url, title,
				comment.getComment_contents(), new ArrayList<String>(), comment.getComment_id(), channel,
				StatisticPageType.article);
		dialog.setShareId(statisticId);
		dialog.show(context);
	}

	public ShareHelper(Context context, Bitmap shareImg,ShareCallbackFactory callbackFactory) {
		// The title and url fields are left null with this constructor.
		shareUtil = new ShareDispatcher(context, shareImg, callbackFactory);
	}

	public ShareHelper(final Context context,final Bitmap image,final String title,final String url) {
		shareUtil = new ShareHelper2(context, image, title, url, null);
	}

	/**
	 * The messageHandler argument is stored for failure messages. A channel accepted by BeautyShareUtil gets the
	 * beauty utility. A null channel or any other channel falls through to ArticleShareUtil.
	 */
	public ShareHelper(Context context, ShareMessageHandler messageHandler,String title,String url,
                       String thumb_url, ArrayList<String> pics, String channelId, Channel channelBean,
                       StatisticUtil.StatisticPageType from) {
        super();
        this.messageHandler = messageHandler;
        // The null check short-circuits, so getId() is never called on a null channelBean.
        if (channelBean != null && BeautyShareUtil.isSupportedChannel(channelBean.getId())) {
            shareUtil = new BeautyShareUtil(context, title, url, thumb_url, pics, channelId, channelBean, from);
        } else {
            // The fallback passes ArticleType.beauty, a null tag id and an empty string as the
            // last argument.
            shareUtil = new ShareLauncher(context, title, url, thumb_url, pics, channelId, from, ArticleType.beauty, null, channelBean, "");
        }
	}

    public ShareHelper(Context context, ShareMessageHandler messageHandler,String title,String url,
                       String thumb_url, ArrayList<String> pics,String channelId,StatisticPageType from,ArticleType articleType,TagId tagid, Channel channelBean) {
        super();
        this.messageHandler = messageHandler;
        // Same as the fallback branch above, except the caller supplies the article type and tag
        // id.
        shareUtil=new ShareLauncher(context, title, url, thumb_url, pics, channelId, from, articleType, tagid, channelBean, "");
    }

    public ShareHelper(Context context, ShareMessageHandler messageHandler,String title,String url,
                       String thumb_url, ArrayList<String> pics,String channelId,StatisticPageType from,ArticleType articleType,TagId tagid, Channel channelBean,String sourceId,String sourceChannelId,String frompage) {
        super();
        this.messageHandler = messageHandler;
        // Adds sourceId, sourceChannelId and frompage, passed straight through to ShareLauncher.
        shareUtil=new ShareLauncher(context, title, url, thumb_url, pics, channelId, from, articleType, tagid, channelBean, sourceId,sourceChannelId,frompage);
    }

    public ShareHelper(Context context, ShareMessageHandler messageHandler,String title,String url,
                       String thumb_url, ArrayList<String> pics,String channelId,StatisticPageType from,ArticleType articleType,TagId tagid,Channel channelBean,String sourceId,String sourceChannelId, String fromPage, boolean isSharable,String reason) {
        super();
        this.messageHandler = messageHandler;
        // Also passes the sharable flag and the reason text through unchanged.
        shareUtil=new ShareLauncher(context, title, url, thumb_url, pics, channelId, from, articleType, tagid,channelBean, sourceId,sourceChannelId,fromPage,isSharable,reason);
    }

    public ShareHelper(Context context, ShareMessageHandler messageHandler,String title,String url,
                       String thumb_url, ArrayList<String> pics,String channelId,StatisticPageType from,ArticleType articleType,String sourceChannelId) {
        super();
        this.messageHandler = messageHandler;
        // Passes null for both tag id and channel, and puts sourceChannelId in the last slot.
        shareUtil=new ShareLauncher(context, title, url, thumb_url, pics, channelId, from, articleType, null, null, sourceChannelId);
    }

	protected Dialog createDialog(Context context, OnCancelListener onCancelListener, ShareActionListener listener) {
		return null;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAutoDismiss(boolean needLogin) {
		// Copies the argument straight into shareUtil.needLogin. Nothing in this class dismisses a
		// dialog.
		shareUtil.needLogin = needLogin;
	}

	public void setText2(String text2) {
		// A null or empty text is ignored, so any custom text set earlier is kept.
		if (shareUtil != null && !TextUtils.isEmpty(text2)) {
			shareUtil.setCustomText(text2);
		}
	}


    /**
     * 分享按钮是否具备点击事件
     */
	public void setLoading(boolean enable) {
		if (shareUtil != null) {
			shareUtil.setSharable(enable);
		}
	}

    /**
     * 弹出分享框
     */
	public void showDialog(Context context) {
		// Each action id selects one method. For example, ids 1 and 2 both call
		// shareToWechatFriends, with true and false. Unknown ids fall to default and do nothing.
		// These calls pass no varargs, so params is an empty array rather than null, and sourceId
		// becomes this.url.
		final Dialog dialog = createDialog(context, null, new ShareActionListener() {
			public void onActionSelected(int type) {
                switch (type) {
                case 11:
                    shareToTimeline();
                    break;
                case 12:
                    shareToFavorite();
                    break;
                case 5:
                    shareToQzone();
                    break;
                case 7:
                    showMoreDialog(context);
                    break;
                case 8:
                    copyLink(context);
                    break;
                case 6:
                    shareLocalImage();
                    break;
                case 0:
                    shareArticle();
                    break;
                case 15:
                    shareToWechatCircle();
                    break;
                case 1:
                    shareToWechatFriends(true);
                    break;
                case 2:
                    shareToWechatFriends(false);
                    break;
                case 14:
                    shareWebPage();
                    break;
                case 4:
                    shareToWeibo();
                    break;
                case 3:
                    shareDefault();
                    break;
                default:
                    break;
				}
			}

		});
		// Shows whatever dialog createDialog returned, after the action listener has been attached
		// to it.
		dialog.show();
		
	}



    protected void shareDefault() {
        shareUtil.shareLocal();
    }

    /**
     * 分享到微信朋友圈
     */
    protected void shareToTimeline() {
        // Overwrites sourceId with this.url on every call, replacing any value set by an earlier
        // share.
        shareUtil.sourceId = this.url;
        shareUtil.shareToWeixin();
    }

    /**
     * 分享到qq
     */
    protected void shareToFavorite() {
        // Same sourceId reset as above, then hands off to shareUtil.shareToQq().
        shareUtil.sourceId = this.url;
        shareUtil.shareToQq();
    }

    public void shareArticle(String...params) {
        // params is null only if a caller passes null explicitly; then tagId and sourceId stay
        // untouched. ("t1") sets tagId to t1 and sourceId to url. ("t1","s1") sets both from the
        // arguments. An empty array leaves tagId alone and sets sourceId to url.
        if(params!=null){
            if(params.length>=1){
                shareUtil.tagId =params[0];
            }
            if(params.length>=2){
                shareUtil.sourceId =params[1];
            }else{
                shareUtil.sourceId =this.url;
            }
        }
        shareUtil.prepareShare();
    }
    //分享原本h5页面
    public void shareWebPage(String...params) {
        // Same argument handling as shareArticle; only the final shareUtil call differs.
        if(params!=null){
            if(params.length>=1){
                shareUtil.tagId =params[0];
            }
            if(params.length>=2){
                shareUtil.sourceId =params[1];
            }else{
                shareUtil.sourceId =this.url;
            }
        }
        shareUtil.shareToQzone();
    }

    public void shareToWeibo() {
        shareUtil.sourceId = this.url;
        // Sets sourceId from url before shareUtil.loadShareImage() runs.
        shareUtil.loadShareImage();
    }

    public void shareToQzone() {
        shareUtil.sourceId = this.url;
        // Sets sourceId from url before shareUtil.shareToWeibo() runs.
        shareUtil.shareToWeibo();
    }

    /**
     * 分享短信
     */
    public void shareImageUrl(final String message) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one. The SMS share then runs on a later loop pass instead of inline.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                shareUtil.shareBySms(message);
            }
        });
    }

    /**
     * 分享短信
     */
    private void shareLocalImage() {
        // Same deferred posting as shareImageUrl, but with no message argument.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                shareUtil.shareByDefaultSms();
            }
        });
    }
    public void shareToWechatFriends(boolean isArticle,String...params) {
        if(params!=null) {
            if (params.length >= 1) {
                shareUtil.tagId = params[0];
            }
            if (params.length >= 2) {
                shareUtil.sourceId = params[1];
            } else {
                shareUtil.sourceId = this.url;
            }
        }
        // Any exception from shareWithLogin is caught here. The stack trace is printed and the
        // failure string id goes to messageHandler.
        try {
            shareUtil.shareWithLogin(isArticle);
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageWhat(R.string.weixin_share_content_fail);
        }
    }

    public void shareToWechatCircle(String...params) {
        if(params!=null) {
            if (params.length >= 1) {
                shareUtil.tagId = params[0];
            }
            if (params.length >= 2) {
                shareUtil.sourceId = params[1];
            } else {
                shareUtil.sourceId = this.url;
            }
        }
        // Same catch-and-report as shareToWechatFriends, with the same failure string.
        try {
            shareUtil.shareToCopyLink();
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageWhat(R.string.weixin_share_content_fail);
        }
    }

    public void sendMessageWhat(final int resourceId) {
        if( messageHandler!=null){
            // The resource id becomes Message.what, so the handler has to read what to find the
            // string to show.
            Message message = messageHandler.obtainMessage(resourceId);
            messageHandler.sendMessage(message);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyLink(Context context) {
        // Newer platforms use the framework ClipboardManager with a labelled ClipData; older ones
        // use the text-only android.text version. Both copy shareUtil.url with tracking parameters
        // appended, not this.url.
        if(DeviceInfo.isHoneycombOrLater()){
            ClipboardManager aManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData aData = ClipData.newPlainText("分享地址", new ShareDispatcher2().appendTrackingParams(shareUtil.url));
            aManager.setPrimaryClip(aData);
        }else{
            android.text.ClipboardManager cm = (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);
            cm.setText(new ShareDispatcher2().appendTrackingParams(shareUtil.url));
        }
        // The toast shows after either branch, whatever platform version is running.
        Toast.makeText(context, R.string.has_copyto_clip, Toast.LENGTH_SHORT).show();
    }

    private void showMoreDialog(Context context) {
        Dialog dialog = createShareDialog(context);
        dialog.show();
    }

    private Dialog createShareDialog(final Context context) {
        // createShareDialog shows the dialog itself, before its window content and layout are set.
        final Dialog dialog = new Dialog(context,R.style.shareDialogTheme);	
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Full width and content height, combined with bottom gravity below, make the dialog a
        // sheet along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                         WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.more_share_layout);
        window.setGravity(Gravity.BOTTOM);
        
        TextView titleTextView = (TextView)window.findViewById(R.id.share_title);
        titleTextView.setText(getShareTitle(context));
        
        GridView gridView = (GridView) window.findViewById(R.id.share_grid);
        ShareAppAdapter adapter = new ShareAppAdapter(context);
        // The grid's items are every activity the package manager reports for plain-text
        // ACTION_SEND.
        adapter.setItems(queryShareTargets(context));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Enter and exit calls bracket the whole handler body for the action
                // instrumentation.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Credit is added on every tap, before the target app is launched.
                UserCreditManager.addCredit(context, CreditType.addbyshareurl, shareUtil.url);
                ResolveInfo resolveInfo = (ResolveInfo)parent.getAdapter().getItem(position);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // An explicit component opens only the tapped app, with no system chooser in
                // between.
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
                                                      resolveInfo.activityInfo.name));
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getShareText(context));
                // Starting an activity from a Context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The sheet closes after the launch request, so one tap both shares and dismisses.
                dialog.dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        	
        });
        View cancelButton = window.findViewById(R.id.dlg_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
        	
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cancel only dismisses; no credit is added and nothing is launched.
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
            
        });
        return dialog;
    }
    
    private String getShareTitle(Context context) {
        return shareUtil.title;
    }

    private String getShareText(Context context) {
        // With title "A" and url "u", this gives "A u" followed directly by the from_ifeng_news
        // string, with no separator added before it.
        String ret = shareUtil.title + " " + shareUtil.url;
        ret += context.getString(R.string.from_ifeng_news);
        return ret;
    }
    
    private List<ResolveInfo> queryShareTargets(Context context) {
        List<ResolveInfo> ret = new ArrayList<ResolveInfo>();
        // Matches the intent that createShareDialog sends: ACTION_SEND, DEFAULT category and
        // text/plain type.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        PackageManager pm = context.getPackageManager();
        // The empty list created above is replaced by the query result. Flags 0 applies no extra
        // filtering.
        ret = pm.queryIntentActivities(intent, 0);
        return ret;
    }
    
    /**
     * Caches the icon and label views of one grid cell so bindView skips findViewById after the
     * first bind.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView title;
    }
    public class ShareAppAdapter extends ListAdapter2<ResolveInfo> {
        public ShareAppAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int itemType) {
            return R.layout.share_app_item;
        }

        @Override
        protected void bindView(int position, View view) {
            // The first bind of a view creates the holder and stores it in the view tag. Later
            // binds of that recycled view reuse it.
            ViewHolder viewHolder = (ViewHolder)view.getTag();
            if(viewHolder == null) {
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView)view.findViewById(R.id.share_app_icon);
                viewHolder.title = (TextView)view.findViewById(R.id.share_app_name);
                view.setTag(viewHolder);
            }
            
            ResolveInfo resolveInfo = items.get(position);
            PackageManager pm = context.getPackageManager();
            // Icon and label are loaded from the package manager on every bind; nothing caches
            // them.
            viewHolder.icon.setImageDrawable(resolveInfo.loadIcon(pm));
            viewHolder.title.setText(resolveInfo.loadLabel(pm));
        }
    }

	/**
	 * The id passed in is the action id that showDialog switches on.
	 */
	public interface ShareActionListener {
		public void onActionSelected(int actionId);
	}

}
