/*
 * Shows the current choice in a text view and, on click, opens a dialog that lists the items, with
 * a search box that filters them by case-insensitive substring. setAdapter stores a SpinnerAdapter
 * for display and a parallel String array used both for filtering and for mapping a clicked item
 * back to its index, so the two must hold the same items in the same order. Clicking a row finds
 * its index in the array, notifies the listener if the index changed, updates the label and
 * discards the dialog. Replacing the adapter also discards any dialog, so the next click rebuilds
 * it from the new data.
 */
package cn.com.dranomex.sva.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.com.dranomex.sva.R;

import java.util.ArrayList;
import java.util.List;

public class FuzzyMatchSpinner extends FrameLayout {
	/**
	 * Built lazily on a click and set back to null after a row click or an adapter change, so the
	 * next click builds a fresh dialog.
	 */
	private Dialog mPopup;
	private String TAG = "FuzzyMatchSpinner";

	private TextView tvCheckValue;
	private EditText etKeyWords;
	private ListView lvResult;
	private SpinnerAdapter listAdapter;

	private String[] data;

	/**
	 * Index into data of the current choice; setAdapter resets it to 0, and setSelection changes
	 * it without touching the label.
	 */
	private int checkPosition;

	private AdapterView.OnItemSelectedListener onItemSelectedListener;

	/**
	 * Dialog title read from the XML attributes
	 */
	private String mPrompt;

	public FuzzyMatchSpinner(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the layout and reads the prompt; the one-argument constructor delegates here, and
	 * the three-argument one inflates the layout without reading the prompt.
	 */
	public FuzzyMatchSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Add View
		LayoutInflater.from(context).inflate(R.layout.widget_fuzzymatchspinner, this);
		tvCheckValue = (TextView) findViewById(R.id.tvcheckvalue_fuzzymatchspinner);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.fuzzymatchspinner);
		// Index 0 is the first attribute of the fuzzymatchspinner styleable; if that attribute is
		// not set, mPrompt stays null and the dialog gets no title.
		mPrompt = ta.getString(0);
		ta.recycle();
	}

	public FuzzyMatchSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.widget_fuzzymatchspinner, this);
		tvCheckValue = (TextView) findViewById(R.id.tvcheckvalue_fuzzymatchspinner);
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		// The dialog opens only when no click listener handled the click. A dialog that already
		// exists but is hidden is shown again rather than rebuilt.
		if (!handled) {
			handled = true;
			if (mPopup == null) {
				createAlertDialog();
			} else {
				if (!mPopup.isShowing()) {
					mPopup.show();
				}
			}
		}
		return handled;
	}

	/**
	 * set adapter from a list of items
	 * 
	 * @param adapter
	 * @param items
	 */
	public void setAdapter(SpinnerAdapter adapter, List<String> items) {
		// A null or empty list becomes an empty array, which leaves the label unchanged and skips
		// the listener.
		if (items != null && items.size() != 0) {
			String[] _items = new String[items.size()];
			items.toArray(_items);
			this.setAdapter(adapter, _items);

		} else {
			this.setAdapter(adapter, new String[] {});
		}
	}

	/**
	 * set adapter
	 * 
	 * @param adapter
	 * @param items
	 */
	public void setAdapter(SpinnerAdapter adapter, String[] items) {
		this.listAdapter = adapter;
		this.data = items;
		// Dropping the old dialog makes the next click rebuild its list and search box from the
		// new adapter and array.
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
		}

		// default select first item
		checkPosition = 0;

		// When there are items, the first one is shown and reported to the listener at once,
		// although the user has chosen nothing.
		if (items != null && items.length > 0) {
			tvCheckValue.setText(items[checkPosition]);
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(lvResult, null, checkPosition, 0);
			}
		}
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		this.onItemSelectedListener = listener;
	}
	
	

	/**
	 * create alert diaolg to show spinner items
	 */
	private void createAlertDialog() {
		// The dialog is shown first and then titled and filled. The views below are looked up in
		// the dialog's content, not in this widget.
		mPopup = new Dialog(getContext());
		mPopup.show();
		if (mPrompt != null) {
			mPopup.setTitle(mPrompt);
		}
		mPopup.setContentView(R.layout.widget_fuzzyspiner_dialog);

		etKeyWords = (EditText) mPopup.findViewById(R.id.etkeywords_spinnerdialog);
		lvResult = (ListView) mPopup.findViewById(R.id.lv_results_spinnerdialog);

		etKeyWords.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A null, empty or whitespace-only query puts back the full adapter instead of
				// filtering, so clearing the box shows every item again.
				if (s == null || s.toString() == null || "".equals(s.toString().trim())) {
					if (listAdapter != null) {
						lvResult.setAdapter(new DropDownAdapter(listAdapter));
					}
					return;
				}

				// Filtered rows get a new ArrayAdapter of plain strings. Clicks on them still
				// resolve through findCheckPosition, so a filtered row maps to its index in the
				// full array.
				String[] results = assembleMatchItems(s.toString());

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
						android.R.layout.simple_spinner_item, results);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				lvResult.setAdapter(new DropDownAdapter(adapter));
			}
		});

		// The search box is shown only with five or more items; fewer items, or none, hide it.
		if (data == null || data.length == 0 || data.length < 5) {
			etKeyWords.setVisibility(View.GONE);
		} else {
			etKeyWords.setVisibility(View.VISIBLE);
		}

		if (listAdapter != null) {
			lvResult.setAdapter(new DropDownAdapter(listAdapter));
			// When the dialog opens, the list scrolls to the current choice and marks it checked.
			lvResult.setSelection(checkPosition);
			lvResult.setItemChecked(checkPosition, true);
		}

		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list adapter is a DropDownAdapter whether the full or the filtered list is
				// shown, and its items are cast to String.
				DropDownAdapter adapter = (DropDownAdapter) parent.getAdapter();
				if (adapter != null) {
					String item = (String) adapter.getItem(position);
					int index = findCheckPosition(item);
					// The clicked item's index in data is compared with checkPosition. Selecting
					// the item already selected does not call the listener.
					if (checkPosition != index) {
						if (onItemSelectedListener != null) {
							onItemSelectedListener.onItemSelected(parent, view, index, id);
						}
					}

					// The stored index is updated only after the comparison above, and then the
					// label shows the clicked text. The dialog is dismissed and dropped in every
					// case.
					setSelection(index);
					tvCheckValue.setText(item);
				}
				mPopup.dismiss();
				mPopup = null;
			}
		});
	}

	/**
	 * assemble the matched items
	 * 
	 * @param key
	 * @return
	 */
	private String[] assembleMatchItems(String key) {
		// Returns each element of data that contains key, ignoring case, in the original order.
		// For example, data {"Beijing","Nanjing","Shanghai"} with key "JING" gives
		// {"Beijing","Nanjing"}. No match, or null data, gives an empty array.
		String[] results = new String[] {};
		if (data != null) {
			List<String> tmp = new ArrayList<String>();
			for (String vlaue : data) {
				if (vlaue.toLowerCase().contains(key.toLowerCase())) {
					tmp.add(vlaue);
				}
			}

			if (tmp.size() > 0) {
				results = new String[tmp.size()];
				tmp.toArray(results);
			}
		}
		return results;
	}

	/**
	 * find the checked item position in the array of data
	 * 
	 * @param item
	 *            checked item
	 * @return
	 */
	private int findCheckPosition(String item) {
		// Returns the first index whose element equals item, so duplicates resolve to the earliest
		// one. An item that is not found, or null data, yields 0.
		int position = 0;
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i].equals(item)) {
					position = i;
					break;
				}
			}
		}
		return position;
	}

	public void setSelection(int position) {
		this.checkPosition = position;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Closes a showing dialog when the widget leaves the window. The mPopup reference is not
		// cleared here.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/**
	 * Adapts a SpinnerAdapter for the dialog's ListView: count, items, ids and observers pass
	 * through, and every row is built by getDropDownView. A null wrapped adapter behaves as an
	 * empty list.
	 */
	private static class DropDownAdapter implements ListAdapter, SpinnerAdapter {
		private SpinnerAdapter mAdapter;
		private ListAdapter mListAdapter;

		public DropDownAdapter(SpinnerAdapter adapter) {
			this.mAdapter = adapter;
			// The enabled-state queries use the wrapped adapter only when it is also a
			// ListAdapter; otherwise every row counts as enabled.
			if (adapter instanceof ListAdapter) {
				mListAdapter = (ListAdapter) adapter;
			}
		}

		@Override
		public int getCount() {
			return mAdapter == null ? 0 : mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter == null ? null : mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter == null ? -1 : mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// List rows use the wrapped adapter's drop-down view, for example
			// simple_spinner_dropdown_item for the filtered ArrayAdapter.
			return getDropDownView(position, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			// Exactly one view type is reported, so any recycled convertView is handed back to the
			// wrapped adapter's getDropDownView.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.registerDataSetObserver(observer);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (mAdapter != null) {
				mAdapter.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			final ListAdapter adapter = mListAdapter;
			if (adapter != null) {
				return adapter.areAllItemsEnabled();
			} else {
				return true;
			}
		}

		@Override
		public boolean isEnabled(int position) {
			final ListAdapter adapter = mListAdapter;
			if (adapter != null) {
				return adapter.isEnabled(position);
			} else {
				return true;
			}
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return mAdapter == null ? null : mAdapter.getDropDownView(position, convertView, parent);
		}
	}

}
