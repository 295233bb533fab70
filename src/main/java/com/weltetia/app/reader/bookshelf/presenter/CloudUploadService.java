package com.weltetia.app.reader.bookshelf.presenter;

import com.weltetia.app.reader.bookshelf.adapter.BookUploadCloudRecyclerViewAdapter;
import com.weltetia.sdk.jdreader.common.Document;

import java.util.List;

import org.json.JSONException;

/**
 * Upload pipeline contract. uploadDocuments starts at the given mode and may go on through later
 * modes by itself.
 */
public interface CloudUploadService {

	/**
	 * Query local documents from database
	 */
	public List<Document> queryDocuments(String userPin);

	/**
	 * Run the cloud upload step given by the mode
	 */
	public void uploadDocuments(List<Document> documents, String userName, BookUploadCloudRecyclerViewAdapter.UploadMode mode) throws JSONException;
}
