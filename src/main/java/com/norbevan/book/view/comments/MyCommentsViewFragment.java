/*
 * Lists the signed-in user's comments, one row per comment showing its paragraph's title, its text
 * and its age. onViewCreated binds the views, sets the title and calls loadData. On success,
 * loadData's callback converts the response through CommentsController into the comments field and
 * rebuilds the rows in updateViewComponents. The loader, the strings and the inflater's Context
 * all come through the base class's controller.
 */
package com.norbevan.book.view.comments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.usercomments.UserCommentsWebData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own comments on paragraphs. A tap opens the paragraph's chapter with its comments,
 * focused on that comment.
 */
public class MyCommentsViewFragment extends BaseFragment {

    private BackTitleView backTitleView;
    private LinearLayout commentsContainer;
    private TextView infoLabel;

    /**
     * Replaced as a whole on each successful load, never appended to.
     */
    private List<CommentObject> comments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in the base class's view field, which getComponentsFromLayout reads later.
        view = inflater.inflate(R.layout.my_comments_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has set view, which getComponentsFromLayout depends on; loading
        // starts only once the views are bound.
        getComponentsFromLayout();
        setupViewComponents();
        loadData();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // This screen hides the bottom navigation whenever the base class asks.
        controller.setBottomNavigationVisibility(false);
    }

    private void getComponentsFromLayout() {
        backTitleView = view.findViewById(R.id.backTitleView);
        commentsContainer = view.findViewById(R.id.commentsContainer);
        infoLabel = view.findViewById(R.id.infoLabel);
    }

    private void setupViewComponents() {
        backTitleView.setTitle(getString(R.string.my_comments_screen_title));
    }

    @Override
    protected void loadData() {
        // The loader is hidden again in both callbacks.
        controller.setLoaderVisibility(true);
        WebManager.getInstance().getUserComments(DataControllerHelper.getUser()).enqueue(new Callback<UserCommentsWebData>() {
            @Override
            public void onResponse(Call<UserCommentsWebData> call, Response<UserCommentsWebData> response) {
                controller.setLoaderVisibility(false);

                UserCommentsWebData body = response.body();
                if (body == null) {
                    // A null body, as Retrofit gives for a non-2xx response, is reported as a
                    // connection problem.
                    showInfo(controller.getString(R.string.check_internet_connection));
                    return;
                }
                if (body.getError() != null) {
                    // "device id mismatch" logs out and opens the login screen instead.
                    if (UserSessionController.getInstance().checkSessionValid(body.getError())) {
                        // Any other error text from the server is shown as it is in the info
                        // label.
                        showInfo(body.getError());
                    }
                    return;
                }

                // Converted once here; updateViewComponents draws from the field.
                comments = new CommentsController().getComments(body);
                updateViewComponents();
            }

            @Override
            public void onFailure(Call<UserCommentsWebData> call, Throwable t) {
                controller.setLoaderVisibility(false);
                showInfo(controller.getString(R.string.check_internet_connection));
            }
        });
    }

    private void updateViewComponents() {
        // Cleared first so that a repeated load does not stack rows.
        commentsContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(controller);
        CommentsController commentsController = new CommentsController();
        ParagraphController paragraphController = new ParagraphController();
        for (final CommentObject comment : comments) {
            // Each comment must carry a paragraph, since it is read without a null check for both
            // the title and the click.
            Paragraph paragraph = comment.getParagraph();
            // Inflated against the container for layout params, and added at the end of the loop
            // body.
            View item = inflater.inflate(R.layout.my_comment_item, commentsContainer, false);

            // e.g. "ПДР 2.1" or "Знак 1.1"
            String title = controller.getString(paragraphController.getSectionTypeText(paragraph.getSectionType()))
                    + " " + paragraphController.getFullTitle(paragraph);
            ((TextView) item.findViewById(R.id.paragraphTitleTextView)).setText(title);
            ((TextView) item.findViewById(R.id.commentTextView)).setText(commentsController.createRichText(comment));
            ((TextView) item.findViewById(R.id.timeTextView)).setText(commentsController.getTimeAgoString(comment));

            // true opens the chapter's comments, focused on this comment.
            item.setOnClickListener(v -> new ParagraphController().goToParagraph(paragraph, true, comment));

            commentsContainer.addView(item);
        }

        // Decided after the loop; when there are rows, a label left over from an earlier error is
        // hidden.
        if (comments.isEmpty()) {
            showInfo(controller.getString(R.string.my_comments_screen_empty));
        } else {
            infoLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves any rows in place; only the label changes.
     */
    private void showInfo(String text) {
        infoLabel.setText(text);
        infoLabel.setVisibility(View.VISIBLE);
    }
}
