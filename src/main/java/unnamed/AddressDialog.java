package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for an address: the province and the district in it.
 */
public class AddressDialog {

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String district);
    }

    private final Context context;
    private String province;
    private String district;
    private OnAddressSelectedListener listener;

    public AddressDialog(Context context) {
        this.context = context;
    }

    /** The address the dialog starts with. */
    public void setAddress(String province, String district) {
        this.province = province;
        this.district = district;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        final EditText provinceInput = new EditText(context);
        provinceInput.setSingleLine(true);
        provinceInput.setText(province);
        final EditText districtInput = new EditText(context);
        districtInput.setSingleLine(true);
        districtInput.setText(district);
        content.addView(provinceInput);
        content.addView(districtInput);
        new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        province = provinceInput.getText().toString().trim();
                        district = districtInput.getText().toString().trim();
                        if (listener != null) {
                            listener.onAddressSelected(province, district);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
