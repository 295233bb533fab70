/*
 * Static helpers for the speech feature, none of which keep state. They test whether text ends at
 * a sentence using a regex of closing punctuation, and whether an ElementText reaches the end of
 * its text. They also format durations for the timer views and build voice lists from arrays or
 * from JSON parsed with Gson.
 */
package com.weltetia.sdk.jdreader.jebreader.epub.tts;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.Element;
import com.weltetia.sdk.jdreader.jebreader.epub.epub.paging.ElementText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TTSUtil {

    /**
     * Each alternative is anchored with $, so it matches a closing mark at an end rather than in
     * the middle of the text.
     */
    static String sentenceSplit = "(。|”|．|\"|？|”|！|！|\\.|\\. |\\?|!|…|~|>)$";


    public static Boolean isEndSentence(String text) {
        // Any regex failure is printed and reported as false.
        Boolean OK = false;
        try {
            OK = Pattern.compile(sentenceSplit, 0x00000008).matcher(text)
                    .find();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return OK;
    }

    public static Boolean isEndPara(Element element) {
        Boolean OK = false;
        try {
            if(element == null){
                return false;
            }
            if(element instanceof ElementText){
                if(((ElementText) element).getFullText() ==null){
                    return false;
                }
                // True only when the element's end offset equals the length of its full text. Null
                // elements, non-text elements, null text and caught exceptions all give false.
                if(((ElementText) element).getEndOffset() == ((ElementText) element).getFullText().length()){
                    OK = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return OK;
    }

    public static String[] splitTextToSentence(String content) {
        return Pattern.compile(sentenceSplit).split(content);
    }


    public static String cutUncompletSentence(String text) {

        Pattern pattern = Pattern.compile(sentenceSplit);
        Matcher matcher = pattern.matcher(text);
        // Keeps the text after the last match, or the whole text when nothing matches and lastWord
        // stays 0. Because the pattern is end-anchored, "好。" gives "" and "好" gives "好".
        int lastWord = 0;
        while (matcher.find()) {
            lastWord = matcher.end();
        }
        return  text.substring(lastWord);
    }

    /**
     * 转换成默认时间的显示文字，如"30分钟"
     */
    public static String convertDefaultTime(long millSecond) {
        return convertTimeTOMinite(millSecond) + "分钟";
    }

    public static String convertTimeTOMinite(long millSecond) {
        // Integer division truncates, so 90000 ms gives "1". Zero or negative input gives "", and
        // convertDefaultTime then returns just the unit.
        return millSecond > 0 ? millSecond / 1000 / 60 + "" : "";
    }

    public static String convertStartTime(String content) {
        return TextUtils.isEmpty(content) ? "" : content + ":00";
    }

    public static String convertToShowTime(long millSecond) {
        StringBuilder needsShowReadTime = new StringBuilder();
        // Minutes are not wrapped at 60: 125000 ms shows "02:05" and 3600000 ms shows "60:00".
        if (millSecond / 1000 / 60 < 10) {
            needsShowReadTime.append("0");
        }
        needsShowReadTime.append(millSecond / 1000 / 60);
        needsShowReadTime.append(":");
        if (millSecond / 1000 % 60 < 10) {
            needsShowReadTime.append("0");
        }
        needsShowReadTime.append(millSecond / 1000 % 60);
        return needsShowReadTime.toString();
    }


    public static List<TTSVoiceEntity> convertVoiceArrToList(String[] nickName, String[] name){
        List<TTSVoiceEntity> ttsLocalVoiceInfoList = new ArrayList<TTSVoiceEntity>();

        // Entries are paired by index, and name must be at least as long as nickName. Otherwise,
        // or when either array is null, the list comes back empty. Pairs with an empty side are
        // skipped.
        if(name != null && nickName != null && name.length >=nickName.length){
            for(int i=0; i<nickName.length;i++){
                TTSVoiceEntity ttsLocalVoiceInfo = new TTSVoiceEntity();
                if(TextUtils.isEmpty(name[i]) || TextUtils.isEmpty(nickName[i])){
                    continue;
                }
                ttsLocalVoiceInfo.setName(name[i]);
                ttsLocalVoiceInfo.setNickname(nickName[i]);
                ttsLocalVoiceInfoList.add(ttsLocalVoiceInfo);
            }
        }
        return ttsLocalVoiceInfoList;
    }

    public static List<TTSVoiceEntity> getVoiceByParseLocalVoiceInfo(String localVoiceJsonStr){
        if(TextUtils.isEmpty(localVoiceJsonStr)){
            return null;
        }
        // Malformed JSON makes Gson throw here, and it is not caught. A missing result or tts part
        // yields null rather than an empty list.
        TTSLocalVoiceEntity ttsLocalVoiceInfo = new Gson().fromJson(localVoiceJsonStr, TTSLocalVoiceEntity.class);
        return  ttsLocalVoiceInfo != null && ttsLocalVoiceInfo.getResult()!= null &&
                ttsLocalVoiceInfo.getResult().getTts() != null? ttsLocalVoiceInfo.getResult().getTts() : null;
    }
}
