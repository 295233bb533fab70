/*
 * Mutable user record with numeric ids, name, device, role, avatar and string timestamps; the
 * explicit no-argument constructor does nothing.
 */
package com.weltetia.app.reader.find.square.entity;

public class UsersEntity {

    public String name;
    public long lastReadEntityId;
    public String deviceId;
    public String jdUserName;
    public long role;
    public String createdAt;
    public String updatedAt;
    public long id;

    public String avatar;
    public int vMember;
    public UsersEntity(){}
}
