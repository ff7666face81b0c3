/*
 * Builds and shows a bottom-anchored dialog holding a vertical list of tappable text rows plus a
 * cancel row. The caller constructs it, calls build() to inflate the layout and create the dialog,
 * then chains the setters and addItem, and finally calls show(). show() turns the stored SheetItem
 * list into TextViews inside the content layout. build() must run before any setter or show(),
 * since those use the views and dialog it assigns. Item and cancel taps dismiss the dialog and
 * report through ItemClickListener and CancelListener.
 */
package com.welmenix.etc.base.view;

import android.app.Dialog;
import android.content.Context;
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

import com.welmenix.etc.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ios风格的对话框
 *
 */
public class ActionSheet {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    /**
     * Created by the first addItem call, so it stays null when no item was ever added; layoutItems
     * treats null and empty alike.
     */
    private List<SheetItem> items;
    /**
     * Default display read in the constructor; its width sets the sheet's minimum width and its
     * height caps the scroll area for long lists.
     */
    private Display display;
    /**
     * Chooses which row backgrounds layoutItems uses: with it set, no row gets a top-rounded
     * background.
     */
    private boolean hasHeader = false;
    /**
     * Optional; the cancel row checks it for null before calling it.
     */
    private CancelListener cancelListener;

    public ActionSheet(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public ActionSheet build() {

        View view = LayoutInflater.from(context).inflate(
                R.layout.picture_view_actionsheet, null);
        //设置最小宽度
        view.setMinimumWidth(display.getWidth());

        //get sheet context
        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        // The cancel row closes the dialog first and only then notifies the optional listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog消失
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        //define dialog style and set content view
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        // Bottom-left gravity with zero x and y offsets puts the sheet flush against the
        // bottom-left corner; with the full-display minimum width it spans the bottom of the
        // screen.
        Window dialogWindow = dialog.getWindow();
        //设置显示在左下角
        dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Like the other setters here, this uses a view or dialog created in build(), so it must be
     * called after build().
     */
    public ActionSheet setCancelTextColor(int color) {
        cancelView.setTextColor(color);
        return this;
    }

    public ActionSheet setCancelBold(boolean isBold){
        cancelView.getPaint().setFakeBoldText(isBold);
        return this;
    }

    public ActionSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Appends to the end and keeps duplicates; call order becomes row order and sets the index
     * given to the click listener. The color may be null, in which case the row is drawn blue.
     */
    public ActionSheet addItem(String item, SheetColor color,
                               ItemClickListener itemClickListener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new SheetItem(item, color, itemClickListener));
        return this;
    }

    /**
     * Creates one TextView per stored item and appends it to the content layout; returns at once
     * when no items were added.
     */
    private void layoutItems() {
        if (items == null || items.size() <= 0) {
            return;
        }
        int size = items.size();
        // With seven or more rows the scroll view is fixed at half the display height, e.g. 960 px
        // on a 1920 px tall display, so the remaining rows scroll.
        if (size >= 7) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                    .getLayoutParams();
            //设置ScrollView 高度。
            params.height = display.getHeight() / 2;
            scrollView.setLayoutParams(params);
        }
        // i runs from 1 to size, so the index passed to the listener is 1-based: the first added
        // item reports 1.
        for (int i = 1; i <= size; i++) {
            //获取itme值
            final int index = i;
            SheetItem sheetItem = items.get(i - 1);
            String textItem = sheetItem.label;
            //获取颜色
            SheetColor itemColor = sheetItem.color;
            final ItemClickListener listener = sheetItem.listener;

            TextView textView = new TextView(context);
            textView.setText(textItem);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);


            // Corners follow position: a lone row is fully rounded, or bottom-rounded under a
            // header. Without a header the first row is top-rounded, the last bottom-rounded and
            // the rest use the square middle piece. With a header every row but the last uses the
            // middle piece.
            if (size == 1) {
                if (hasHeader) {
                    //底部圆角layer-list
                    textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    //全部圆角backgroud.xml
                    textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                if (hasHeader) {
                    //无上方带圆角Button背景
                    if (i >= 1 && i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    //top | bottom | middle
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            // A null color falls back to Blue; each SheetColor's hex string is parsed into a color
            // int.
            if (itemColor == null) {
                textView.setTextColor(Color.parseColor(SheetColor.Blue.getHexValue()));
            } else {
                textView.setTextColor(Color.parseColor(itemColor.getHexValue()));
            }

            // 高度
            int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
            // Row height is 45 dp converted to pixels and rounded: at density 2.75, 45 × 2.75 +
            // 0.5 = 124.25, truncated to 124 px.
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            //点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener runs first, then the dialog is dismissed.
                    listener.onItemClick(index);
                    dialog.dismiss();
                }
            });
            //添加显示菜单
            contentLayout.addView(textView);
        }
    }

    /**
     * 显示
     */
    public void show() {
        // Items are laid out on every call, so the views from an earlier call are removed first.
        contentLayout.removeAllViews();
        layoutItems();
        // Shows the Dialog created by build(), so repeated show() calls reuse one dialog.
        dialog.show();
    }

    /**
     * Inner holder for one row's label, color and listener, read field by field in layoutItems.
     */
    public class SheetItem {
        String label;
        SheetColor color;
        ItemClickListener listener;

        public SheetItem(String label, SheetColor color,
                         ItemClickListener listener) {
            this.label = label;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * Each constant carries a "#RRGGBB" string that layoutItems passes to Color.parseColor.
     */
    public enum SheetColor {
        Blue("#1DB0F1"), Red("#FD4A2E"), Black("#4a4a4a"), Gray("#c4c2c4");

        private String hexValue;

        private SheetColor(String hexValue) {
            this.hexValue = hexValue;
        }

        public String getHexValue() {
            return hexValue;
        }
    }

    public interface ItemClickListener {
        /**
         * Item的点击监听器
         *
         * @param which 点击的位置
         */
        void onItemClick(int which);
    }

    public interface CancelListener {
        /**
         * 取消监听器
         */
        void onCancel();
    }


    /**
     * May be set before or after build(); the cancel click handler reads the field when the click
     * happens.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
