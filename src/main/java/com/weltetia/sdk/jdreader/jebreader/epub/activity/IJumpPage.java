/*
 * Declares a callback that moves the reader to a chapter's progress, with a trial-mode flag.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.activity;

import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Chapter;

interface IJumpPage {
	void jumpPageToProgress(Chapter chapter, boolean isTrialMode);
}
