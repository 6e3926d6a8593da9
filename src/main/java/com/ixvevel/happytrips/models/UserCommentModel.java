/*
 * Serializable user comment holding a user name, the comment text and a time stored as a long,
 * each with a getter and a setter.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class UserCommentModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String commentText;
    /**
     * -1 stays in place until setCommentTime is called, so it can mark a time that was never set.
     */
    private long commentTime = -1;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }
}
