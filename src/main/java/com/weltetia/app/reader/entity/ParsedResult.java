package com.weltetia.app.reader.entity;

/**
 * The rows a list answer held (see model.ParsedResult).
 */
public class ParsedResult extends com.weltetia.app.reader.model.ParsedResult {
}
