/*
 * Reads a whole InputStream as UTF-8 text into a String and closes the stream.
 */
package org.scribe.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StreamUtils {
	private StreamUtils() {
	}

	/**
	 * 从 InputStream 中得到String
	 *
	 * @param inputStream
	 *            InputStream
	 * @return inputStream 返回的字符串流
	 */
	public static String readStream(InputStream inputStream) {
		OAuthPreconditions
				.checkNotNull(inputStream,"Cannot get String from a null object");
		try {
			// 0x10000 is 65536 chars per read, so larger streams take several passes of the loop.
			final char[] buffer = new char[0x10000];
			StringBuilder out = new StringBuilder();
			Reader in = new InputStreamReader(inputStream, "UTF-8");
			try {
			int read;
			do {
				read = in.read(buffer, 0, buffer.length);
				if (read > 0) {
					out.append(buffer, 0, read);
				}
			} while (read >= 0);
			} finally {
				// Closing in finally also closes the wrapped stream, even when a read throws.
				in.close();
			}
			return out.toString();
		} catch (IOException ioe) {
			// Read and close failures become an unchecked IllegalStateException.
			throw new IllegalStateException("Error while reading response body",
					ioe);
		}
	}
}
