/*
 * Collapsible wrapper around BaseParagraphExpertCommentView. Tapping the header toggles the
 * comment for pro accounts; otherwise it shows the free-account dialog. It starts collapsed. init
 * stores the paragraph and query, applies the state and attaches the click listener. Each
 * expansion re-initializes the inner view in LIST mode, and the arrow turns to 0° when expanded
 * and -90° when collapsed over 250 ms.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norbevan.book.R;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;

public class ExpandableParagraphExpertCommentView extends FrameLayout
{
    private View mainContainer;
    private BaseParagraphExpertCommentView expertCommentView;
    private View exc3lExpertCommentContainer;
    private View exc3lArrowImageView;
    private PddParagraph paragraph;
    private boolean expanded = false;
    private String sQuery;

    public ExpandableParagraphExpertCommentView(Context context)
    {
        super(context);
        setup(context);
    }

    public ExpandableParagraphExpertCommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context);
    }

    public ExpandableParagraphExpertCommentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context)
    {
        inflate(context, R.layout.expert_comment_3_layout, this);
        getComponentsFromLayout();
    }

    /**
     * Each call replaces the click listener, since setOnClickListener keeps only the last one.
     */
    public void init(PddParagraph paragraph, String query)
    {
        this.paragraph = paragraph;
        this.sQuery = query;
        updateComponents();
        addListeners();
    }

    private void getComponentsFromLayout()
    {
        expertCommentView = findViewById(R.id.exc3lExpertCommentView);
        exc3lExpertCommentContainer = findViewById(R.id.exc3lExpertCommentContainer);
        exc3lArrowImageView = findViewById(R.id.exc3lArrowImageView);
        mainContainer = findViewById(R.id.ec3lMainContainer);
    }

    private void updateComponents()
    {
        if(expanded)
        {
            expertCommentView.setVisibility(View.VISIBLE);
            // The inner view is filled only when expanded, and again on every expansion, so it
            // shows the current paragraph and query.
            expertCommentView.init(paragraph, sQuery, BookViewTypeEnum.LIST);
        }
        else
        {
            expertCommentView.setVisibility(View.GONE);
        }

        // The arrow view may be absent from the layout, so rotation is skipped when findViewById
        // returned null.
        if(exc3lArrowImageView != null)
        {
            float rotation = expanded ? 0f : -90;
            exc3lArrowImageView.animate().rotation(rotation).setDuration(250).start();
        }
    }

    private void addListeners()
    {
        mainContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state changes only for pro accounts; free accounts stay collapsed and get
                // the description dialog.
                if(ProAccountController.getInstance().isProAccount())
                {
                    expanded = !expanded;
                    updateComponents();
                }
                else
                {
                    DialogController.getInstance().showFreeAccountDescriptionDialog();
                }
            }
        });
    }
}
