/*
 * Event identifying a bookshelf item by an ebook id and a document id, both fixed at construction.
 */
package com.weltetia.sdk.jdreader.common.entity.event_bus_event;

public class DeleteBookShelfBookEvent extends BaseEvent
{

	/**
	 * The -1 initializers never survive, since the only constructor assigns both fields from its
	 * arguments.
	 */
	long ebookId = -1;
	long documentId = -1;

	public DeleteBookShelfBookEvent(long ebookId, long documentId)
	{
		this.ebookId = ebookId;
		this.documentId = documentId;
	}


	public long getEbookId()
	{
		return ebookId;
	}

	public long getDocumentId()
	{
		return documentId;
	}

}
