package com.tortemex.news2.comment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.bean.CommentParamBean;

import java.util.HashMap;
import java.util.Map;

import unnamed.CommentPostCallback;
import com.tortemex.news2.util.CommentsManager;
import unnamed.DeviceInfo;
import unnamed.UserAccountStore;

/**
 * The bottom sheet for writing a comment or a reply. Arguments: "comment_param_bean"
 * (CommentParamBean: the document and, through its reply comment, the comment replied to),
 * "to_emoji", "ifeng.page.attribute.ref". The result reaches whichever listener the caller set.
 */
public class NormalCommentWriteFragment extends DialogFragment {

    public interface SendListener {
        void onStart();

        void onSuccess(CommentNewItemBean bean);

        void onFailure(int code, String message);
    }

    public interface ReplyListener {
        void onReplySubmitted(CommentNewItemBean newComment);

        void onReplyFailed(int type, String msg);

        void onReplyCancelled();
    }

    public interface OnCommentSendListener {
        void onCommentSent(CommentNewItemBean item);

        void onCommentFailed(int type, String info);

        void onCommentCancelled();
    }

    private SendListener sendListener;
    private ReplyListener replyListener;
    private OnCommentSendListener commentSendListener;
    private CommentParamBean paramBean;
    private EditText editText;
    private String cameraImagePath;
    private boolean sent = false;

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    public void setOnCommentSendListener(OnCommentSendListener listener) {
        this.commentSendListener = listener;
    }

    /** The file the camera writes the photo taken for this comment into. */
    public void setCameraImagePath(String path) {
        this.cameraImagePath = path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            paramBean = (CommentParamBean) getArguments().getSerializable("comment_param_bean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.normal_comment_write, container, false);
        editText = (EditText) root.findViewById(R.id.comment_write_edit);
        final View moreContainer = root.findViewById(R.id.comment_write_more_container);
        root.findViewById(R.id.comment_write_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChildFragmentManager().findFragmentById(R.id.comment_write_more_container) == null) {
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.comment_write_more_container, new CommentMoreFragment()).commit();
                }
                moreContainer.setVisibility(moreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        root.findViewById(R.id.comment_write_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText.requestFocus();
    }

    /** Asks for a link and adds it to the text. */
    public void onHyperlinkClicked() {
        if (getActivity() == null) {
            return;
        }
        final EditText linkInput = new EditText(getActivity());
        linkInput.setHint("http://");
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.comment_write_link)
                .setView(linkInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String link = linkInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(link)) {
                            editText.append(" " + link + " ");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void send() {
        final String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || paramBean == null) {
            return;
        }
        final String content = text.replaceAll("<", " ").replaceAll(">", " ");
        final CommentNewItemBean replyTo = paramBean.getNewReplyComment();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", content);
        params.put("docUrl", paramBean.getCommentUrl());
        params.put("docId", paramBean.getDocumentID());
        params.put("titleStr", paramBean.getTitleStr());
        params.put("linkUrl", paramBean.getLinkUrl());
        params.put("ext3", paramBean.getExt3());
        params.put("comment_verify", paramBean.getCommentVerify());
        params.put("type", paramBean.getArticleType());
        params.put("sub_id", paramBean.getWemediaId());
        params.put("sub_name", paramBean.getWemediaName());
        params.put("sub_type", paramBean.getWemediaType());
        if (!TextUtils.isEmpty(paramBean.getThemeJson())) {
            params.put("theme", paramBean.getThemeJson());
        }
        params.put("quoteId", replyTo != null ? replyTo.getComment_id() : null);
        params.put("isSync", "0");
        params.put("isTrends", "0");
        params.put("lon", DeviceInfo.getLongitude());
        params.put("lat", DeviceInfo.getLatitude());
        params.put("device_type", DeviceInfo.getDeviceType());
        params.put("userimg", UserAccountStore.getInstance().getString("thumbnails"));
        if (!TextUtils.isEmpty(cameraImagePath)) {
            params.put("img", cameraImagePath);
        }
        if (sendListener != null) {
            sendListener.onStart();
        }
        new CommentsManager().sendComment(params, new CommentPostCallback() {
            public void onStart() {
            }

            public void onProgress() {
            }

            public void onCancel() {
                notifyFailure(0, null);
            }

            public void onRejected() {
                notifyFailure(1, null);
            }

            public void onFail() {
                notifyFailure(2, null);
            }

            public void onSuccess() {
            }

            public void onSuccess(CommentItemBean item) {
                sent = true;
                CommentNewItemBean bean = new CommentNewItemBean();
                if (item != null) {
                    bean.setComment_id(item.getData().getComment_id());
                    bean.setUser_id(item.getGuid());
                }
                bean.setUname(UserAccountStore.getInstance().getString("nickname"));
                bean.setComment_contents(content);
                bean.setParents_comment_id(replyTo != null ? replyTo.getComment_id() : null);
                if (sendListener != null) {
                    sendListener.onSuccess(bean);
                }
                if (replyListener != null) {
                    replyListener.onReplySubmitted(bean);
                }
                if (commentSendListener != null) {
                    commentSendListener.onCommentSent(bean);
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    private void notifyFailure(int code, String message) {
        if (sendListener != null) {
            sendListener.onFailure(code, message);
        }
        if (replyListener != null) {
            replyListener.onReplyFailed(code, message);
        }
        if (commentSendListener != null) {
            commentSendListener.onCommentFailed(code, message);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!sent) {
            if (replyListener != null) {
                replyListener.onReplyCancelled();
            }
            if (commentSendListener != null) {
                commentSendListener.onCommentCancelled();
            }
        }
    }
}
