package com.weltetia.app.reader.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A document the user put on the device himself (not bought in the store): its file, and the key
 * under which the server offers candidate store books to bind it to.
 */
public class Document implements Parcelable {
    public int id;
    public String name;
    public String path;
    public String author;
    public String bindKey;

    public Document() {
    }

    protected Document(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        author = in.readString();
        bindKey = in.readString();
    }

    /**
     * The document's signature for the server: the MD5 of its file in hex, "" when the file cannot
     * be read.
     */
    public String getSign() {
        if (path == null) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(author);
        dest.writeString(bindKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };
}
