// Stand-in for the voice SDK's ResultEntity (speech recognition SDK, not served): a result as JSON text.
package com.jd.voice.jdvoicesdk.entity;

public class ResultEntity {
    public String jsonString;
}
