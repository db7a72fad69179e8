/*
 * Shows one entity's comments in a dialog and lets a signed-in user post a new comment or an
 * answer. onCreateView binds the views, wires the buttons and starts loadComments, whose response
 * CommentsController turns into CommentObject items that showComments draws with one recursive
 * createCommentView call per comment. The rows are indexed by id in commentViews, so the comment
 * named by commentIdToShow can be marked and scrolled to. sendComment posts the text with
 * answerTo's id as the parent. On success it resets the reply state, takes the new id as
 * commentIdToShow and reloads the whole list.
 */
package com.norbevan.book.view.comments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.listener.OnEventListener;
import com.norbevan.book.view.base.BaseDialogFragment;
import com.norbevan.book.view.editor.RichTextView;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comments of one entity as a tree (answers indented under their comment), with a field to write a
 * comment or an answer. setData must be called before show; the data is kept only in fields.
 */
public class CommentsDialogFragment extends BaseDialogFragment {

    //data
    private String entityId;
    private EntityTypeEnum entityType;
    private int height;
    // The comment to scroll to and mark: commentToShow first, then the one just written.
    private int commentIdToShow;
    // Parent of the next comment; null writes a top-level comment.
    private CommentObject answerTo;
    /**
     * Row view per comment id, answers included, filled by createCommentView. It is cleared
     * whenever the list is redrawn or replaced by a message, so it only points at rows currently
     * under commentsContainer. An id seen twice keeps the last row built.
     */
    private final Map<Integer, View> commentViews = new HashMap<>();
    /**
     * Shared by loading and drawing: it turns web data into CommentObject lists and supplies each
     * row's time text, rich text and like colours.
     */
    private final CommentsController commentsController = new CommentsController();

    /**
     * Receives link taps from any comment's text; while it is null those taps do nothing.
     */
    private OnEventListener onLinkClickInTextListener;
    /**
     * Run from onDismiss, so it fires whether the close button or the system closed the dialog.
     */
    private Runnable onCloseListener;

    //xml components
    private View closeButton;
    private ScrollView scrollView;
    private LinearLayout commentsContainer;
    private TextView infoLabel;
    private View progressBar;
    private View replyContainer;
    private TextView replyTextView;
    private View cancelReplyButton;
    private EditText commentEditText;
    private View sendButton;

    public CommentsDialogFragment() {
    }

    /**
     * height is in px; 0 or less lets the dialog wrap its content.
     */
    public void setData(String entityId, EntityTypeEnum entityType, CommentObject commentToShow, int height) {
        this.entityId = entityId;
        this.entityType = entityType;
        // 0 means there is no comment to mark or scroll to.
        this.commentIdToShow = commentToShow == null ? 0 : commentToShow.getId();
        this.height = height;
    }

    public void setOnLinkClickInTextListener(OnEventListener onLinkClickInTextListener) {
        this.onLinkClickInTextListener = onLinkClickInTextListener;
    }

    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments_dialog_layout, container, false);
        getComponentsFromLayout(view);
        addListeners();
        // Brings the reply bar in line with answerTo before the user sees it; the bar is hidden
        // while answerTo is null.
        updateReplyComponents();
        // The request's callbacks touch the bound views, so it must start only after
        // getComponentsFromLayout has run.
        loadComments();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width fills the screen and height comes from setData, e.g. 1200 gives a window 1200 px
        // tall while 0 wraps. This is done in onStart because the dialog's window exists by then.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCloseListener != null) {
            onCloseListener.run();
        }
    }

    private void getComponentsFromLayout(View view) {
        closeButton = view.findViewById(R.id.commentsCloseButton);
        scrollView = view.findViewById(R.id.commentsScrollView);
        commentsContainer = view.findViewById(R.id.commentsContainer);
        infoLabel = view.findViewById(R.id.commentsInfoLabel);
        progressBar = view.findViewById(R.id.commentsProgressBar);
        replyContainer = view.findViewById(R.id.commentsReplyContainer);
        replyTextView = view.findViewById(R.id.commentsReplyTextView);
        cancelReplyButton = view.findViewById(R.id.commentsCancelReplyButton);
        commentEditText = view.findViewById(R.id.commentsEditText);
        sendButton = view.findViewById(R.id.commentsSendButton);
    }

    private void addListeners() {
        // dismiss leads to onDismiss, so the close listener also fires for this button.
        closeButton.setOnClickListener(view -> dismiss());
        cancelReplyButton.setOnClickListener(view -> {
            // Dropping the parent makes the next send a top-level comment; the typed text is kept.
            answerTo = null;
            updateReplyComponents();
        });
        sendButton.setOnClickListener(view -> sendComment());
    }

    private void updateReplyComponents() {
        if (answerTo == null) {
            replyContainer.setVisibility(View.GONE);
        } else {
            replyContainer.setVisibility(View.VISIBLE);
            replyTextView.setText(getString(R.string.reading_comment_reply_to, answerTo.getName()));
        }
    }

    private void loadComments() {
        // Rows from an earlier load stay on screen under the progress bar until the response
        // replaces them.
        progressBar.setVisibility(View.VISIBLE);
        infoLabel.setVisibility(View.GONE);

        // enqueue returns at once. On Android, Retrofit runs these callbacks on the main thread,
        // so they may change views directly.
        WebManager.getInstance().getComments(entityId, entityType, DataControllerHelper.getUser()).enqueue(new Callback<List<CommentWebData>>() {
            @Override
            public void onResponse(Call<List<CommentWebData>> call, Response<List<CommentWebData>> response) {
                // The dialog may have been closed while the request ran.
                if (getContext() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);

                // Retrofit gives a null body for a non-2xx response, and that case is shown as a
                // load failure.
                List<CommentWebData> comments = response.body();
                if (comments == null) {
                    showInfo(R.string.reading_comments_load_failed);
                } else {
                    // The converted list holds the items showComments adds to commentsContainer;
                    // answers are reached through each item's getAnswers.
                    showComments(commentsController.getComments(comments));
                }
            }

            @Override
            public void onFailure(Call<List<CommentWebData>> call, Throwable t) {
                if (getContext() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showInfo(R.string.reading_comments_load_failed);
            }
        });
    }

    private void showInfo(int messageId) {
        // Used for both the failure case and the empty case; the label takes the place of any list
        // drawn before.
        commentsContainer.removeAllViews();
        commentViews.clear();
        infoLabel.setText(messageId);
        infoLabel.setVisibility(View.VISIBLE);
    }

    private void showComments(List<CommentObject> comments) {
        if (comments.isEmpty()) {
            showInfo(R.string.reading_no_comments_yet);
            return;
        }

        commentsContainer.removeAllViews();
        commentViews.clear();
        infoLabel.setVisibility(View.GONE);
        for (CommentObject comment : comments) {
            commentsContainer.addView(createCommentView(comment));
        }

        // Looked up after every row, answers included, has been built; if no row has
        // commentIdToShow's id, nothing scrolls.
        View commentView = commentViews.get(commentIdToShow);
        if (commentView != null) {
            // Posted so the rows have their positions.
            scrollView.post(() -> scrollView.smoothScrollTo(0, getTopInContainer(commentView)));
        }
    }

    /**
     * Answers are nested inside their parent's row, so the offsets of all containers up to the
     * list are added.
     */
    private int getTopInContainer(View view) {
        // Example: an answer row at top 40 in its answers container, which sits at 120 in its
        // parent row, which sits at 300 in commentsContainer, gives 40 + 120 + 300 = 460. The view
        // must lie inside commentsContainer, because the walk stops only on reaching it.
        int top = 0;
        View current = view;
        while (current != commentsContainer) {
            top += current.getTop();
            current = (View) current.getParent();
        }
        return top;
    }

    private View createCommentView(CommentObject comment) {
        // Inflated against commentsContainer for its layout params but not attached; the caller
        // adds it either to the list or to a parent's answers container.
        View commentView = LayoutInflater.from(getContext()).inflate(R.layout.comment_view, commentsContainer, false);

        View contentContainer = commentView.findViewById(R.id.commentContentContainer);
        TextView nameTextView = commentView.findViewById(R.id.commentNameTextView);
        TextView timeTextView = commentView.findViewById(R.id.commentTimeTextView);
        RichTextView textView = commentView.findViewById(R.id.commentTextView);
        TextView likesTextView = commentView.findViewById(R.id.commentLikesTextView);
        TextView dislikesTextView = commentView.findViewById(R.id.commentDislikesTextView);
        View replyButton = commentView.findViewById(R.id.commentReplyButton);
        LinearLayout answersContainer = commentView.findViewById(R.id.commentAnswersContainer);

        nameTextView.setText(comment.getName());
        timeTextView.setText(commentsController.getTimeAgoString(comment));
        textView.setText(commentsController.createRichText(comment));
        // The listener field is read at tap time, so a listener set after the rows were drawn
        // still gets the taps.
        textView.setOnLinkClickListener(data -> {
            if (onLinkClickInTextListener != null) {
                onLinkClickInTextListener.onEvent(data);
            }
        });

        likesTextView.setText(getString(R.string.reading_comment_likes, comment.getLikes()));
        // Likes and dislikes pass through the same colour rule in CommentsController, each with
        // its own count.
        likesTextView.setTextColor(commentsController.getColorForLikeResult(comment.getLikes(), getContext()));
        dislikesTextView.setText(getString(R.string.reading_comment_dislikes, comment.getDislikes()));
        dislikesTextView.setTextColor(commentsController.getColorForLikeResult(comment.getDislikes(), getContext()));

        // Compared against commentIdToShow as it stands when the row is built, so after a send the
        // new comment is the one marked.
        if (comment.getId() == commentIdToShow) {
            // Its background (reading_comment_background) draws the selected state with an accent border.
            contentContainer.setSelected(true);
        }

        replyButton.setOnClickListener(view -> {
            // Only signed-in users may answer; others get the login prompt, and answerTo stays as
            // it was.
            if (!DataControllerHelper.getUser().isAuthorized()) {
                DialogController.getInstance().showNeedLoginMessage(getContext());
                return;
            }
            // The captured comment becomes the parent; tapping another row's reply button replaces
            // it.
            answerTo = comment;
            updateReplyComponents();
            commentEditText.requestFocus();
        });

        // Answers are built by this same method, so nesting of any depth is drawn and indexed.
        // Each answer's row goes inside this row's answers container, not into commentsContainer.
        if (comment.getAnswers() != null) {
            for (CommentObject answer : comment.getAnswers()) {
                answersContainer.addView(createCommentView(answer));
            }
        }

        // Stored after the answers, so every id in a comment's subtree is in the map by the time
        // showComments looks one up.
        commentViews.put(comment.getId(), commentView);
        return commentView;
    }

    private void sendComment() {
        User user = DataControllerHelper.getUser();
        if (!user.isAuthorized()) {
            DialogController.getInstance().showNeedLoginMessage(getContext());
            return;
        }

        // Whitespace is trimmed; if nothing is left, nothing is sent and no message appears.
        String text = commentEditText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }

        // 0 asks for a top-level comment; otherwise the parent's id is sent, e.g. replying to
        // comment 42 sends 42.
        int parentId = answerTo == null ? 0 : answerTo.getId();
        // Send stays disabled until a callback runs, so a second tap cannot post the same text
        // while the request is pending.
        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        WebManager.getInstance().addComment(entityId, entityType, parentId, text, user).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                if (getContext() == null) {
                    return;
                }
                // Re-enabled before any check of the result, so every outcome that reaches this
                // point allows another try.
                sendButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);

                BaseResponseWebData data = response.body();
                if (data == null) {
                    Toast.makeText(getContext(), R.string.reading_comment_send_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                String error = data.getError();
                if (error != null) {
                    // A device id mismatch logs out and opens the login screen, which closes this
                    // dialog; any other error is only reported.
                    if (UserSessionController.getInstance().checkSessionValid(error)) {
                        Toast.makeText(getContext(), R.string.reading_comment_send_failed, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The field and the reply bar are reset only on success; after any failure the
                // text and the parent stay for a retry.
                commentEditText.setText("");
                answerTo = null;
                updateReplyComponents();
                // The result is the new comment's id: the reloaded list scrolls to it and marks it.
                try {
                    commentIdToShow = Integer.parseInt(data.getResult());
                } catch (NumberFormatException ex) {
                    // Integer.parseInt throws NumberFormatException for null as well as for text
                    // such as "abc", so in both cases the reload marks and scrolls to nothing.
                    commentIdToShow = 0;
                }
                // The whole list is fetched again, so the new comment appears in its place in the
                // tree along with current counts.
                loadComments();
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                if (getContext() == null) {
                    return;
                }
                sendButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.reading_comment_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
