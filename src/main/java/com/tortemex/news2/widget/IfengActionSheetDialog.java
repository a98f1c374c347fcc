/*
 * Builds and shows a bottom-anchored list dialog whose rows are added by callers as text, color
 * and click listener. Callers construct it, call build() to inflate the layout and create the
 * Dialog, optionally set cancel behaviour and rows, then call show(), which rebuilds the row views
 * from the stored SheetItem list each time. Each row tap reports its 1-based position to its
 * listener and dismisses the dialog. The cancel listener is fired by the cancel button and, if set
 * before build(), by the dialog's own cancel (back key or outside touch).
 */
package com.tortemex.news2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;

/**
 * 自定义底部弹出选择Dialog
 */
public class IfengActionSheetDialog {
    private Context context;
    /* 是否为第一个列表项也添加顶部间隔 */
    private boolean firstItemMargin = false;
    /**
     * Created only in build(), so setCancelable, setCanceledOnTouchOutside and show all require
     * build() to have run first.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Read when the cancel button is tapped, but captured into the dialog's cancel callback only
     * if it is already set when build() runs.
     */
    private OnSheetCancelListener cancelListener;
    /**
     * Created on the first addSheetItem call and kept across show() calls; rows are only ever
     * appended, never removed.
     */
    private List<SheetItem> sheetItems;
    /**
     * Its width sets the minimum width of the sheet, and its height caps the list at half the
     * screen when there are many rows.
     */
    private Display display;

    public IfengActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the sheet layout, wires the cancel button and places the dialog window at the
     * bottom-left with zero offset. Returns this for chaining.
     */
    public IfengActionSheetDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ifeng_action_sheet_dialog, null);
        // 获取自定义Dialog布局中的控件
        view.setMinimumWidth(display.getWidth());
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // The listener is looked up at tap time, so a listener set after build() still fires from
        // this button.
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (cancelListener != null)
                    cancelListener.onCancel();
                // dismiss() does not fire the dialog's OnCancelListener, so onCancel runs only
                // once for a cancel-button tap.
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.IfengActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus x = y = 0 pins the window flush to the bottom edge, and the minimum
        // width stretches it across the screen.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

        // Only registered if a listener exists at this moment, so setOnCancelListener must come
        // before build() for back-key and outside-touch cancels to report.
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelListener.onCancel();
                }
            });
        }

        return this;
    }

    public IfengActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IfengActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 添加选择列表项
     *
     * @param strItem
     *      选择列表项显示的内容
     * @param color
     *      选择列表项显示内容的字体颜色
     * @param listener
     *      监听Item的选择事件
     * @return 当前对话框
     */
    public IfengActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // Rows accumulate in the order added; their index plus one becomes the position passed to
        // onItemClick.
        if (sheetItems == null) {
            sheetItems = new ArrayList<SheetItem>();
        }
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * 初始化弹出Dialog,并设置选择列表项的样式
     */
    private void populateItems() {
        // Does nothing when no rows were added, leaving only the title and cancel views.
        if (sheetItems != null && sheetItems.size() > 0) {
            int size = sheetItems.size();
            /*
             * 高度设置规则：
             * 1.如果<选择列表项>超过6个,显示的高度为屏幕高度的一半
             * 2.如果<选择列表项>不足6个则让ScrollView自适应高度, 避免底部留空白
             */
            if (size >= 7) {
                // The branch is entered at 7 or more rows. For example, with 8 rows on a display
                // 1920 px tall the ScrollView is fixed at 960 px and scrolls. Below that, its
                // layout height is left alone.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            /* 逐个添加选择列表项 */
            for (int i = 1; i <= size; i++) {
                // 获取选择列表项的<显示内容>,<选择监听>,<显示内容的字体颜色>,
                // 并将其封装到SheetItem中
                SheetItem sheetItem = sheetItems.get(i - 1);

                String strItem = sheetItem.text;
                SheetItemColor color = sheetItem.color;
                final OnSheetItemClickListener listener = sheetItem.listener;

                TextView textView = new TextView(context);
                textView.setText(strItem);
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);

                // The row background follows the global night-mode flag as read at show time, not
                // at addSheetItem time.
                if (AppConfig.isNightMode) {
                    textView.setBackgroundColor(context.getResources().getColor(
                            R.color.main_tab_bg_night));
                } else {
                    textView.setBackgroundColor(context.getResources().getColor(
                            R.color.white));
                }

                // A null color falls back to the Gray constant.
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.Gray
                            .getName()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getName()));
                }

                // Converts 45 dp to pixels with rounding. At density 2.0, 2.0 × 45 + 0.5 = 90.5,
                // truncated to 90 px. This becomes the row height, not padding.
                final int mPadding = (int) (context.getResources().getDisplayMetrics().density * 45 + 0.5f);
                // 高度,宽度 若是dp则需要自己进行适配像素密度
                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mPadding);

                // 设置<每一列表项>间的垂直间隔
                if (firstItemMargin || i > 1) {
                    // A 1 px top margin lets the container background show through as a divider
                    // line. The first row gets it only when firstItemMargin is set.
                    itemParam.setMargins(0, 1, 0, 0);
                }

                textView.setLayoutParams(itemParam);
                // Copied into a final local so the click callback reports this row's 1-based
                // index, e.g. 1 for the first row.
                final int position = i;

                // 点击<选择列表项>项后：
                // 将<IfengActionSheetDialog> 对话框隐藏,执行各自<选择监听>事件
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The listener runs before the dismiss and must not be null, since it is
                        // called without a check.
                        listener.onItemClick(position);
                        dialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                /* 将选择列表项依次添加到Dialog中 */
                contentLayout.addView(textView);
            }
        }
    }

    /**
     * Clearing first keeps repeated show() calls from stacking duplicate rows, because
     * populateItems re-adds every stored item.
     */
    public void show() {
        contentLayout.removeAllViews();
        populateItems();
        dialog.show();
    }

    /**
     * 选择列表项的字体颜色
     */
    public enum SheetItemColor {
        /**
         * The hex string is handed to Color.parseColor when rows are built.
         */
        Gray("#5c5c5c");

        private String name;

        private SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are shared, so this changes the color of every later row that uses Gray,
         * including rows with a null color.
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 选择列表项点击事件接口
     * 重写onItemClick(int index)
     */
    public interface OnSheetItemClickListener {
        void onItemClick(int index);
    }

    /**
     * A plain holder read by populateItems. As an inner class, each instance keeps a reference to
     * its dialog.
     */
    public class SheetItem {
        String text;
        OnSheetItemClickListener listener;
        SheetItemColor color;

        public SheetItem(String title, SheetItemColor color, OnSheetItemClickListener listener) {
            this.text = title;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * 取消对话框监听接口
     * 取消对话框事件后执行相应方法onCancel()
     */
    public interface OnSheetCancelListener {
        void onCancel();
    }

    /**
     * Returns this for chaining. See the build() ordering note for when the dialog's own cancel
     * picks it up.
     */
    public IfengActionSheetDialog setOnCancelListener(
            OnSheetCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }
}
