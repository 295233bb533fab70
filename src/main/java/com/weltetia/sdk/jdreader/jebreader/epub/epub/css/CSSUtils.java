/*
 * Builds one merged style sheet collection for a book. It picks the book's phone style sheets and,
 * when a merge is needed, starts from a bundled app asset. It then loads color data and parses and
 * merges each chosen sheet, decrypting it first if required, before gathering fonts from the
 * combined result.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.epub.css;

import android.content.Context;

import com.weltetia.sdk.jdreader.common.base.utils.IOUtil;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.JDDecryptUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CSSUtils 
{
	public static CSSCollection processGlobalCSS(Context context, List<String> listCss, String url, boolean colorExt, boolean isSecrete) 
	{
		// Pick the iphone style sheets; stop once the main sheet follows the mzread sheet
		List<String> listCssExt = new ArrayList<String>();
		boolean needMerge = false;
		// For the order mzread then main, both sheets are kept and the loop ends. A main sheet
		// seen before any mzread sheet is kept and scanning goes on.
		for (String ss : listCss) 
		{
			if (ss.contains("mzread~iphone.css")) 
			{
				needMerge = true;
				listCssExt.add(ss);
			} 
			else if (ss.contains("main~iphone.css")) 
			{
				listCssExt.add(ss);
				if (needMerge) 
				{
					break;
				}
			}
		}
		// If no name matched, every listed sheet is merged instead.
		if (listCssExt.size() == 0) 
		{
			listCssExt.addAll(listCss);
		}

		CSSCollection origin;

		if (needMerge) 
		{
			// colorExt chooses which bundled asset becomes the base collection.
			String resName = colorExt ? "css/external~android.css" : "css/main~android.css";
			InputStream fin = null;
			try 
			{
				fin = context.getResources().getAssets().open(resName);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			try
			{
				origin = new CSSCollection(url, fin);
			}
			finally
			{
				IOUtil.closeStream(fin);
			}
		} 
		else 
		{
			origin = new CSSCollection(url, "");
		}

		InputStream fin = null;
		try 
		{
			fin = context.getResources().getAssets().open("css/css-color");
			origin.setColorJson(fin);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			IOUtil.closeStream(fin);
		}
		for (String ss : listCssExt) 
		{
			fin = null;
			try 
			{
				// Paths arrive URL-encoded and are decoded as GB2312.
				ss = URLDecoder.decode(ss, "GB2312");
				if (isSecrete) 
				{
					fin = JDDecryptUtil.decryptFile(ss);
				}
				else
				{
					fin = new FileInputStream(ss);
				}
				// Each sheet is parsed with the base collection's path and merged into it. A sheet
				// that fails to open or parse is logged and skipped, and the rest still merge.
				CSSCollection collection = new CSSCollection(origin.getCssPath(), fin);
				origin.merge(collection);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally 
			{
				IOUtil.closeStream(fin);
			}
		}
		// This runs after every merge, so it works on the combined collection.
		origin.findAllFont();
		return origin;
	}
}
