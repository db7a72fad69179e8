/*
 * Turns paragraph HTML into themed, highlighted text and routes the user to a paragraph screen.
 * The decoration overloads all funnel into one method, which swaps two placeholder colors in the
 * HTML for theme-dependent ones, then parses it and marks the highlight. The navigation overloads
 * funnel into one method that first checks the section is open to the account. It then picks the
 * by-paragraph or by-list chapter screen from the stored view type, using the generated action
 * that starts at the current destination. Small lookups map a section type to its label resources
 * and build a title that includes the parent's.
 */
package com.norbevan.book.controller;

import android.text.SpannableString;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.EducationViewFragmentDirections;
import com.norbevan.book.view.book.chapter.list.ByListBookChapterBaseViewFragmentDirections;
import com.norbevan.book.view.book.chapter.paragraph.ByParagraphBookChapterBaseViewFragmentDirections;
import com.norbevan.book.view.book.content.BookContentBaseViewFragmentDirections;
import com.norbevan.book.view.book.favorites.BookFavoritesViewFragmentDirections;
import com.norbevan.book.view.comments.MyCommentsViewFragmentDirections;
import com.norbevan.book.view.dataupdates.DataUpdatesDescriptionViewFragmentDirections;

public class ParagraphController {

	public SpannableString getDecorated(String highlight, String value) {
		// Default accent pair: the first color is used in the light theme, the second in the dark
		// one.
		return getDecorated(highlight, value, "#2263E1", "#6695EF");
	}

	public SpannableString getDecorated(String highlight, String value, String colorLight, String colorDark) {
		boolean isLight = DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.LIGHT;
		// replaceAll takes a regex, but '#' and hex digits have no special meaning in one, so each
		// placeholder is matched literally and every occurrence is replaced. #3F51B5 becomes dark
		// text in the light theme and light text in the dark one; #FF4081 becomes the accent, so
		// with the default pair in the light theme color="#FF4081" turns into color="#2263E1".
		value = value.replaceAll("#3F51B5", isLight ? "#082845" : "#F6F6F6");
		value = value.replaceAll("#FF4081", isLight ? colorLight : colorDark);

		// The colors are swapped in the HTML source before parsing so that the parsed spans
		// already carry them; the highlight is then applied to the parsed text.
		return Tools.highlightString(Tools.fromHtml(value), highlight);
	}

	public SpannableString getDecorated(String highlight, String value, BookSectionTypeEnum bookSectionTypeEnum) {
		switch (bookSectionTypeEnum) {
			case FINES: {
				// Fines use the same red in both themes; every other section falls back to the
				// default accent pair.
				return getDecorated(highlight, value, "#EF4A4A", "#EF4A4A");
			}
			default: {
				return getDecorated(highlight, value);
			}
		}
	}

	/**
	 * Returns a string resource for the four known section types and 0, which is never a valid
	 * resource id, for any other type.
	 */
	public int getSectionTypeText(BookSectionTypeEnum bookSectionTypeEnum) {
		switch (bookSectionTypeEnum) {
			case FINES: {
				return R.string.fine;
			}
			case RULES: {
				return R.string.pdd_short;
			}
			case SIGNS: {
				return R.string.sign_first_letter_upper_case;
			}
			case MARKING: {
				return R.string.marking_first_letter_up;
			}

			default: {
				return 0;
			}
		}
	}

	/**
	 * Same mapping as getSectionTypeText, but to drawable label backgrounds; any other type again
	 * gives 0.
	 */
	public int getBackground(BookSectionTypeEnum bookSectionTypeEnum) {
		switch (bookSectionTypeEnum) {
			case FINES: {
				return R.drawable.fine_label;
			}
			case RULES: {
				return R.drawable.pdd_label;
			}
			case SIGNS: {
				return R.drawable.sign_label;
			}
			case MARKING: {
				return R.drawable.marking_label;
			}

			default: {
				return 0;
			}
		}
	}

	/**
	 * Builds "parent [child]" when the paragraph has a parent that can be found in the same
	 * chapter and section: a parent titled "A" and a child titled "b" give "A [b]". Otherwise the
	 * paragraph's own title is returned.
	 */
	public String getFullTitle(Paragraph paragraph) {
		BookDataController bookDataController = new BookDataController();
		String fullTitle = paragraph.getTitleWithoutBracket();
		if (paragraph.isHasParent()) {
			Paragraph parentParagraph = bookDataController.getParagraph(paragraph.getParentId(), paragraph.getChapterId(), paragraph.getSectionType());
			if (parentParagraph != null) {
				fullTitle = parentParagraph.getTitleWithoutBracket() + " [" + fullTitle + "]";
			}
		}
		return fullTitle;
	}

	public void showParagraphDialog(String titleWithoutBracket, PddParagraph clickedSign) {
		// Nothing is shown when no sign or marking paragraph has this title.
		PddParagraph signParagraph = new BookDataController().getSignOrMarkingParagraph(titleWithoutBracket);
		if (signParagraph != null) {
			DialogController.getInstance().showParagraphDialog(signParagraph, clickedSign);
		}
	}


	public void goToParagraph(Paragraph paragraphFrom) {
		goToParagraph(paragraphFrom, false, null);
	}

	public void goToParagraph(Paragraph paragraphFrom, boolean expandMarking, CommentObject commentObjectFrom) {
		goToParagraph(paragraphFrom.getId(), paragraphFrom.getChapterId(), paragraphFrom.getSectionType(), expandMarking, commentObjectFrom);
	}

	public void goToParagraph(BookSectionTypeEnum bookSectionTypeEnum) {
		// Opens the first chapter of the section with paragraph id 0; a section without chapters
		// does nothing.
		Chapter chapter = BookDataController.getInstance().getFirstChapter(bookSectionTypeEnum);
		if (chapter == null) {
			return;
		}

		goToParagraph(0, chapter.getId(), bookSectionTypeEnum, false, null);
	}

	public void goToParagraph(int paragraphId, int chapterId, BookSectionTypeEnum bookSectionTypeEnum, boolean expandMarking, CommentObject commentObjectFrom) {
		// A blocked section shows the free account dialog instead of navigating, whatever the
		// current screen.
		if (!isSectionAvailable(bookSectionTypeEnum)) {
			DialogController.getInstance().showFreeAccountDescriptionDialog();
			return;
		}

		NavigationController navigationController = NavigationController.getInstance();
		// Each generated action belongs to the screen it starts from, so the action is chosen by
		// the current destination; all of them take the same five arguments in the same order. If
		// the current destination is not listed in the branch, the call does nothing.
		if (DataControllerHelper.getBookViewType() == BookViewTypeEnum.BY_PARAGRAPH) {
			if (navigationController.getCurrentDestinationId() == R.id.bookContentBaseViewFragment) {
				navigationController.navigate(BookContentBaseViewFragmentDirections.actionBookContentBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.byListBookChapterBaseViewFragment) {
				// Coming from the list screen, this switches the chapter to the by-paragraph
				// display.
				navigationController.navigate(ByListBookChapterBaseViewFragmentDirections.actionByListBookChapterBaseViewFragmentToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.education) {
				navigationController.navigate(EducationViewFragmentDirections.actionEducationToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.myCommentsViewFragment) {
				navigationController.navigate(MyCommentsViewFragmentDirections.actionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.favorites) {
				navigationController.navigate(BookFavoritesViewFragmentDirections.actionFavoritesToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.byParagraphBookChapterBaseViewFragment) {
				// Already on the by-paragraph screen, the self action pushes a new copy with the
				// new arguments.
				navigationController.navigate(ByParagraphBookChapterBaseViewFragmentDirections.actionByParagraphBookChapterBaseViewFragmentSelf(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.dataUpdatesDescriptionViewFragment) {
				navigationController.navigate(DataUpdatesDescriptionViewFragmentDirections.actionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			}
		} else {
			// Any view type other than BY_PARAGRAPH opens the list screen, and the same set of
			// starting destinations is handled.
			if (navigationController.getCurrentDestinationId() == R.id.bookContentBaseViewFragment) {
				navigationController.navigate(BookContentBaseViewFragmentDirections.actionBookContentBaseViewFragmentToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.byParagraphBookChapterBaseViewFragment) {
				// Coming from the by-paragraph screen, this switches the chapter to the list
				// display.
				navigationController.navigate(ByParagraphBookChapterBaseViewFragmentDirections.actionByParagraphBookChapterBaseViewFragmentToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.education) {
				navigationController.navigate(EducationViewFragmentDirections.actionEducationToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.myCommentsViewFragment) {
				navigationController.navigate(MyCommentsViewFragmentDirections.actionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.favorites) {
				navigationController.navigate(BookFavoritesViewFragmentDirections.actionFavoritesToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.byListBookChapterBaseViewFragment) {
				// Already on the list screen, the self action pushes a new copy with the new
				// arguments.
				navigationController.navigate(ByListBookChapterBaseViewFragmentDirections.actionByListBookChapterBaseViewFragmentSelf(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			} else if (navigationController.getCurrentDestinationId() == R.id.dataUpdatesDescriptionViewFragment) {
				navigationController.navigate(DataUpdatesDescriptionViewFragmentDirections.actionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment(
						paragraphId,
						chapterId,
						expandMarking,
						commentObjectFrom,
						bookSectionTypeEnum
				));
			}
		}
	}

	/**
	 * Only fines require a pro account; every other section is open to all accounts.
	 */
	private boolean isSectionAvailable(BookSectionTypeEnum bookSectionTypeEnum) {
		if (bookSectionTypeEnum == BookSectionTypeEnum.FINES) {
			return ProAccountController.getInstance().isProAccount();
		}
		return true;
	}
}
