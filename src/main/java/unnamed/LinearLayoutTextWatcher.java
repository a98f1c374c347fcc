/*
 * Adapts TextWatcher callbacks to a listener that receives the LinearLayout given at construction
 * instead of the text. This lets one listener tell several watched fields apart by their layouts.
 * Before-change and after-change events are forwarded, and onTextChanged is ignored.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

public class LinearLayoutTextWatcher implements TextWatcher {

    LinearLayout layout = null;
    TextChangeListener listener = null;

    public LinearLayoutTextWatcher(LinearLayout mLayout, TextChangeListener mListener) {
        layout = mLayout;
        listener = mListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A null listener turns every callback into a no-op.
        if(listener != null){
            listener.onBeforeTextChanged(layout);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(listener != null){
            listener.onAfterTextChanged(layout);
        }
    }

    public interface TextChangeListener {
        void onAfterTextChanged(LinearLayout layout);
        void onBeforeTextChanged(LinearLayout layout);
    }
}
