package com.weltetia.app.reader.config;

/**
 * The old version's build settings under the name some callers use (see AppConfig).
 */
public class AppPreferences extends AppConfig {
}
