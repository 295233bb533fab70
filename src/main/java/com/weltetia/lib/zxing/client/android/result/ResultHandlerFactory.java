/*
 * Turns a raw ZXing decode Result into a ResultHandler for the capture activity. The result is
 * parsed once by ZXing's ResultParser, then its parsed type selects one handler class. The class
 * cannot be instantiated, and makeResultHandler is its only public entry point.
 */
package com.weltetia.lib.zxing.client.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.weltetia.lib.zxing.client.android.CaptureActivity;

/**
 * Manufactures {@link ResultHandler}s based on the scan type.
 */
public final class ResultHandlerFactory {

  private ResultHandlerFactory() {
  }

  public static ResultHandler makeResultHandler(CaptureActivity activity, Result rawResult) {
    ParsedResult result = parseResult(rawResult);
    ResultHandler resultHandler;
    // The switch keys on ParsedResult.getType(). The product, ISBN and fallback text handlers also
    // receive rawResult, while the other handlers get only the parsed form.
    switch (result.getType()) {
      case ADDRESSBOOK:
        resultHandler = new AddressBookResultHandler(activity, result);
        break;
      case EMAIL_ADDRESS:
        resultHandler = new EmailAddressResultHandler(activity, result);
        break;
      case PRODUCT:
        resultHandler = new ProductResultHandler(activity, result, rawResult);
        break;
      case URI:
        resultHandler = new URIResultHandler(activity, result);
        break;
      case GEO:
        resultHandler = new GeoResultHandler(activity, result);
        break;
      case TEL:
        resultHandler = new TelResultHandler(activity, result);
        break;
      case SMS:
        resultHandler = new SMSResultHandler(activity, result);
        break;
      case CALENDAR:
        resultHandler = new CalendarResultHandler(activity, result);
        break;
      case WIFI:
        resultHandler = new WifiResultHandler(activity, result);
        break;
      case ISBN:
        resultHandler = new ISBNResultHandler(activity, result, rawResult);
        break;
      // Any type without a case, such as TEXT, falls back to TextResultHandler, and every branch
      // assigns a new handler, so the method never returns null.
      default:
        resultHandler = new TextResultHandler(activity, result, rawResult);
    }
    return resultHandler;
  }

  private static ParsedResult parseResult(Result rawResult) {
    return ResultParser.parseResult(rawResult);
  }

}
