/*
 * Callbacks the discovery presenter uses, one per loaded section; each can receive null when that
 * section failed or came back empty.
 */
package com.weltetia.app.reader.find.main.view;

import com.weltetia.app.reader.entity.find.BookAsk;
import com.weltetia.app.reader.entity.find.PastSubjectEntity;
import com.weltetia.app.reader.find.friend_circle.model.TimeLineModel;
import com.weltetia.app.reader.find.square.entity.SquareEntity;

public interface FindView {

    void showTimeLine(TimeLineModel timeLineModel);

    void showSquare(SquareEntity squareEntity);

    void showAsk(BookAsk ask);

    void showPastSubject(PastSubjectEntity entity);
}
