/*
 * Reads and writes bookshelf folders, each owned by a user id and carrying a name and a change
 * time. Lookups by id or name add a user filter only when the user id is non-empty, so an empty id
 * searches every user's folders. Unnamed folders get a generated name bounded by the largest
 * folder id and checked for duplicates across all users.
 */
package com.weltetia.sdk.jdreader.common.base.db.dao_manager;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdreader.common.Folder;
import com.weltetia.sdk.jdreader.common.FolderDao;
import com.weltetia.sdk.jdreader.common.base.db.BaseDao;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.wlf.filedownloader.util.CollectionUtil;

public class FolderDaoManage extends BaseDao<Folder> {
    public FolderDaoManage(Context context) {
        super(context);
    }

    /**
     * Always returns a fresh list, which is empty rather than null when nothing matches.
     */
    public List<Folder> getBookShelfFolderList(String userId) {
        ArrayList arraylist = new ArrayList();
        QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        if (!TextUtils.isEmpty(userId)) {
            queryBuilder.where(FolderDao.Properties.UserId.eq(userId));
        }
        List<Folder> list = queryBuilder.build().list();
        if ((list != null) && (list.size() > 0)) {
            arraylist.addAll(list);
        }
        return arraylist;
    }
    
    public List<Folder> getBookShelfFolderLists() {
        ArrayList arraylist = new ArrayList();
        QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        List<Folder>  list = queryBuilder.build().list();
        if ((list != null) && (list.size() > 0)) {
            arraylist.addAll(list);
        }
        return arraylist;
    }

    /**
     * Returns null when no folder has this id, or no folder of this user when a user id is given.
     */
    public Folder getFolder(String userId, long id) {
        Folder folder = null;
      QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        queryBuilder.where(FolderDao.Properties.Id.eq(id));
        if (!TextUtils.isEmpty(userId)) {
            queryBuilder.where(FolderDao.Properties.UserId.eq(userId));
        }

        List<Folder> folders = queryBuilder.build().list();
        if ((folders != null) && (folders.size() > 0)) {
            folder = folders.get(0);
        }
        return folder;
    }
    /**
     * Nothing is written when getFolder finds no match; updateFolderName follows the same rule.
     */
    public void updateFolderChangeTime(String userId, long id, long changeTime) {
        Folder folder = this.getFolder(userId, id);
        if(folder != null) {
            folder.setFolderChangeTime(changeTime);
            this.daoSession.getFolderDao().update(folder);
        }
    }
    /**
     * The name comes from getValidFolderName, and the return value is the row key greenDAO assigns
     * on insert.
     */
    public long createFolder(String userPin,long changeTime) {
        Folder folder = new Folder();
        folder.setFolderName(this.getValidFolderName());
        folder.setUserId(userPin);
        folder.setFolderChangeTime(changeTime);
        return this.daoSession.getFolderDao().insert(folder);
    }
    
    public long createFolder(String userPin,String folderName,long changeTime) {
        Folder folder = new Folder();
        folder.setFolderName(folderName);
        folder.setUserId(userPin);
        folder.setFolderChangeTime(changeTime);
        return this.daoSession.getFolderDao().insert(folder);
    }

    public void updateFolderName(String userId, long id, String folderName) {
         Folder folder = this.getFolder(userId,id);
        if(folder != null) {
            folder.setFolderName(folderName);
            this.daoSession.getFolderDao().update(folder);
        }
    }

    /**
     * Returns the highest folder id plus one, read as the first row of a descending id sort, or 1
     * for an empty table. For example, ids 1, 3 and 7 give 8.
     */
    public long getLargerFolderId() {
        long largerId = 0;
        QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        queryBuilder.orderDesc(FolderDao.Properties.Id);
        List folders = queryBuilder.build().list();
        if((folders != null) && (folders.size() > 0)) {
            largerId = ((Folder)folders.get(0)).getId().longValue() + 1;
        }else{
            largerId = 1;
        }
        return largerId;
    }
    
    /**
     * Returns -1 when no folder has this name; if names repeat, the first row returned wins.
     */
    public long getFolderId(String userPin,String folderName) {
        long folderId = -1;
        QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        queryBuilder.where(FolderDao.Properties.FolderName.eq(folderName));
        if (!TextUtils.isEmpty(userPin)) {
            queryBuilder.where(FolderDao.Properties.UserId.eq(userPin));
        }
        List  folders = queryBuilder.build().list();
        if((folders != null) && (folders.size() > 0)) {
            folderId = ((Folder)folders.get(0)).getId().longValue();
        }
        return folderId;
    }

    /**
     * Tries 新建文件夹1 up to 新建文件夹N, where N is getLargerFolderId(), and returns the first name no
     * folder of any user holds. For example, with N = 3 and names 1 and 2 taken, it returns
     * 新建文件夹3. If all three are taken it still returns 新建文件夹3, the last one tried. On an empty
     * table N is 1, so 新建文件夹1 is used.
     */
    public String getValidFolderName() {
       long largerId = this.getLargerFolderId();
       String newFolderName = "新建文件夹";
        int i;
        for(i = 1; i <= largerId; ++i) {
          String folderName = "新建文件夹"+i;
            if(!this.isRepeat(folderName)) {
               return folderName;
            }

            newFolderName = folderName;
        }

        return newFolderName;
    }

    /**
     * Counts a name as taken when any folder holds it, whoever owns that folder.
     */
    private boolean isRepeat(String folderName) {
        QueryBuilder queryBuilder = this.daoSession.getFolderDao().queryBuilder();
        queryBuilder.where(FolderDao.Properties.FolderName.eq(folderName));
        return !CollectionUtil.isEmpty(queryBuilder.build().list());
    }
    
    /**
     * Any exception thrown by the delete is only logged, so callers get no failure signal.
     */
    public void deleteEmptyFolder(String userId, long id){
        Folder folder = this.getFolder(userId,id);
        
        try{
            this.daoSession.getFolderDao().delete(folder);
        }
        catch (Exception e){
            LogUtil.e("deleteEmptyFolder", e.fillInStackTrace().getMessage());
        }
    }
}
