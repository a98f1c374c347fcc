package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a list of options (gender, education, job...), starting on the selected one.
 */
public class OptionDialog {

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option);
    }

    private final Context context;
    private final List<String> options;
    private String selected;
    private OnOptionSelectedListener listener;

    public OptionDialog(Context context, List<String> options) {
        this.context = context;
        this.options = options != null ? options : new ArrayList<String>();
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String[] items = options.toArray(new String[options.size()]);
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, options.indexOf(selected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = items[which];
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onOptionSelected(selected);
                        }
                    }
                })
                .show();
    }
}
