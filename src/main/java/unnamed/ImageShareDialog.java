/*
 * Presents a bottom-anchored share sheet for an image and turns each tapped entry into an integer
 * action code for the caller. createDialog inflates the image_share layout into a themed Dialog,
 * wires six share entries and a cancel entry, and returns the dialog without showing it. Each
 * share entry calls the ShareActionListener passed to createDialog, then the optional
 * ShareDoneListener, then dismisses. The done listener is a field read at click time, so
 * setShareDoneListener may be called before or after createDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ImageShareDialog extends ShareHelper {

	 /**
	  * Optional and null until setShareDoneListener runs; every share entry except cancel calls it
	  * after the action listener.
	  */
	 private ShareDoneListener shareDoneListener;

	/**
	 * Passes the bitmap and callback factory straight to ShareHelper and keeps no state of its
	 * own.
	 */
	public ImageShareDialog(Context context, Bitmap shareImgBitmap,ShareCallbackFactory callbackFactory) {
		super(context, shareImgBitmap, callbackFactory);
	}

	@Override
	public Dialog createDialog(Context context, DialogInterface.OnCancelListener onCancelListener,
			final ShareActionListener actionListener) {
		final Dialog dialog = new Dialog(context, R.style.shareDialogTheme);
		// Touching outside cancels the dialog, which runs onCancelListener; the handlers below
		// call dismiss instead, and Dialog.dismiss does not run the cancel listener.
		dialog.setCanceledOnTouchOutside(true);
		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
		}
		Window win = dialog.getWindow();
		// Zero decor padding plus a MATCH_PARENT width lets the sheet span the full screen width,
		// with its height sized to the layout and the window pinned to the bottom.
		win.getDecorView().setPadding(0, 0, 0, 0);
		win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		win.setContentView(R.layout.image_share);
		win.setGravity(Gravity.BOTTOM);

		// Each lookup expects image_share to contain the id; a missing one yields a null view, and
		// its setOnClickListener call below throws.
		TextView weiboShare = (TextView) win.findViewById(R.id.weibo_share);
		TextView tenqqShare = (TextView) win.findViewById(R.id.tenqq_share);
		TextView weixinShare = (TextView) win.findViewById(R.id.weixin_share);
		TextView weixinpyqShare = (TextView) win.findViewById(R.id.pengyou_share);
		TextView dlgCancel = (TextView) win.findViewById(R.id.dlg_cancel);

		TextView zfbShare = (TextView) win.findViewById(R.id.zfb_share);
		TextView smfdShare = (TextView) win.findViewById(R.id.life_share);

		weiboShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Uses the same action codes as ShareDialogWithAds for the same ids; ShareDispatcher
				// leads 0 to Weibo, 5 to Alipay, 11 to QQ, 12 to Alipay life, as image_share.xml labels them.
				actionListener.onActionSelected(0);
				// Runs after the action listener and before dismissal; the null check lets callers
				// go without a done callback.
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		tenqqShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				actionListener.onActionSelected(5);
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		
		zfbShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				actionListener.onActionSelected(11);
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		smfdShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				actionListener.onActionSelected(12);
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		
		weixinShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				actionListener.onActionSelected(1);
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		weixinpyqShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				actionListener.onActionSelected(2);
				if (shareDoneListener != null){
					shareDoneListener.onShareDone();
				}
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		dlgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses: neither the action listener nor the done listener runs,
				// and no cancel listener fires.
				NBSActionInstrumentation.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return dialog;
	}

	/**
	 * The handlers read the field on each click, so a listener set later still applies and null
	 * switches the callback off.
	 */
	public void setShareDoneListener(ShareDoneListener listener){
		this.shareDoneListener = listener;
	}

	public static interface ShareDoneListener {
		public void onShareDone();
	}
}
