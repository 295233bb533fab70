/*
 * Serializable user profile held in public fields: identity strings, avatar URLs in three sizes,
 * follow flags in both directions and the registration time.
 */
package com.weltetia.app.reader.find.square.entity;

import java.io.Serializable;

public class UserBaseInfoEntity implements Serializable {

    //user相关 始终是数据实体
    public String userId;
    public String pin;
    public String usex;
    public String nickName;
    public String email;

    // 云存储
    public String yunBigImageUrl;
    public String yunMidImageUrl;
    public String yunSmaImageUrl;

    //关注
    public boolean following;
    public boolean followed;
    public String regTime;
}
