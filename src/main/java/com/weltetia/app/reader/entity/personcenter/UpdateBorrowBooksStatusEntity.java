package com.weltetia.app.reader.entity.personcenter;

public class UpdateBorrowBooksStatusEntity {
}
