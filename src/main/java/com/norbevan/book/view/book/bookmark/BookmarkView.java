package com.norbevan.book.view.book.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.norbevan.book.R;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.model.book.Paragraph;

/**
 * Card of one favourite paragraph. The subclass names the layout; it must contain
 * bookmarkTitleTextView, bookmarkRemoveButton and bookmarkMoveUpButton. A tap on the card itself
 * is the view's own click listener.
 */
public abstract class BookmarkView extends FrameLayout {

	private TextView titleTextView;
	private Button removeButton;
	private Button moveUpButton;

	protected Paragraph paragraph;
	protected String sQuery;

	private Consumer<Paragraph> onRemoveListener;
	private Consumer<Paragraph> onMoveUpListener;

	public BookmarkView(Context context) {
		super(context);
		setup(context);
	}

	public BookmarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public BookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context);
	}

	/**
	 * Runs from the constructor, so subclass fields must not have initializers: they would
	 * overwrite what getComponentsFromLayout stored.
	 */
	private void setup(Context context) {
		inflate(context, getLayoutId(), this);
		getComponentsFromLayout();
		addListeners();
	}

	protected abstract int getLayoutId();

	protected void getComponentsFromLayout() {
		titleTextView = findViewById(R.id.bookmarkTitleTextView);
		removeButton = findViewById(R.id.bookmarkRemoveButton);
		moveUpButton = findViewById(R.id.bookmarkMoveUpButton);
	}

	private void addListeners() {
		removeButton.setOnClickListener(view -> {
			if (onRemoveListener != null) {
				onRemoveListener.accept(paragraph);
			}
		});
		moveUpButton.setOnClickListener(view -> {
			if (onMoveUpListener != null) {
				onMoveUpListener.accept(paragraph);
			}
		});
	}

	public void setData(Paragraph paragraph, String query) {
		this.paragraph = paragraph;
		this.sQuery = query;
		updateComponents();
	}

	protected void updateComponents() {
		ParagraphController paragraphController = new ParagraphController();
		// Section label first, e.g. "ПДР 2.1".
		String section = getContext().getString(paragraphController.getSectionTypeText(paragraph.getSectionType()));
		titleTextView.setText(section + " " + paragraphController.getFullTitle(paragraph));
	}

	public void setOnRemoveListener(Consumer<Paragraph> onRemoveListener) {
		this.onRemoveListener = onRemoveListener;
	}

	public void setOnMoveUpListener(Consumer<Paragraph> onMoveUpListener) {
		this.onMoveUpListener = onMoveUpListener;
	}
}
