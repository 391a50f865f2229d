package torvonor.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.R;

/**
 * iOS-style action sheet: a column of items above a "取消" button, sliding in at the bottom of
 * the screen. Call builder() first, then addSheetItem() for each item, then show(). An item
 * closes the sheet and then calls its listener with its index (from 0). The cancel button, a
 * tap outside (if allowed) and Back cancel the sheet and run the setOnCanceled action.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

        final int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    protected final Context context;
    protected Dialog dialog;
    private LinearLayout lLayout_content;
    private final List<SheetItem> sheetItems = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        view.setMinimumWidth(dm.widthPixels);
        lLayout_content = view.findViewById(R.id.lLayout_content);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        txt_cancel.setOnClickListener(v -> dialog.cancel());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Runs onCanceled when the sheet is cancelled rather than closed by an item. */
    public ActionSheetDialog setOnCanceled(final Runnable onCanceled) {
        dialog.setOnCancelListener(d -> {
            if (onCanceled != null) {
                onCanceled.run();
            }
        });
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        int size = sheetItems.size();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < size; i++) {
            final int index = i;
            final SheetItem item = sheetItems.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(
                    (item.color == null ? SheetItemColor.Blue : item.color).colorRes));
            if (size == 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
            } else if (i == 0) {
                textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
            } else if (i == size - 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            } else {
                textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            }
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            textView.setOnClickListener(v -> {
                dialog.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(index);
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        lLayout_content.removeAllViews();
        setSheetItems();
        dialog.show();
    }
}
