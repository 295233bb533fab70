/*
 * Note base class holding two public recommendation flags, defaulting to not recommended and
 * synced.
 */
package com.weltetia.sdk.jdreader.common.base.db.super_class;

/**
 * 笔记相关超类
 *
 *
 */
 public class ReadNote {
		public boolean isRecommanded = false;
		public boolean isSyncReccommandStatus = true;
 }
