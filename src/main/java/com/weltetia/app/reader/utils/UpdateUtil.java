package com.weltetia.app.reader.utils;

public class UpdateUtil {

    public interface CheckNewVersionListener {
    }
}
