/*
 * Backs an auto-complete dropdown with a list of strings that callers fill directly through the
 * public items field. The filter does no matching: it reports the current list and then tells
 * observers to redraw or to invalidate. getCount treats a list whose first entry is empty as
 * having no rows, and getView hides any row whose text is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends BaseAdapter implements Filterable{

	private Context context;
	public List<String> items;
	private AutoCompleteFilter filter;
	
	public AutoCompleteAdapter(Context context){
		this.context=context;
		items=new ArrayList<String>();
	}
	
	/**
	 * The count is 0 when items is null, empty, or starts with a null or empty string; for example
	 * ["", "a"] gives 0, while ["a", ""] gives 2 and its second row is hidden by getView.
	 */
	public int getCount() {
		return this.items == null ? 0 : (
				     this.items.size() == 0 ? 
				    		 0 : 
				    		 (TextUtils.isEmpty(items.get(0)) ? 0 : items.size()) );
	}

	public Object getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.auto_complete_layout, null);
		}
		TextView title=(TextView) view.findViewById(R.id.auto_complete_title);
		
		// Empty entries keep their row but collapse it; the else branch must set VISIBLE again, or
		// a reused view hidden earlier would stay hidden.
		if(TextUtils.isEmpty(items.get(position))){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			title.setText(items.get(position));
		}
		
		return view;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new AutoCompleteFilter();
		}
		return filter;
	}

	class AutoCompleteFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults result = new FilterResults();
			// The constraint is ignored. The result is the same list object, and a null list is
			// replaced here with an empty one.
			if (items == null) {
				items = new ArrayList<String>();
			}
			
			result.values = items;
			result.count = items.size();
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// A count of 0 invalidates the dropdown rather than refreshing it.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
	
	
}
