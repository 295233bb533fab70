/*
 * Reads and writes bookshelf rows through the greenDAO session inherited from BaseDao. Each row
 * ties a user id to an ebook row id, a document id or a folder id, and also holds ordering values
 * and a change time. Lookups build a QueryBuilder, filter by user and one id, and return either
 * the first match or a copied list. Updates and moves first fetch a row with getBookShelf and then
 * write it back. The shelf-wide ReorderId and the per-folder FolderReorderId set the order:
 * saveToBookShelf and setReorderId2Max take the current maximum plus one, so the touched entry
 * holds the highest value. Every method except the constructor and deleteBookShelfByUserPin is
 * synchronized on the instance, so their reads and writes do not interleave.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.app.reader.application.JDReadApplicationLike;
import com.weltetia.sdk.jdreader.common.BookShelf;
import com.weltetia.sdk.jdreader.common.BookShelfDao;
import com.weltetia.sdk.jdreader.common.Document;
import com.weltetia.sdk.jdreader.common.Ebook;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.wlf.filedownloader.util.CollectionUtil;

/**
 * 书架表（BookShelf）访问类
 */
public class BookShelfDaoManage extends BaseDao<BookShelf> {
    /**
     * Matches the -1 that saveToBookShelf writes to FolderDirId for ebook and document entries.
     */
    public static final int NO_FOLDER_ID = -1;

    public BookShelfDaoManage(Context context) {
        super(context);
    }

    /**
     * 获取书架列表
     */
    public synchronized List<BookShelf> getBookShelfList(String userPin) {
        // The result is always a new list, empty when nothing matches, so callers never get null;
        // the query is the same one getBookShelfListAll runs.
        List<BookShelf> bookShelfList = new ArrayList<>();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        // A null or empty pin becomes "", so the query matches rows stored with an empty user id
        // instead of dropping the user condition.
        if (TextUtils.isEmpty(userPin)) {
            userPin = "";
        }
        queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));

        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelfList.addAll(sqlList);
        }
        return bookShelfList;
    }

    /**
     * 获取指定文件夹下的书架数据
     */
    public synchronized List<BookShelf> getBookShelfList(String userPin, long folderId) {
        // Unlike the single-argument overload, an empty pin drops the user filter here, so this
        // folder's rows of every user are returned.
        List<BookShelf> list = new ArrayList<>();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();

        if (!TextUtils.isEmpty(userPin)) {
            queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
        }
        queryBuilder.where(BookShelfDao.Properties.FolderDirId.eq(folderId));
        List<BookShelf> sqlList = queryBuilder.build().list();
        if (!CollectionUtil.isEmpty(sqlList)) {
            list.addAll(sqlList);
        }
        return list;
    }

    /**
     * 获取id获取一个对象
     */
    public synchronized BookShelf getBookShelf(String userPin, long id) {
        // When no row matches, this freshly constructed BookShelf is returned instead of null, so
        // a caller that writes it back passes an object that was never loaded from the table;
        // updateReorderId and updateFolderReorderId test getId() against null for that case.
        BookShelf bookShelf = new BookShelf();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        // The id and user conditions are ANDed, so a row id that belongs to another user does not
        // match.
        queryBuilder.where(BookShelfDao.Properties.Id.eq(id));
        if (TextUtils.isEmpty(userPin)) {
            userPin = "";
        }
        queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));

        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelf = sqlList.get(0);
        }
        return bookShelf;
    }

    /**
     * 获取书架列表
     */
    public synchronized List<BookShelf> getBookShelfListAll(String userPin) {
        List<BookShelf> bookShelfList = new ArrayList<>();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        if (TextUtils.isEmpty(userPin)) {
            userPin = "";
        }
        queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));

        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelfList.addAll(sqlList);
        }
        return bookShelfList;
    }

    /**
     * 获取必须rowId获取一个对象
     */
    public synchronized BookShelf getBookShelfforRowId(long ebookRowId) {
        // Filters on EbookRowId only, with no user condition, so the first match of any user is
        // returned; with no match a new BookShelf comes back, as in getBookShelf.
        BookShelf bookShelf = new BookShelf();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        queryBuilder.where(BookShelfDao.Properties.EbookRowId.eq(ebookRowId));
        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelf = sqlList.get(0);
        }
        return bookShelf;
    }

    /**
     * 获取必须entityId获取一个对象
     */
    public synchronized BookShelf getBookShelfforDocumentId(String userPin, long entityId) {
        BookShelf bookShelf = new BookShelf();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        if (TextUtils.isEmpty(userPin)) {
            userPin = "";
        }
        // The user and DocumentId conditions are ANDed; with no match a new BookShelf is returned
        // rather than null.
        queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
        queryBuilder.where(BookShelfDao.Properties.DocumentId.eq(entityId));
        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelf = sqlList.get(0);
        }
        return bookShelf;
    }

    /**
     * If getBookShelf found nothing, its placeholder object is what reaches update; any exception
     * raised by the write is printed and swallowed.
     */
    public synchronized void updateChangeTime(String userPin, long id, long changeTime) {
        BookShelf shelf = getBookShelf(userPin, id);
        shelf.setChangeTime(changeTime);
        try {
            daoSession.getBookShelfDao().update(shelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动电子书到目标文件夹
     */
    public synchronized void moveBookToFloder(String userPin, long id, long floderId) {
        // Only FolderDirId changes; ReorderId and FolderReorderId keep their old values, unlike in
        // moveBookToNewFloder.
        BookShelf shelf = getBookShelf(userPin, id);
        shelf.setFolderDirId(floderId);
        try {
            daoSession.getBookShelfDao().update(shelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动电子书到目标文件夹，并更新其在文件夹中的序列值
     */
    public synchronized void moveBookToNewFloder(String userPin, long id, long floderId, long reorderId) {
        BookShelf shelf = getBookShelf(userPin, id);
        shelf.setFolderDirId(floderId);
        shelf.setReorderId(reorderId);
        try {
            daoSession.getBookShelfDao().update(shelf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteBook(String userPin, long id) {
        try {
            // With no match, getBookShelf's placeholder is what reaches delete; any exception is
            // printed and swallowed.
            BookShelf bookShelf = getBookShelf(userPin, id);
            if (bookShelf != null) {
                daoSession.getBookShelfDao().delete(bookShelf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 删除书架中的书籍
     */
	public synchronized void deleteEbook(String userPin, long ebookRowId) {
		QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao()
				.queryBuilder();
		if (TextUtils.isEmpty(userPin)) {
			userPin = "";
		}
		queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
		queryBuilder.where(BookShelfDao.Properties.EbookRowId.eq(ebookRowId));

		// Only the first match is deleted, so if the same ebook row id appears twice for this user
		// the other row stays; exceptions are not caught here, unlike in deleteBook.
		List<BookShelf> sqlList = queryBuilder.build().list();
		if (sqlList != null && sqlList.size() > 0) {
			daoSession.getBookShelfDao().delete(sqlList.get(0));
		}
	}

	/**
	 * 删除书架中的文档
     */
	public synchronized void deleteBookShelfOfDocument(String userPin, long documnetId) {
		QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao()
				.queryBuilder();
		if (TextUtils.isEmpty(userPin)) {
			userPin = "";
		}
		queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
		queryBuilder.where(BookShelfDao.Properties.DocumentId.eq(documnetId));

		// Same rule as deleteEbook but keyed on DocumentId: only the first matching row is
		// removed.
		List<BookShelf> sqlList = queryBuilder.build().list();
		if (sqlList != null && sqlList.size() > 0) {
			daoSession.getBookShelfDao().delete(sqlList.get(0));
		}
	}
    
    /**
	 * 没有返回-1
     * @param ebookRowId 和 documentId 必须二选一，且只有一个大于0
     */
	public synchronized long getId(String userPin, long ebookRowId, long documentId) {
		// Each id filter is added only when that id is positive, so passing 0 or -1 for both
		// returns the first row of the user, and an empty pin drops the user filter. Example:
		// getId("u", 0, 12) matches DocumentId 12 for user u and returns that row's id, or -1 when
		// there is none.
		QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao()
				.queryBuilder();
		if (ebookRowId > 0) {
			queryBuilder.where(BookShelfDao.Properties.EbookRowId
					.eq(ebookRowId));
		}
		if (documentId > 0) {
			queryBuilder.where(BookShelfDao.Properties.DocumentId
					.eq(documentId));
		}
		if (!TextUtils.isEmpty(userPin))
			queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));

		List<BookShelf> sqlList = queryBuilder.build().list();
		if (sqlList != null && sqlList.size() > 0) {
			return sqlList.get(0).getId();
		}
		return -1;
	}

	/**
	 * 将已下载的书籍保存到数据库
     * @param type -1为文件夹，0为已下载的eBook，1为文档
     */
	public synchronized void saveToBookShelf(long entityId, long changedTime,
			int type, String userPin) {
		// All three link ids start at -1 and only the one chosen by type is overwritten, so an
		// unknown type stores a row linked to nothing.
		BookShelf bookShelf = new BookShelf();
		bookShelf.setDocumentId((long) -1);
        bookShelf.setEbookRowId((long) -1);
        bookShelf.setFolderDirId(-1L);
		// 新添加的书籍reorderId设置为最大值
		long maxReOrderId = getLargerReorderId(userPin);
        bookShelf.setReorderId(maxReOrderId);
		switch (type) {
			case -1:
				bookShelf.setFolderDirId(entityId);
                break;
			case 0:
				bookShelf.setEbookRowId(entityId);
				break;
			case 1:
				bookShelf.setDocumentId(entityId);
				break;
			default:
				break;
		}
		
        bookShelf.setChangeTime(changedTime);
        bookShelf.setUserId(userPin);
        // The single row is written inside a transaction; no id is set here, so the key is left to
        // the dao.
        daoSession.getBookShelfDao().insertOrReplaceInTx(bookShelf);
    }

    public synchronized void updateReorderId(String userPin, long id, long reorderId) {
        BookShelf shelf = getBookShelf(userPin, id);
        shelf.setReorderId(reorderId);
        // Skips the write when getBookShelf returned its placeholder, that is, when no row matched
        // the user and id.
        if (shelf.getId() != null) {
            daoSession.getBookShelfDao().update(shelf);
        }
    }

    public synchronized void updateReorderIdAll(String userPin, Map<Long, Long> updateData) {
        // Loads the user's whole shelf once and matches the map keys against row ids in memory;
        // keys with no matching row are ignored, and all changes go out in one updateInTx call.
        // Example: {5→10, 9→11} rewrites rows 5 and 9 only if both belong to the user.
        List<BookShelf> bookShelfListAll = getBookShelfListAll(userPin);
        List<BookShelf> updateList = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : updateData.entrySet()) {
            Long upId = entry.getKey();
            Long reOrderId = entry.getValue();
            for (BookShelf shelf : bookShelfListAll) {
                if (shelf.getId() != null && shelf.getId().equals(upId)) {
                    shelf.setReorderId(reOrderId);
                    updateList.add(shelf);
                }
            }
        }
        daoSession.getBookShelfDao().updateInTx(updateList);
    }

    public synchronized void updateFolderReorderId(String userPin, long id, long reorderId) {
        BookShelf shelf = getBookShelf(userPin, id);
        shelf.setFolderReorderId(reorderId);
        // Same guard as in updateReorderId: without a loaded row nothing is written.
        if (shelf.getId() != null) {
            daoSession.getBookShelfDao().update(shelf);
        }
    }

	/**
     * 将新的书籍插入到书架内时，给该书分配一个最大的reorderId值,确保显示时能排在最前面。
     */
	public synchronized long getLargerReorderId(String userPin) {
		// Returns one more than the highest ReorderId, or -1 when no row is found, and a null top
		// value counts as 0 and so gives 1. An empty pin removes the user filter, so the maximum
		// is then taken over every user's rows.
		long reorderId = -1;
		QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao()
				.queryBuilder();
		if (!TextUtils.isEmpty(userPin))
			queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
		queryBuilder.orderDesc(BookShelfDao.Properties.ReorderId);

		List<BookShelf> books = queryBuilder.build().list();
		if (books != null && books.size() > 0) {
			reorderId = books.get(0).getReorderId() == null ? 0 : books.get(0).getReorderId();
			reorderId++;
		}

		return reorderId;
		
	}

    public synchronized long getLargerFolderReorderId(String userPin, long folderId) {
        // Same rule as getLargerReorderId, limited to one folder and using FolderReorderId: a top
        // value of 3 yields 4, and an empty folder yields -1.
        long reOrderId = -1;
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao()
                .queryBuilder();
        if (!TextUtils.isEmpty(userPin))
            queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin));
        queryBuilder.where(BookShelfDao.Properties.FolderDirId.eq(folderId));
        queryBuilder.orderDesc(BookShelfDao.Properties.FolderReorderId);

        List<BookShelf> books = queryBuilder.build().list();
        if (books != null && books.size() > 0) {
            reOrderId = books.get(0).getFolderReorderId() == null ? 0 : books.get(0).getFolderReorderId();
            reOrderId++;
        }
        return reOrderId;
    }
	
	public synchronized List<BookShelf> getBookShelfListForLocalBook(String userPin) {
        List<BookShelf> bookShelfList = new ArrayList<>();
        QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
        if (TextUtils.isEmpty(userPin)) {
            userPin = "";
        }
        // Both conditions in this one where call are ANDed; DocumentId >= 1 keeps only document
        // rows, since saveToBookShelf stores -1 there for ebooks and folders.
        queryBuilder.where(BookShelfDao.Properties.UserId.eq(userPin), BookShelfDao.Properties.DocumentId.ge(1));

        List<BookShelf> sqlList = queryBuilder.build().list();
        if (sqlList != null && sqlList.size() > 0) {
            bookShelfList.addAll(sqlList);
        }
        return bookShelfList;
	}
	
	/**
	 * @Title: setReorderId2Max
	 * @Description: 阅读书籍或者开始听书时，更新阅读书籍或者听书在书架表中的reOrderId
	 * @param userPin
	 * @param ebookId
	 * @param documentId
	 * @return void 返回类型
     */
	public synchronized void setReorderId2Max(String userPin, long ebookId, long documentId) {
		// Taken once before any change, so every row updated below gets the same value, one above
		// the user's current maximum.
		long reorderId = getLargerReorderId(userPin);
		if (ebookId > 0) {
			Ebook ebook = CommonDaoManager.getEbookDaoManager().getEBook(userPin, ebookId);
			if (ebook != null) {
				// Looks the shelf row up by the ebook's own id, without a user filter.
				BookShelf bookShelf = getBookShelfforRowId(ebook.getId());
				if (bookShelf != null && bookShelf.getId() != null) {
					// A positive FolderReorderId marks an entry ordered inside a folder. It gets
					// that folder's highest FolderReorderId plus one, and every row of the folder
					// then gets the shared reorderId, so the folder's entries rise on the shelf
					// together. A null FolderDirId is read as folder 0.
					if (bookShelf.getFolderReorderId() != null && bookShelf.getFolderReorderId() > 0) {
						updateFolderReorderId(userPin, bookShelf.getId(), getLargerFolderReorderId(userPin,
								bookShelf.getFolderDirId() != null ? bookShelf.getFolderDirId() : 0));

						// The folder's rows are listed for the logged-in user's pin from
						// JDReadApplicationLike, through the CommonDaoManager singleton, while
						// each update below uses the userPin argument.
						List<BookShelf> shelfList = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(
								JDReadApplicationLike.getInstance().getLoginUserPin(),
								bookShelf.getFolderDirId() != null ? bookShelf.getFolderDirId() : 0);
						for (BookShelf shelfItem : shelfList) {
							updateReorderId(userPin, shelfItem.getId(), reorderId);
						}
						updateChangeTime(userPin, bookShelf.getId(), System.currentTimeMillis());
					} else {
						// Outside a folder, only this entry's change time and ReorderId are
						// updated.
						updateChangeTime(userPin, bookShelf.getId(), System.currentTimeMillis());
						updateReorderId(userPin, bookShelf.getId(), reorderId);
					}
				}
			}
		}
		// Runs independently of the ebook branch, so passing a positive ebookId and documentId
		// moves both entries up with the same reorderId.
		if (documentId > 0) {
			Document document = CommonDaoManager.getDocumentDaoManager().getDocumentById(documentId);
			if (document != null) {
				// Unlike the ebook branch, this lookup also filters by userPin.
				BookShelf bookShelf = getBookShelfforDocumentId(userPin, document.getId());
				if (bookShelf != null && bookShelf.getId() != null) {
					if (bookShelf.getFolderReorderId() != null && bookShelf.getFolderReorderId() > 0) {
						updateFolderReorderId(userPin, bookShelf.getId(), getLargerFolderReorderId(userPin,
								bookShelf.getFolderDirId() != null ? bookShelf.getFolderDirId() : 0));
						List<BookShelf> shelfList = CommonDaoManager.getBookShelfDaoManage().getBookShelfList(
								JDReadApplicationLike.getInstance().getLoginUserPin(),
								bookShelf.getFolderDirId() != null ? bookShelf.getFolderDirId() : 0);
						for (BookShelf shelfItem : shelfList) {
							updateReorderId(userPin, shelfItem.getId(), reorderId);
						}
                        updateChangeTime(userPin, bookShelf.getId(), System.currentTimeMillis());
                    } else {
                        updateChangeTime(userPin, bookShelf.getId(), System.currentTimeMillis());
                        updateReorderId(userPin, bookShelf.getId(), reorderId);
                    }
                }
            }
        }
    }

    /**
     * 根据用户ID删除用户的书架数据
     *
     * @param userPin
     */
    public void deleteBookShelfByUserPin(String userPin) {
        // Only rows whose EbookRowId is not -1 are removed, so document and folder rows stored
        // with -1 there stay. The delete runs as a single SQL statement without detaching entities
        // already cached in the session, and this method is not synchronized.
        daoSession.getBookShelfDao().queryBuilder()
                .where(BookShelfDao.Properties.UserId.eq(userPin))
                .where(BookShelfDao.Properties.EbookRowId.notEq(-1))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 获取pin为null或空字符串的数据
     *
     * @return list
     */
    public synchronized List<BookShelf> getBookShelfListForNoPin() {
        List<BookShelf> bookShelfList = new ArrayList<>();
        try {

            QueryBuilder<BookShelf> queryBuilder = daoSession.getBookShelfDao().queryBuilder();
            // The AND branch reduces to UserId = "" because "" is never "-1"; together with the IS
            // NULL branch, rows with no user id or an empty one match. On an error the trace is
            // printed and the empty list is returned.
            queryBuilder.whereOr(BookShelfDao.Properties.UserId.isNull(), queryBuilder.and(BookShelfDao.Properties.UserId.notEq("-1"), BookShelfDao.Properties.UserId.eq("")));

            List<BookShelf> sqlList = queryBuilder.build().list();
            if (sqlList != null && sqlList.size() > 0) {
                bookShelfList.addAll(sqlList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookShelfList;
    }
}
