/*
 * A category list row that shows a name and can swap in an edit layout for renaming or deleting.
 * Call setItem before bind, because bind reads item.name and runs updateView. A long click starts
 * editing and focuses the EditText. Text changes then switch the action mode between 0 (rename)
 * and 1 (delete). The action button, or losing focus, reports the result to the
 * CategoryEditListener. The static activeItem records which row's field has input focus.
 */
package com.weltetia.app.reader.util.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.CategoryItem;

public class CategoryItemView extends LinearLayout implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {

	/**
	 * Must be set through setItem before bind or updateView run, since both read it without a null
	 * check.
	 */
	private CategoryItem item;
	private TextView nameView;
	private ImageView clearIcon;
	private LinearLayout editLayout;
	private EditText editText;
	private TextView actionButton;
	RelativeLayout container;

	/**
	 * Shared by every row: set when a row's field gains focus and cleared in releaseFocus.
	 */
	public static CategoryItemView activeItem;

	InputMethodManager inputMethodManager;
	CategoryEditListener listener;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private int position;

	public CategoryItemView(Context context) {
		super(context);
	}

	public CategoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void updateView() {
		if (item.isEditing()) {
			// editLayout comes from bind and may still sit in another parent, so it is detached
			// first; addView rejects a child that already has a parent.
			ViewGroup p = (ViewGroup) editLayout.getParent();
			if (p != null) {
				p.removeView(editLayout);
			}
			container.addView(editLayout);

			actionButton.setOnClickListener(this);
			actionButton.setOnClickListener(this);
			editText.setOnFocusChangeListener(this);
			editText.setLongClickable(false);
			// Removing before adding keeps repeated updateView calls from registering this watcher
			// more than once.
			editText.removeTextChangedListener(this);
			editText.addTextChangedListener(this);

			editLayout.getLayoutParams().height = LayoutParams.FILL_PARENT;
			editLayout.getLayoutParams().width = LayoutParams.FILL_PARENT;

		} else {
			ViewGroup p = (ViewGroup) editLayout.getParent();
			if (p != null) {
				p.removeView(editLayout);
			}
			editText.setText("");
			editText.clearFocus();
		}

		// The clear icon shows only for a selected item that is not being edited.
		if (item.isSelected() && !item.isEditing()) {
			clearIcon.setVisibility(View.VISIBLE);
		} else {
			clearIcon.setVisibility(View.INVISIBLE);
		}

		// Mode 0 gets the rename-confirm label and mode 1 the delete label; any other value keeps
		// the old label.
		if (item.getActionMode() == 0) {
			actionButton.setText("完成");
		} else if (item.getActionMode() == 1) {
			actionButton.setText("删除");
		}

		nameView.setText(item.name);
		// While editing, the watcher is attached, so this setText runs afterTextChanged with text
		// equal to item.name and resets the mode to 1; entering edit mode therefore starts in
		// delete mode.
		editText.setText(item.name);
		if (!item.isEditing()) {
			editText.removeTextChangedListener(this);
		}
	}

	/**
	 * Views are looked up before updateView runs; inputMethodManager is fetched last because only
	 * onFocusChange uses it.
	 */
	public final void bind(AdapterView.OnItemSelectedListener itemSelectedListener2, int i, CategoryEditListener cel, LinearLayout el) {
		nameView = (TextView) findViewById(R.id.categoryTitle);
		clearIcon = (ImageView) findViewById(R.id.imageClear);
		editLayout = el;
		editText = (EditText) editLayout.findViewById(R.id.editText);
		actionButton = (TextView) editLayout.findViewById(R.id.actionButton);
		container = (RelativeLayout) findViewById(R.id.relativeContainer);
		setOnLongClickListener(this);
		setOnClickListener(this);

		nameView.setText(item.name);
		editText.setText(item.name);
		itemSelectedListener = itemSelectedListener2;
		position = i;
		listener = cel;

		updateView();

		inputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public final void setItem(CategoryItem item) {
		this.item = item;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Example: with name "A" while editing, typing "AB" sets mode 0, and deleting back to "A"
		// sets mode 1. When not editing, the mode is always 1.
		if (!item.name.equals(arg0.toString()) && item.isEditing()) {
			item.setActionMode(0);
			actionButton.setText("完成");
		} else {
			item.setActionMode(1);
			actionButton.setText("删除");
		}
	}

	public final CategoryItem getItem() {
		return item;
	}


	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	public final void releaseFocus() {
		listener.onFocusChanged(false);
		activeItem = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row registers itself as click listener in bind, so row clicks arrive here as a
		// selection with a null parent.
		case R.id.categoryLayout:
			itemSelectedListener.onItemSelected(null, this, position, this.getId());
			break;
		case R.id.actionButton:
			if (item.getActionMode() == 1) {
				// Clearing focus then runs onFocusChange(false), which ends editing; mode is 1
				// there, so no rename follows.
				CategoryItem.delete(item);
				listener.onDelete(this);
				editText.clearFocus();
			} else if (item.getActionMode() == 0) {
				listener.onRename(this, editText.getText()
						.toString());
				updateView();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.equals(editText)) {
			if (!hasFocus) {
				// Empty text is never sent as a rename: clearing the field to "" keeps the old
				// name. updateView then detaches the edit layout.
				item.setEditing(false);
				item.setInputFocused(false);
				if (!TextUtils.isEmpty(editText.getText().toString())
						&& item.getActionMode() == 0) {
					listener.onRename(this, editText.getText()
							.toString());
				}
				releaseFocus();
				this.updateView();

			} else {
				// The inputFocused flag makes repeated focus gains notify the listener and show
				// the keyboard once; 1 is InputMethodManager.SHOW_IMPLICIT.
				if (!item.isInputFocused()) {
					listener.onFocusChanged(true);
					inputMethodManager.showSoftInput(editText, 1);
					activeItem = this;
					item.setInputFocused(true);

				}
			}
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		if (arg0.equals(this)) {
			// Three fixed names cannot be edited. The long click is consumed only when editing
			// actually starts.
			if (!item.name
					.equals("全部")
					&& !item.name
							.equals("未分类")
					&& !item.name
							.equals("我的畅读")) {
				item.setEditing(true);
				this.updateView();
				editText.requestFocus();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
