/*
 * Shows a paragraph's expert comment, with the search query applied through ParagraphController,
 * and up to fifteen sign images loaded from app assets. Construction inflates the layout and
 * caches the text view, fifteen image slots and five row containers. init stores the paragraph,
 * query and view type and then calls updateComponents, so nothing is filled in until init runs.
 * Rows are revealed by image count, images are bound to slots in name order, and tapping an image
 * opens a paragraph dialog for that sign name.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class BaseParagraphExpertCommentView extends FrameLayout
{
    private View beclMainContainer;
    private TextView contentTextView;
    /**
     * Fifteen image slots in layout order; the i-th linked image name is always bound to the i-th
     * slot.
     */
    private List<ImageView> imageViewList;
    /**
     * Five row containers, each holding three consecutive image slots.
     */
    private List<LinearLayout> imgContainerList;
    private PddParagraph paragraph;
    private BookViewTypeEnum viewType;
    private String sQuery;

    public BaseParagraphExpertCommentView(Context context)
    {
        super(context);
        setup(context);
    }

    public BaseParagraphExpertCommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context);
    }

    public BaseParagraphExpertCommentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context)
    {
        inflate(context, R.layout.base_expert_comment_layout, this);
        getComponentsFromLayout();
    }

    public void init(PddParagraph paragraph, String query, BookViewTypeEnum viewType)
    {
        this.paragraph = paragraph;
        this.sQuery = query;
        this.viewType = viewType;
        updateComponents();
    }

    private void getComponentsFromLayout()
    {
        beclMainContainer = findViewById(R.id.beclMainContainer);
        contentTextView = findViewById(R.id.contentTextView);
        imageViewList = new ArrayList<>();
        imgContainerList = new ArrayList<>();
        imageViewList.add(findViewById(R.id.s0ImageView));
        imageViewList.add(findViewById(R.id.s1ImageView));
        imageViewList.add(findViewById(R.id.s2ImageView));
        imageViewList.add(findViewById(R.id.s3ImageView));
        imageViewList.add(findViewById(R.id.s4ImageView));
        imageViewList.add(findViewById(R.id.s5ImageView));
        imageViewList.add(findViewById(R.id.s6ImageView));
        imageViewList.add(findViewById(R.id.s7ImageView));
        imageViewList.add(findViewById(R.id.s8ImageView));
        imageViewList.add(findViewById(R.id.s9ImageView));
        imageViewList.add(findViewById(R.id.s10ImageView));
        imageViewList.add(findViewById(R.id.s11ImageView));
        imageViewList.add(findViewById(R.id.s12ImageView));
        imageViewList.add(findViewById(R.id.s13ImageView));
        imageViewList.add(findViewById(R.id.s14ImageView));

        imgContainerList.add(findViewById(R.id.c0));
        imgContainerList.add(findViewById(R.id.c1));
        imgContainerList.add(findViewById(R.id.c2));
        imgContainerList.add(findViewById(R.id.c3));
        imgContainerList.add(findViewById(R.id.c4));
    }

    private void updateComponents()
    {
        // In paragraph mode the container gets a fixed width from the dialog_width_2 dimension and
        // full parent height; LIST mode keeps the layout's own params.
        if(viewType == BookViewTypeEnum.BY_PARAGRAPH)
        {
            beclMainContainer.setLayoutParams(new LayoutParams((int)getResources().getDimension(R.dimen.dialog_width_2), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        updateContentView();

        List<String> imageNames = paragraph.getLinkedImgInDescriptionList();
        int size = imageNames.size();

        // Each container row holds up to three sign images
        for(LinearLayout ll : imgContainerList) ll.setVisibility(View.GONE);
        // Example: 4 names give (4-1)/3 = 1, so rows 0 and 1 show; 3 names give 0, so only row 0.
        // The size check keeps row 0 hidden for 0 names, since (0-1)/3 is also 0 in integer
        // division.
        if(size != 0) for(int j = 0 ; j <= (size-1)/3 ; j++) imgContainerList.get(j).setVisibility(View.VISIBLE);
        for(ImageView iw : imageViewList) iw.setVisibility(View.GONE);

        int i = 0;

        for(String fileName : imageNames)
        {
            ImageView imageView = imageViewList.get(i);

            // A missing asset gives a null drawable and its slot stays hidden, but i still
            // advances, so later images keep their positions and leave a gap.
            Drawable drawable = Tools.getDrawableFromAssets("res/signs/" + fileName + ".png");
            if(drawable != null)
            {
                imageView.setAdjustViewBounds(true);
                imageView.setImageDrawable(drawable);
                imageView.setVisibility(View.VISIBLE);
                // The lambda captures this image's file name, so each slot opens the dialog for
                // its own sign.
                imageView.setOnClickListener(view -> new ParagraphController().showParagraphDialog(fileName, paragraph));
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }
            ++i;
        }
    }

    private void updateContentView()
    {
        ParagraphController controller = new ParagraphController();

        String comment = paragraph.getExpertComment();
        contentTextView.setText(controller.getDecorated(sQuery, comment));

        // The base size of 13sp is multiplied by the user's font scale; a scale of 1.5 gives
        // 19.5sp.
        float textSize = (float) (13.0F * DataControllerHelper.getFontSize().getScale());
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
