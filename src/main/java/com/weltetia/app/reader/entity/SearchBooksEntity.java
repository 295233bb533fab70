package com.weltetia.app.reader.entity;

public class SearchBooksEntity {
}
