/*
 * Shows the current user's notes for one book as a list grouped by chapter. On view creation it
 * loads the notes from the note database, by document id when that is nonzero and by ebook id
 * otherwise. groupNotes then orders them by chapter and offset, splits them into runs that share a
 * chapter title, sorts each run newest first and records each run's size in sectionSizes. The
 * adapter draws the flattened list and calls getDividerType, which walks those sizes to decide
 * which row blocks to show, so sectionSizes and displayNotes must always come from the same
 * groupNotes call.
 */
package com.weltetia.app.reader.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.sdk.jdreader.common.base.base.CommonFragment;
import com.weltetia.app.reader.data.db.NoteDbHelper;
import com.weltetia.app.reader.reading.BookNote;
import com.weltetia.app.reader.user.UserUtil;
import com.weltetia.app.reader.util.InflaterUtil;
import com.weltetia.sdk.jdreader.common.base.utils.StringUtil;
import com.weltetia.sdk.jdreader.common.base.utils.TimeFormat;
import com.weltetia.sdk.jdreader.common.base.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookNotesFragment extends CommonFragment {
	private ListView notesList = null;
	private TextView toggleView;
	/**
	 * Loaded per user and book in onCreateView; only updateToggleIcon reads it.
	 */
	private boolean showNotes;
	private NotesAdapter adapter = null;
	/**
	 * Raw query result; groupNotes sorts this list in place.
	 */
	private List<BookNote> notes;
	/**
	 * One entry per chapter run, in display order; after groupNotes the entries sum to
	 * displayNotes.size().
	 */
	private List<Integer> sectionSizes = new ArrayList<Integer>();
	List<BookNote> displayNotes = new ArrayList<BookNote>();

	// 页面初始化方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		logTag = "BookNotesFragment";
		Bundle bundle = getArguments();
		final long ebookid = bundle.getLong("ebookid");
		final int docid = bundle.getInt("docid");
		@SuppressWarnings("unused")
		final String bookId = bundle.getString("bookSign");
		final String userID = UserUtil.getUserId();
		showNotes = NoteDbHelper.NoteDao
				.isNoteShown(userID, ebookid, docid);
		final LayoutInflater bindFragmentInflater = InflaterUtil.getInflater(
				getActivity(), inflater);
		// A docid of 0 means no document id, so notes are looked up by ebook id instead.
		if (docid != 0) {
			notes = NoteDbHelper.NoteDao.getNotesByDocId(
					userID, docid);
		} else {
			notes = NoteDbHelper.NoteDao.getNotesByEbookId(userID,
					ebookid);
		}
		LinearLayout mView = (LinearLayout) bindFragmentInflater.inflate(
				R.layout.activity_read_note, null);
		notesList = (ListView) mView.findViewById(R.id.booknotesList);
		// Grouping runs before the adapter is attached, so sectionSizes already matches the rows
		// when the list first draws.
		displayNotes = groupNotes(notes);
		adapter = new NotesAdapter();
		notesList.setAdapter(adapter);
		notesList.setOnItemClickListener(new NoteItemClickListener(this));
		return mView;
	}

	/**
	 * Sets only the left compound drawable, which follows the current showNotes value.
	 */
	private void updateToggleIcon(TextView view) {
		int resId;
		if (showNotes) {
			resId = R.drawable.show_note;
		} else {
			resId = R.drawable.not_show_note;
		}
		view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	class NotesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (displayNotes == null)
				return 0;
			return displayNotes.size();
		}

		@Override
		public Object getItem(int position) {
			return displayNotes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater bindFragmentInflater = InflaterUtil.getInflater(
					getActivity(), null);
			View infoLayout = convertView;
			// ListView hands back recycled rows; every visibility below is set in both branches,
			// so no state from an earlier row survives.
			if (infoLayout == null) {
				infoLayout = bindFragmentInflater.inflate(R.layout.item_notes,
						null);
			}
			LinearLayout topLayout =
					(LinearLayout) ViewHolder.get(infoLayout,
							R.id.top_layout);

			TextView chapterLayout =
					(TextView) ViewHolder.get(infoLayout,
							R.id.chapter_layout);
			TextView timeLayout = (TextView) ViewHolder.get(infoLayout,
					R.id.time_layout);
			TextView digestLayout = (TextView) ViewHolder.get(
					infoLayout, R.id.digest_layout);
			TextView contentLayout = (TextView) ViewHolder.get(infoLayout,
					R.id.content_layout);
			View bottomLayout = ViewHolder.get(infoLayout,
					R.id.bottom_layout);
			View dividerLayout = ViewHolder.get(infoLayout,
					R.id.divider);
			chapterLayout.setText(displayNotes.get(position).chapterTitle);
			// updateTime is divided by 1000 before it is passed to the formatter.
			timeLayout.setText(TimeFormat.formatTime(getResources(),
					displayNotes.get(position).updateTime / 1000L));
			digestLayout.setText(displayNotes.get(position).digest);
			String content = displayNotes.get(position).content;
			contentLayout.setText(content);
			// A note with no text hides the content view and shows the divider in its place.
			if (!StringUtil.isEmpty(content)) {
				contentLayout.setVisibility(View.VISIBLE);
				dividerLayout.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.GONE);
				dividerLayout.setVisibility(View.VISIBLE);
			}
			// Codes: -1 is the first row of a multi-note run, 0 a middle row, 1 a last row and -2
			// a single-note run.
			int type = getDividerType(position);
			if (type == -1) {
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (type == 0) {
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (type == 1) {
				topLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				topLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			}
			return infoLayout;
		}
	}

	/**
	 * Example with chapter titles A, A, B after sorting: the first run holds two notes and the
	 * second holds one, so sectionSizes becomes [2, 1].
	 */
	public List<BookNote> groupNotes(List<BookNote> notes) {

		Collections.sort(notes, new PositionComparator());

		List<BookNote> sectionList = new ArrayList<BookNote>();
		List<BookNote> result = new ArrayList<BookNote>();
		sectionSizes.clear();
		for (int i = 0; i < notes.size(); i++) {
			BookNote note = notes.get(i);
			// sectionList is reused for each run; addAll copies its elements into result before
			// the next clear.
			sectionList.clear();
			sectionList.add(note);
			int j = i + 1;
			for (; j < notes.size(); j++) {
				if (notes.get(i).chapterTitle.equals(notes.get(j).chapterTitle)) {
					sectionList.add(notes.get(j));
					continue;
				} else {
					// Steps back to the last matching note so that the outer i++ lands on the
					// first note of the next title.
					j--;
					i = j;
					break;
				}
			}
			// The inner loop reached the end, so setting i to size - 1 ends the outer loop after
			// this run.
			if (j >= notes.size()) {
				i = j - 1;
			}
			Collections.sort(sectionList, new TimeComparator());
			sectionSizes.add(sectionList.size());
			result.addAll(sectionList);
		}
		return result;

	}

	/**
	 * With sectionSizes [3, 1], positions 0, 1, 2 and 3 give -1, 0, 1 and -2.
	 */
	public int getDividerType(int position) {
		int start = 0;
		int end = 0;
		for (int i = 0; i < sectionSizes.size(); i++) {
			end += sectionSizes.get(i);
			// A position in a later run fails every test here, because it is at or past end, so
			// the loop moves on to the next run.
			if (position > start && position < end - 1) {
				return 0;
			} else {
				if ((position == start) && (end - start > 1)) {
					return -1;
				} else {
					if ((position == start) && (end - start == 1)) {
						return -2;
					} else {
						if (position == end - 1) {
							return 1;
						}
					}
				}
			}
			start = end;
		}
		// Positions past the last run fall back to the first-row code.
		return -1;
	}

	class PositionComparator implements Comparator<Object> {

		@Override
		public int compare(Object object1, Object object2) {
			BookNote note1 = (BookNote) object1;
			BookNote note2 = (BookNote) object2;
			return comparePositions(note1, note2);
		}

		/**
		 * Orders by chapterIndex ascending, then by offset ascending; equal pairs return 0.
		 */
		public int comparePositions(BookNote note, BookNote note2) {
			int returnValue = -1;
			if (note.chapterIndex < note2.chapterIndex) {
				returnValue = -1;
			} else if (note.chapterIndex == note2.chapterIndex) {
				if (note.offset < note2.offset) {
					returnValue = -1;
				} else if (note.offset == note2.offset) {
					returnValue = 0;
				} else {
					returnValue = 1;
				}
			} else {
				returnValue = 1;
			}
			return returnValue;
		}
	}

	/**
	 * Orders by updateTime descending, so the newest note comes first within each chapter run.
	 */
	class TimeComparator implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			int returnValue = 0;
			BookNote note1 = (BookNote) object1;
			BookNote note2 = (BookNote) object2;
			if (note1.updateTime < note2.updateTime) {
				returnValue = 1;
			} else if (note1.updateTime > note2.updateTime) {
				returnValue = -1;
			} else if (note1.updateTime == note2.updateTime) {
				returnValue = 0;
			}
			return returnValue;
		}
	}

}
