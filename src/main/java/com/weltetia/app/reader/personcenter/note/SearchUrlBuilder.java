/*
 * Produces request URLs for paged lists and for searches. An instance keeps its own page counter:
 * currentUrl builds the URL for the current page, and nextUrl advances the counter first; both
 * ignore their arguments. The static buildSearchUrl builds a one-off search URL from an encoded
 * query.
 */
package com.weltetia.app.reader.personcenter.note;

import android.content.Context;
import android.util.Log;

import com.weltetia.app.reader.personcenter.dongdong.LocalUserSetting;
import com.weltetia.app.reader.personcenter.old.MZLog;
import com.weltetia.app.reader.personcenter.old.URLBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds paged and search urls.
 */
public class SearchUrlBuilder implements UrlProvider {
  public static final int FIRST_PAGE = 1;
  private final String baseUrl;
  private       String path;
  private       int    page    = FIRST_PAGE;
  private final Context context;

  public SearchUrlBuilder(String path, String baseUrl) {
    this(path,baseUrl, null);
  }

  public SearchUrlBuilder(String path, String baseUrl, Context context) {
    this.path = path;
    this.baseUrl = baseUrl;
    this.context = context;
  }


  @Override
  public String currentUrl(String query) {
    return buildPageUrl(page);
  }

  @Override
  public String nextUrl(String query, String previousUrl) {
    // Pre-increment: on a fresh builder the first call yields page 2, and the counter stays there.
    return buildPageUrl(++page);
  }

  private String buildPageUrl(int page) {
    final Map<String, String> params = new HashMap<>();
    params.put("page", Integer.toString(page));
    // The auth token is added only for builders given a Context.
    if (context != null) {
      params.put("auth_token", LocalUserSetting.getToken(context));
    }
    return URLBuilder.addParameter(baseUrl+path+".json", params);
  }

  public static String buildSearchUrl(String path, String query, int page, boolean isPart) {
    final String encodedQuery = encode(query);
    Map<String, String> params = new HashMap<>();
    // Partial searches pass the query as the q parameter; otherwise it is spliced into the path,
    // so "users/" with query "a b" becomes "users/a+b.json".
    if (isPart) {
      params.put(QUERY_PARAM, encodedQuery);
    } else {
      path = path + encodedQuery + ".json";
    }
    // Page 1 and below add no page parameter.
    if (page > 1) {
      params.put("page", Integer.toString(page));
    }
    return URLBuilder.addParameter(path, params);
  }

  private static String encode(String query) {
    try {
      query = URLEncoder.encode(query, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      MZLog.e("searchUsers", Log.getStackTraceString(e));
    }
    return query;
  }
}
