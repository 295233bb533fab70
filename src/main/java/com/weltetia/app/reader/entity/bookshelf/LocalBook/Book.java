package com.weltetia.app.reader.entity.bookshelf.LocalBook;

public class Book {
}
