/*
 * Lists game sections; each row shows a title, an optional more link and a GridView backed by its
 * own PopularizeAdapter. setSections copies the sections and builds one adapter per section, so
 * the two lists share indexes and getView picks the grid adapter by position. getPopularizeIdSets
 * walks those adapters to build the game-id-to-cell-id map that DownloadHandler.bind takes, and
 * refreshAdapters redraws every grid.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tortemex.android.games.activity.GameActivity;
import com.tortemex.android.games.activity.GameDetailActivity;
import com.tortemex.android.games.activity.PopularizeFragment;
import com.tortemex.android.games.activity.TabMainActivity;
import com.tortemex.android.games.bean.GamePopularize;
import com.tortemex.android.games.bean.GamesSection;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SectionAdapter extends BaseAdapter {
	private List<GamesSection> sections = new ArrayList<GamesSection>();
	/**
	 * Parallel to sections by index; getView relies on that.
	 */
	private List<PopularizeAdapter> adapters = new ArrayList<PopularizeAdapter>();
	private LayoutInflater inflater;
	private TabMainActivity activity;
	private PopularizeFragment fragment;
	
	public SectionAdapter(TabMainActivity activity, PopularizeFragment fragment) {
		this(activity, fragment, null);
	}
	
	public SectionAdapter(TabMainActivity activity, PopularizeFragment fragment, List<GamesSection> sections) {
		this.activity = activity;
		this.fragment = fragment;
		inflater = LayoutInflater.from(activity);
		setSections(sections);
	}
	

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSections(List<GamesSection> sections) {
		// The list is always replaced with a copy. With null input it stays empty while adapters
		// keep their old entries, but getCount then returns 0, so none of them is reached.
		// notifyDataSetChanged runs only for non-null input, and exceptions are swallowed.
		this.sections = new ArrayList<GamesSection>();
		try { 
			if(sections != null) {				
				this.sections.addAll(sections);
				adapters.clear();
				
				for(GamesSection section : sections) {					
					// 节点里的数据填充到gridView
					PopularizeAdapter adpter = new PopularizeAdapter(activity, fragment, section.popularizes);
					adapters.add(adpter);
				}
				notifyDataSetChanged();
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Maps each numeric gameId to the sequence numbers of every cell showing it across all
	 * sections: gameId "12" at sequence 3 in one section and 8 in another gives 12 mapped to {3,
	 * 8}. The spare set is stored only when get returned it as the default, which means the key is
	 * new, and it is then replaced with a fresh one.
	 */
	public SparseArray<Set<Integer>> getPopularizeIdSets() {
		SparseArray<Set<Integer>> idSets = new SparseArray<Set<Integer>>();
		Set<Integer> idSet = new HashSet<Integer>();
		int key;
		for (PopularizeAdapter adapter : adapters) {			
			for (GamePopularize gp : adapter.getPopularizes()) {				
				key = Integer.valueOf(gp.detail.gameId);
				Set<Integer> found = idSets.get(key, idSet);
				found.add(gp.sequenceNumber);
				// 新的键才放入当前集合，并准备下一个空集合
				if (found == idSet) {
					idSets.put(key, idSet);
					idSet = new HashSet<Integer>();
				}
			}
		}
		return idSets;
	}
	
	public void refreshAdapters() {
		for(PopularizeAdapter adapter : adapters) {
			adapter.refresh();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(activity, "games_layout_popularize_list_view_option"), null);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView.findViewById(ResourceUtils.getViewId(activity, "label"));
			viewHolder.more = (TextView) convertView.findViewById(ResourceUtils.getViewId(activity, "more"));
			viewHolder.gridView = (GridView) convertView.findViewById(ResourceUtils.getViewId(activity, "gridView"));
			convertView.setTag(viewHolder);
		}
		final GamesSection section = (GamesSection) getItem(position);
		int visibility = TextUtils.isEmpty(section.moreLink) ? View.GONE : View.VISIBLE;
		// 标题
		viewHolder.label.setText(section.title);
		// 更多
		viewHolder.more.setVisibility(visibility);
		// Listeners are reattached on each bind so a recycled row opens the category of the
		// section it now shows.
		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				Intent intent = new Intent(SectionAdapter.this.activity, GameActivity.class);
				intent.putExtra("GamesCategory", section.category);
				SectionAdapter.this.activity.startActivity(intent);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Setting the adapter on every bind swaps this section's grid data into a recycled row.
		viewHolder.gridView.setAdapter(adapters.get(position));
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// The item comes from this section's PopularizeAdapter, and its detail is passed
				// as a Parcelable extra.
				GamePopularize item = (GamePopularize)adapterView.getItemAtPosition(position);			
				if (item != null) {
					Intent intent = new Intent(SectionAdapter.this.activity, GameDetailActivity.class);				
			        intent.putExtra("GameDetail", (android.os.Parcelable) item.detail);
					SectionAdapter.this.activity.startActivity(intent);	
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		public TextView label;
		public TextView more;
		public GridView gridView;
	}

}
