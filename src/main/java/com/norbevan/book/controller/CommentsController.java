/*
 * Turns comment data from the web layer into CommentObject models and asks the server for comment
 * counts. Thread comments are built flat and then linked by parentId into answer lists with back
 * references, and only top-level comments are returned. A user's own comments are kept only when
 * their paragraph exists in the local book, which is checked through BookDataController. Count
 * loading runs asynchronously through a Retrofit callback and reports to an OnCompletedListener,
 * with counts in the order the ids were requested.
 */
package com.norbevan.book.controller;

import android.content.Context;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.norbevan.book.App;
import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.UserTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.listener.OnCompletedListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.ImageWebData;
import com.norbevan.book.web.model.usercomments.UserCommentWebData;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsController {

    /**
     * Zero selects subsidiary_2, and any other value, negatives included, selects
     * subsidiary_5_light.
     */
    public int getColorForLikeResult(int likeResult, Context context) {
        return likeResult == 0 ? ContextCompat.getColor(context, R.color.subsidiary_2) : ContextCompat.getColor(context, R.color.subsidiary_5_light);
    }

    /**
     * Parses the update time through Tools, passing the Kyiv zone and the device's default zone.
     */
    public long getUpdateAtInSeconds(CommentObject item) {
        return Tools.fromStringDateToIntInSeconds(item.getUpdateAt(), Tools.kyivZone(), ZoneId.systemDefault());
    }

    /**
     * Elapsed seconds are the current time in seconds minus the update time, narrowed to int
     * before Tools formats them for the current locale.
     */
    public String getTimeAgoString(CommentObject item) {
        long updateAtInSeconds = getUpdateAtInSeconds(item);
        return Tools.getTimeAgo((int) ((System.currentTimeMillis() / 1000) - updateAtInSeconds), DataControllerHelper.getLocale());
    }

    public Spanned createRichText(CommentObject item) {
        return Tools.fromHtml(item.getText());
    }

    /**
     * Builds the thread in three passes: convert each entry, attach to each comment the comments
     * whose parentId equals its id, then keep only those with parentId 0. Any exception ends the
     * build early, and because results are added only in the last pass, the list is then usually
     * empty.
     */
    public List<CommentObject> getComments(List<CommentWebData> comments) {
        List<CommentObject> allComments = new ArrayList<>();
        List<CommentObject> resultComments = new ArrayList<>();
        try
        {
            for (CommentWebData comment : comments) {
                List<String> images = null;
                String loadedImages = comment.getImages();
                // Images arrive as one comma-separated string. A null or empty string leaves
                // images null rather than an empty list.
                if (loadedImages != null && loadedImages.length() > 0) {
                    images = Arrays.asList(loadedImages.split(","));
                }
                // Rate status and user type are enum ordinals from the server. A value this app
                // does not know reads as the first constant (no vote, a default user).
                int rate = comment.getRateStatus();
                RateStatusEnum rateStatus = RateStatusEnum.values()[rate >= 0 && rate < RateStatusEnum.values().length ? rate : 0];
                int userType = comment.getUserType();
                String name = comment.getName();
                // A name equal to "deleted user", ignoring case, is shown as the quest string
                // resource instead.
                if (name != null && name.equalsIgnoreCase("deleted user")) {
                    name = App.getContext().getString(R.string.quest);
                }
                CommentObject object = new CommentObject(comment.getId(), comment.getText(), comment.getUserId(), comment.getParentId(),
                    comment.getCreatedAt(), comment.getUpdateAt(), comment.getLikes(), comment.getDislikes(), name,
                    comment.getAvatar(), UserTypeEnum.values()[userType >= 0 && userType < UserTypeEnum.values().length ? userType : 0], images, rateStatus);
                allComments.add(object);
            }

            // Each comment gets only its direct replies; deeper replies are reached through each
            // answer's own answers list.
            for (CommentObject comment : allComments) {
                List<CommentObject> answers = getComments(allComments, comment.getId());
                for (CommentObject answer : answers) {
                    answer.setParentComment(comment);
                }
                comment.setAnswers(answers);
            }

            for (CommentObject comment : allComments) {
                if (comment.getParentId() == 0) {
                    resultComments.add(comment);
                }
            }
        }
        catch (Exception ex)
        {

        }

        return resultComments;
    }

    /**
     * Builds the current user's own comments, so the author name and avatar come from the stored
     * user, likes from rate, dislikes are 0 and the rate status is neutral. Entries for other
     * entity types, or for paragraphs not in the local book, are skipped. An exception stops the
     * loop and keeps what was built so far.
     */
    public List<CommentObject> getComments(UserCommentsWebData webData) {
        BookDataController bookDataController = new BookDataController();
        List<CommentObject> comments = new ArrayList<>();
        try {
            User user = DataControllerHelper.getUser();
            List<UserCommentWebData> commentsFromResult = webData.getResult().getComments();
            for (UserCommentWebData commentWebData : commentsFromResult) {
                String entityType = commentWebData.getEntityType();
                if (entityType == null || !entityType.equals("paragraph")) {
                    continue;
                }
                List<String> images = new ArrayList<>();
                List<ImageWebData> webImages = commentWebData.getImages();
                if (webImages != null) {
                    for (ImageWebData imageWebData : webImages) {
                        String src = imageWebData.getSrc();
                        // Relative image paths get the comments host as a prefix, and URLs already
                        // on that host are kept as they are.
                        if (!src.startsWith("https://comments-host.example")) {
                            src = "https://comments-host.example/" + src;
                        }
                        images.add(src);
                    }
                }
                int paragraphId = commentWebData.getParagraph().getId();
                // getParagraph excludes parent paragraphs, so comments on parents are skipped as
                // well.
                Paragraph paragraph = bookDataController.getParagraph(paragraphId);
                if (paragraph == null) {
                    continue;
                }
                CommentObject comment = new CommentObject(commentWebData.getId(), commentWebData.getText(), commentWebData.getUserId(),
                        commentWebData.getParentId(), commentWebData.getCreatedAt(), commentWebData.getUpdateAt(),
                        commentWebData.getRate(), 0, user.getFio(), user.getAvatarSrc(), UserTypeEnum.DEFAULT, images,
                        RateStatusEnum.NEUTRAL, paragraph);
                comments.add(comment);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return comments;
    }

    /**
     * Collects direct children only; a parentId of 0 collects the top-level comments.
     */
    private List<CommentObject> getComments(List<CommentObject> all, int parentId) {
        List<CommentObject> result = new ArrayList<>();
        for (CommentObject item : all) {
            if (item.getParentId() == parentId) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The ids argument is a comma-separated list of integers, and the listener receives a
     * List<Integer> of counts in the same order. A null body, a server error or a parse failure
     * goes to onFailed.
     */
    public void loadEntitiesCommentsCount(String ids, EntityTypeEnum type, OnCompletedListener listener) {
        WebManager.getInstance().getEntitiesCommentsCount(ids, type).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                BaseResponseWebData data = response.body();
                if (data == null) {
                    listener.onFailed("Server side response is null");
                    return;
                }
                String error = data.getError();
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    try {
                        List<Integer> result = new ArrayList<>();
                        List<Integer[]> allRecordsFromServer = new ArrayList<>();
                        // The result is read as id:count pairs joined by commas. Example: ids
                        // "4,7" with the result "7:2" yield [0, 2].
                        String[] serversResult = data.getResult().split(",");
                        for (String s : serversResult) {
                            Integer[] record = new Integer[2];
                            String[] split = s.split(":");
                            record[0] = Integer.parseInt(split[0]);
                            record[1] = Integer.parseInt(split[1]);
                            allRecordsFromServer.add(record);
                        }
                        String[] splitedIds = ids.split(",");
                        for (String splitedId : splitedIds) {
                            int id = Integer.parseInt(splitedId);
                            int commentsCount = getCommentsCount(id, allRecordsFromServer);
                            result.add(commentsCount);
                        }
                        listener.onSuccess(result);
                    } catch (Exception ex) {
                        listener.onFailed(ex.getMessage());
                    }
                }
            }

            // The first record with the id wins, and ids the server leaves out count as 0.
            private int getCommentsCount(int id, List<Integer[]> records) {
                for (Integer[] item: records ) {
                    if (item[0] == id) {
                        return item[1];
                    }
                }
                return 0;
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                listener.onFailed(t.getMessage());
            }
        });
    }
}
