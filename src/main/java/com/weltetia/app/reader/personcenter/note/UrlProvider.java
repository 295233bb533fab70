/*
 * Contract for objects that supply the current and next page URLs.
 */
package com.weltetia.app.reader.personcenter.note;

public interface UrlProvider {
  String QUERY_PARAM = "q";
  String currentUrl(String query);

  String nextUrl(String query, String previousUrl);
}
