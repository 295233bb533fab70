/*
 * Bit flags for social share destinations: each single destination is one bit, and combinations
 * are made by OR-ing them. A caller tests for a destination with (mask & flag) != 0.
 */
package com.weltetia.app.reader.entity;

public class SocialShareDestConstant {
    // 分享点的常用组合
    public static int JEBSocialShareDest_None = 0x0;
    public static int JEBSocialShareDest_Community = 0x01 << 0;
    public static int JEBSocialShareDest_WeiBo = 0x01 << 1;
    public static int JEBSocialShareDest_WxChat = 0x01 << 2;
    public static int JEBSocialShareDest_WxCircle = 0x01 << 3;

    // 整个网络
    public static int JEBSocialShareDest_WWW = SocialShareDestConstant.JEBSocialShareDest_WxChat | SocialShareDestConstant.JEBSocialShareDest_WxCircle | SocialShareDestConstant.JEBSocialShareDest_WeiBo;

    // 整个微信
    public static int JEBSocialShareDest_WW = SocialShareDestConstant.JEBSocialShareDest_WxChat | SocialShareDestConstant.JEBSocialShareDest_WxCircle;

    // 所有
    public static int JEBSocialShareDest_ALL = 0xffff;
}
