// Stand-in for the Weibo SDK's WeiboMultiMessage (old share API, not served): text and picture of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
