/*
 * Envelope for the user's comment list: an error string sits beside a Result that wraps the list,
 * and both are read through getters only.
 */
package com.norbevan.book.web.model.usercomments;

import java.util.List;

/**
 * The current user's own comments: {error, result: {comments: [...]}}.
 */
public class UserCommentsWebData {
    private String error;
    private Result result;

    public String getError() {
        return error;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<UserCommentWebData> comments;

        public List<UserCommentWebData> getComments() {
            return comments;
        }
    }
}
