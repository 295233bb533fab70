/*
 * One user in the follow list: an id, two names and a relation object telling whether the current
 * user follows them.
 */
package com.weltetia.sdk.jdreader.common.entity;

/**
 * 关注列表中的一个用户，以及当前用户与他的关系。
 */
public class UsersList {
    private String id;
    private String name;
    /**
     * The snake_case field names are kept as they are, and the accessors repeat them, so renaming
     * a field changes its getter name as well.
     */
    private String jd_user_name;
    private RelationWithCurrentUser relation_with_current_user;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJd_user_name() {
        return jd_user_name;
    }

    public RelationWithCurrentUser getRelation_with_current_user() {
        return relation_with_current_user;
    }

    /**
     * Only following can change, through setFollowing, so a follow or unfollow can update the item
     * already in the list without fetching it again.
     */
    public static class RelationWithCurrentUser {
        private boolean following;

        public boolean isFollowing() {
            return following;
        }

        public void setFollowing(boolean following) {
            this.following = following;
        }
    }
}
