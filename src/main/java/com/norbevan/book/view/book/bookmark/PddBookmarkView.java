/*
 * Bookmark entry that shows a paragraph's decorated text, sized by the font-scale setting, and,
 * for sections other than rules, the first linked sign image. It plugs into BookmarkView by
 * overriding getLayoutId, getComponentsFromLayout and updateComponents, and the last two call the
 * base implementation first. The paragraph and sQuery it reads are inherited fields.
 */
package com.norbevan.book.view.book.bookmark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.NorbevanImageView;

import java.util.List;

public class PddBookmarkView extends BookmarkView {

	private NorbevanImageView imageView;
	private TextView contentTextView;

	public PddBookmarkView(Context context) {
		super(context);
	}

	public PddBookmarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PddBookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pdd_bookmark_view;
	}

	@Override
	protected void getComponentsFromLayout() {
		super.getComponentsFromLayout();

		imageView = findViewById(R.id.imageView);
		contentTextView = findViewById(R.id.contentTextView);
	}
	
	@Override
	protected void updateComponents() {
		super.updateComponents();
		
		updateContentView();
		updateImageView();
	}
	
	private void updateContentView() {
		ParagraphController paragraphController = new ParagraphController();
		// A new ParagraphController builds the styled text from sQuery, the paragraph content and
		// its section type on every update.
		Spanned span = paragraphController.getDecorated(sQuery, paragraph.getContent(), paragraph.getSectionType());
		
		contentTextView.setText(span);
		// The base size of 13 sp is multiplied by the stored font scale, so a scale of 1.2 gives
		// 15.6 sp.
		float fontSize = (float) (13.f * DataControllerHelper.getFontSize().getScale());
		contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}

	private void updateImageView() {
		// Images
		if (paragraph.getSectionType() == BookSectionTypeEnum.RULES) {
			imageView.setVisibility(View.GONE);
			return;
		}

		// The cast relies on every paragraph outside the RULES section being a PddParagraph.
		PddParagraph p = (PddParagraph) paragraph;
		List<String> imgList = p.getLinkedImgAfterContentList();
		// The image is hidden before the list is checked, so an empty image list leaves it gone.
		imageView.setVisibility(View.GONE);
		if (imgList.size() > 0) {
			String name = imgList.get(0);
			// Only the first linked name is used, mapped to an assets path: a name "stop" becomes
			// "res/signs/stop.png".
			name = "res/signs/" + name + ".png";
			Drawable drawable = Tools.getDrawableFromAssets(name);
			// When no drawable is returned for that path, the image stays hidden.
			if (drawable != null) {
				imageView.setAdjustViewBounds(true);
				imageView.setImageDrawable(drawable);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}
}
