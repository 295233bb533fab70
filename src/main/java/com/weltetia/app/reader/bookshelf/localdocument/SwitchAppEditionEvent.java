/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.weltetia.app.reader.bookshelf.localdocument;

public class SwitchAppEditionEvent {
}
