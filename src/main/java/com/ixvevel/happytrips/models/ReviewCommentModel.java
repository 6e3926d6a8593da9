/*
 * Serializable wrapper for a list of review comments, each with text, a date line and a sender
 * name, all strings. CommentModel is Serializable too, because the list is serialized along with
 * its elements; GuideDetailModel holds one of these in reviewCommentModel.
 */
package com.ixvevel.happytrips.models;

import com.library.models.IModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewCommentModel implements IModel, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<CommentModel> comments;

    public ArrayList<CommentModel> getComments() {
        return comments;
    }

    public static class CommentModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String comment;
        private String dateLine;
        private String fromname;

        public String getComment() {
            return comment;
        }

        public String getDateLine() {
            return dateLine;
        }

        public String getFromname() {
            return fromname;
        }
    }
}
