/*
 * Callbacks through which the presenter hands reading data and note-operation results back.
 */
package com.weltetia.app.reader.personcenter.readdata.readingdata;

import com.weltetia.app.reader.entity.personcenter.readingdata.ReadingDataEntity;

public interface ReadingDataView {

    void loadData(ReadingDataEntity data);

    /**
     * Also receives -1 when deletion fails.
     */
    void deleteNoteSuccess(int position);

    void updateNotePublicSuccess(int position);

}
