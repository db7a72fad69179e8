/*
 * Answers queries over the book held as DataController's local BOOK data: a map from section type
 * to that section's chapters, each with a flat list of paragraphs linked to parents by parentId.
 * Lookups by id, index and title scan those lists on every call, with nothing cached in this
 * class. Helpers flatten chapters into paragraph lists and can drop parents. On top of these sit
 * text search, chapter unlocking by position and pro status, and the matching of rule, sign and
 * marking references, which can briefly switch the locale to UA and clear the cached book.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.book.BookEntity;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Holds no book state of its own: every lookup re-reads the map from DataController, so instances
 * created elsewhere with new see the same data as the singleton.
 */
public class BookDataController {

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static BookDataController instance;
    /**
     * Number of leading chapters per section open to non-pro users; -1 opens every chapter. It is
     * public and static, so other code can change the limit.
     */
    public static int FREE_CHAPTER_AMOUNT = -1;

    public static BookDataController getInstance() {
        if (instance == null) {
            instance = new BookDataController();
        }
        return instance;
    }

    /**
     * Delegates with withoutParents false, so the chapter's own list comes back.
     */
    public List<Paragraph> getBookChapterData(int chapterId, BookSectionTypeEnum bookSectionType) {
        return getBookChapterData(chapterId, bookSectionType, false);
    }

    /**
     * The chapter must exist, because a null from getChapter fails when its paragraph list is
     * read.
     */
    public List<Paragraph> getBookChapterData(int chapterId, BookSectionTypeEnum bookSectionType, boolean withoutParents) {
        Chapter chapter = getChapter(chapterId, bookSectionType);
        return getBookChapterData(chapter, withoutParents);
    }

    /**
     * With withoutParents, paragraphs that have children in this chapter are dropped. Leaves and
     * child paragraphs are kept. Without it, the chapter's own list is returned, not a copy.
     */
    public List<Paragraph> getBookChapterData(Chapter chapter, boolean withoutParents) {
        List<Paragraph> res;
        List<Paragraph> paragraphList = chapter.getParagraphList();
        if (withoutParents) {
            res = new ArrayList<>();
            for (Paragraph p : paragraphList) {
                if (!isParent(p, paragraphList)) {
                    res.add(p);
                }
            }
        } else {
            res = paragraphList;
        }
        return res;
    }

    /**
     * Only paragraphs with a parentId of zero or below can count as parents. Such a paragraph is a
     * parent when some paragraph in the given list names its id as parentId. Example: item id 5
     * with a paragraph whose parentId is 5 gives true, while that child itself gives false at
     * once.
     */
    public boolean isParent(Paragraph item, List<Paragraph> paragraphs) {
        if (item.getParentId() > 0) {
            return false;
        } else {
            for (Paragraph p : paragraphs) {
                if (item.getId() == p.getParentId()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns one section's chapter list from the cached map, or null when the map has no entry
     * for that section. The unchecked cast assumes the BOOK provider stores this map shape.
     */
    public List<? extends BookEntity> getBookData(BookSectionTypeEnum bookSectionType) {
        HashMap<BookSectionTypeEnum, List<? extends BookEntity>> data = (HashMap<BookSectionTypeEnum, List<? extends BookEntity>>) DataController.getInstance().getDataFromLocal(DataProviderEnum.BOOK);
        return data.get(bookSectionType);
    }

    /**
     * Joins ids with commas: ids 4 and 7 build "4,7," before the string is handed to
     * Tools.removeLastSymbol. An empty list passes an empty string.
     */
    public String getIds(List<Paragraph> paragraphs) {
        String res = "";
        for (Paragraph paragraph : paragraphs) {
            res += paragraph.getId() + ",";
        }
        return Tools.removeLastSymbol(res);
    }

    /**
     * Searches every section with parents dropped, so a paragraph that has children in its chapter
     * is not found here and null comes back.
     */
    public Paragraph getParagraph(int id) {
        List<Paragraph> allData = getBookDataInList(true);
        return (Paragraph) getBookEntity(id, allData);
    }

    /**
     * Looks only inside one chapter, parents included, and gives null when the id is absent there.
     */
    public Paragraph getParagraph(int id, int chapterId, BookSectionTypeEnum bookSectionType) {
        List<Paragraph> paragraphList = getChapter(chapterId, bookSectionType).getParagraphList();
        return (Paragraph) getBookEntity(id, paragraphList);
    }

    /**
     * Chapters are matched by id within one section, and the result is null if none matches.
     */
    public Chapter getChapter(int id, BookSectionTypeEnum bookSectionType) {
        List<? extends BookEntity> allData = getBookData(bookSectionType);
        return (Chapter) getBookEntity(id, allData);
    }

    /**
     * The position comes from List.indexOf, so it depends on Chapter's equals; -1 when the chapter
     * is not in the section.
     */
    public int getChapterIndex(Chapter chapter, BookSectionTypeEnum bookSectionType) {
        List<? extends BookEntity> allData = getBookData(bookSectionType);
        return allData.indexOf(chapter);
    }

    /**
     * Out-of-range indexes give null rather than throwing, which lets isUnlockedByIndex report
     * false for them.
     */
    public Chapter getChapterByIndex(int index, BookSectionTypeEnum bookSectionType) {
        if (index < 0) {
            return null;
        }
        List<? extends BookEntity> allData = getBookData(bookSectionType);
        if (index >= allData.size()) {
            return null;
        }
        return (Chapter) allData.get(index);
    }

    /**
     * Linear scan that returns the first entity with the id, so a duplicate id resolves to the
     * earlier entity.
     */
    private BookEntity getBookEntity(int id, List<? extends BookEntity> data) {
        for (BookEntity entity : data) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Works in two passes: first the position of the paragraph with this id, and failing that the
     * position of its first child. Example: list [id 3, id 8 with parent 5] and paragraphId 5
     * gives 1. Returns -1 when neither exists.
     */
    public int getParagraphIndex(List<Paragraph> data, int paragraphId) {
        int index = 0;
        for (Paragraph entity : data) {
            if (entity.getId() == paragraphId) {
                return index;
            }
            index++;
        }
        index = 0;
        for (Paragraph entity : data) {
            if (entity.getParentId() == paragraphId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Concatenates every section in enum order and skips sections with no data.
     */
    private List<Paragraph> getBookDataInList(boolean withoutParents) {
        List<Paragraph> res = new ArrayList<>();
        BookSectionTypeEnum[] types = BookSectionTypeEnum.values();
        for (BookSectionTypeEnum bookSectionType : types) {
            List<? extends Paragraph> sectionData = getBookDataInList(bookSectionType, withoutParents);
            if (sectionData != null) {
                res.addAll(sectionData);
            }
        }
        return res;
    }

    /**
     * Flattens a section's chapters in order, and parenthood is judged within each chapter's own
     * list. Returns null, not an empty list, for a section absent from the book.
     */
    public List<? extends Paragraph> getBookDataInList(BookSectionTypeEnum bookSectionType, boolean withoutParents) {
        List<Paragraph> allData = new ArrayList<>();
        List<? extends BookEntity> data = getBookData(bookSectionType);
        if (data == null) {
            return null;
        }
        for (Chapter chapter : (List<Chapter>) data) {
            List<Paragraph> paragraphList = chapter.getParagraphList();
            for (Paragraph paragraph : paragraphList) {
                if (withoutParents) {
                    if (!isParent(paragraph, paragraphList)) {
                        allData.add(paragraph);
                    }
                } else {
                    allData.add(paragraph);
                }
            }
        }
        return allData;
    }

    /**
     * Parents are excluded from the results for every requested type; with no types given the list
     * is empty.
     */
    public List<Paragraph> search(String query, BookSectionTypeEnum... types) {
        List<Paragraph> res = new ArrayList<>();
        for (BookSectionTypeEnum type : types) {
            List<Paragraph> dataPerType = search(query, (List<Paragraph>) getBookDataInList(type, true));
            if (dataPerType != null) {
                res.addAll(dataPerType);
            }
        }
        return res;
    }

    /**
     * A null data list gives an empty result.
     */
    public List<Paragraph> search(String query, List<Paragraph> data) {
        List<Paragraph> res = new ArrayList<>();
        if (data == null) {
            return res;
        }
        for (Paragraph paragraph : data) {
            if (search(paragraph, query)) {
                res.add(paragraph);
            }
        }
        return res;
    }

    /**
     * Matching is a case-insensitive substring test on the content and the full title. The
     * description is checked only for pro accounts.
     */
    private boolean search(Paragraph paragraph, String query) {
        String queryLowCase = query.toLowerCase();
        ParagraphController paragraphController = new ParagraphController();
        boolean isDescriptionContainQuery = false;
        if (ProAccountController.getInstance().isProAccount()) {
            String paragraphDescription = paragraph.getNotNullDescription().toLowerCase();
            isDescriptionContainQuery = paragraphDescription.contains(queryLowCase);
        }
        String paragraphText = paragraph.getContent().toLowerCase();
        boolean isContainQuery = paragraphText.contains(queryLowCase);
        String paragraphTitle = paragraphController.getFullTitle(paragraph).toLowerCase();
        boolean isTitleContainQuery = paragraphTitle.contains(queryLowCase);
        return isDescriptionContainQuery || isContainQuery || isTitleContainQuery;
    }

    /**
     * Searches signs and marking, parents excluded, by the image names linked after each
     * paragraph's content. The first pass prefers a paragraph whose only linked image is the
     * title. The second pass accepts any paragraph whose list contains it, so an image shared by
     * several paragraphs resolves first to the paragraph dedicated to it.
     */
    public PddParagraph getSignOrMarkingParagraph(String title) {
        List<Paragraph> allData = (List<Paragraph>) getBookDataInList(BookSectionTypeEnum.SIGNS, true);
        // The list returned for signs is freshly built, so appending the marking paragraphs
        // changes no cached data.
        allData.addAll(getBookDataInList(BookSectionTypeEnum.MARKING, true));
        for (PddParagraph paragraph : (List<PddParagraph>) (List<?>) allData) {
            List<String> linkedImgAfterContentList = paragraph.getLinkedImgAfterContentList();
            if (linkedImgAfterContentList != null && linkedImgAfterContentList.size() == 1 && linkedImgAfterContentList.get(0).equals(title)) {
                return paragraph;
            }
        }
        for (PddParagraph paragraph : (List<PddParagraph>) (List<?>) allData) {
            List<String> linkedImgAfterContentList = paragraph.getLinkedImgAfterContentList();
            if (linkedImgAfterContentList != null && linkedImgAfterContentList.contains(title)) {
                return paragraph;
            }
        }
        return null;
    }

    /**
     * Starts from the first rules paragraph and replaces it only on a strictly larger video count,
     * so ties keep the earliest paragraph.
     */
    private PddParagraph getParagraphWithMaxVideosCount() {
        PddParagraph paragraphResult = (PddParagraph) getBookDataInList(BookSectionTypeEnum.RULES, false).get(0);
        int maxValue = 0;
        for (PddParagraph paragraph : (List<PddParagraph>) getBookDataInList(BookSectionTypeEnum.RULES, false)) {
            if (paragraph.getVideos().size() > maxValue) {
                maxValue = paragraph.getVideos().size();
                paragraphResult = paragraph;
            }
        }
        return paragraphResult;
    }

    /**
     * Prints the video count, title and content to standard output.
     */
    public void showParagraphWithMaxVideosCount() {
        PddParagraph paragraph = getParagraphWithMaxVideosCount();
        System.out.println("BOOKAPP: DEBUG: " + paragraph.getVideos().size() + " " + paragraph.getTitle() + " " + paragraph.getContent());
    }

    /**
     * Returns null for a missing or empty section.
     */
    public Chapter getFirstChapter(BookSectionTypeEnum bookSectionTypeEnum) {
        List<? extends BookEntity> data = getBookData(bookSectionTypeEnum);
        if (data == null || data.isEmpty()) {
            return null;
        } else {
            return (Chapter) data.get(0);
        }
    }

    /**
     * Checks run in this order: a null chapter is locked, a FREE_CHAPTER_AMOUNT of -1 unlocks all,
     * a pro account unlocks all, and otherwise the chapter's position in its own section must be
     * below the limit. Example: a limit of 3 opens positions 0, 1 and 2, and a chapter not found
     * in its section stays locked.
     */
    public boolean isUnlocked(Chapter chapter) {
        if (chapter == null) {
            return false;
        }
        if (FREE_CHAPTER_AMOUNT == -1) {
            return true;
        }
        if (ProAccountController.getInstance().isProAccount()) {
            return true;
        }
        int position = getBookData(chapter.getSectionType()).indexOf(chapter);
        if (position == -1) {
            return false;
        } else {
            return position < FREE_CHAPTER_AMOUNT;
        }
    }

    public boolean isUnlocked(int chapterId, BookSectionTypeEnum bookSectionTypeEnum) {
        return isUnlocked(getChapter(chapterId, bookSectionTypeEnum));
    }

    /**
     * Maps a book chapter id to a section id used by another app. Each entry holds a one-element
     * array, so the random pick always returns that element. Chapter ids without an entry give -1.
     */
    public int getSectionIdInPddExamApp(Chapter chapter) {
        Map<Integer, Integer[]> dictIdToSectionId = new HashMap<>();
        dictIdToSectionId.put(1, new Integer[]{101});
        dictIdToSectionId.put(2, new Integer[]{102});
        dictIdToSectionId.put(3, new Integer[]{103});
        dictIdToSectionId.put(4, new Integer[]{104});
        dictIdToSectionId.put(5, new Integer[]{105});
        dictIdToSectionId.put(6, new Integer[]{106});
        dictIdToSectionId.put(8, new Integer[]{108});
        dictIdToSectionId.put(9, new Integer[]{109});
        dictIdToSectionId.put(10, new Integer[]{110});
        dictIdToSectionId.put(11, new Integer[]{114});
        dictIdToSectionId.put(12, new Integer[]{115});
        dictIdToSectionId.put(13, new Integer[]{116});
        dictIdToSectionId.put(14, new Integer[]{117});
        dictIdToSectionId.put(15, new Integer[]{118});
        dictIdToSectionId.put(16, new Integer[]{119});
        dictIdToSectionId.put(17, new Integer[]{120});
        dictIdToSectionId.put(18, new Integer[]{121});
        dictIdToSectionId.put(19, new Integer[]{122});
        dictIdToSectionId.put(20, new Integer[]{123});
        dictIdToSectionId.put(21, new Integer[]{124});
        dictIdToSectionId.put(23, new Integer[]{126});
        dictIdToSectionId.put(24, new Integer[]{127});
        dictIdToSectionId.put(26, new Integer[]{129});
        dictIdToSectionId.put(27, new Integer[]{130});
        dictIdToSectionId.put(30, new Integer[]{133});
        dictIdToSectionId.put(31, new Integer[]{134});
        dictIdToSectionId.put(34, new Integer[]{184});
        dictIdToSectionId.put(35, new Integer[]{185});
        dictIdToSectionId.put(36, new Integer[]{186});
        dictIdToSectionId.put(37, new Integer[]{187});
        dictIdToSectionId.put(38, new Integer[]{188});
        dictIdToSectionId.put(40, new Integer[]{190});
        dictIdToSectionId.put(42, new Integer[]{137});
        Integer[] sectionIds = dictIdToSectionId.get(chapter.getId());
        if (sectionIds == null) {
            return -1;
        } else {
            int index = new Random().nextInt(sectionIds.length);
            return sectionIds[index];
        }
    }

    public boolean isUnlockedByIndex(int index, BookSectionTypeEnum bookSectionTypeEnum) {
        Chapter chapter = getChapterByIndex(index, bookSectionTypeEnum);
        return isUnlocked(chapter);
    }

    /**
     * Tries the current locale first. For a rules reference under RU that fails, the same lookup
     * runs under UA, and the paragraph id it finds is then resolved among the RU rules paragraphs.
     */
    public ParagraphSearchResult searchPddParagraph(String pddSection, String paragraphNumber, String text) {
        ParagraphSearchResult result = getParagraph(pddSection, paragraphNumber, text);
        if (result.isSearched()) {
            return result;
        }

        // Try to search in ua book
        if (text.equals("PDD_PAGE") && DataControllerHelper.getLocale() == LanguageEnum.RU) {
            DataController dataController = DataController.getInstance();
            // The cached BOOK entry is cleared after each locale switch, so the lookup that
            // follows does not reuse the book held for the other locale.
            dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.UA);
            dataController.clearDataOnLocal(DataProviderEnum.BOOK);

            ParagraphSearchResult uaResult = getParagraph(pddSection, paragraphNumber, text);
            // Zero marks no match, because only a positive id passes the check below.
            int uaParagraphId = uaResult.isSearched() ? uaResult.getParagraph().getId() : 0;

            // RU and its cache are restored before the final lookup, so the returned paragraph
            // comes from the RU book even when the UA search failed.
            dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.RU);
            dataController.clearDataOnLocal(DataProviderEnum.BOOK);

            if (uaParagraphId > 0) {
                // Looked up among all rules paragraphs: the UA search also matches parents.
                return new ParagraphSearchResult((Paragraph) getBookEntity(uaParagraphId, getBookDataInList(BookSectionTypeEnum.RULES, false)), true);
            }
        }

        return result;
    }

    /**
     * Builds two title forms and compares each with every paragraph's full title. Example: section
     * "2.1" with number "3)" gives "2.1 [3]" and "2.1. [3]"; without a number the forms are "2.1"
     * and "2.1.". The text picks the section, and any unknown value falls back to rules. Signs and
     * marking also accept titles that start with either form.
     */
    public ParagraphSearchResult getParagraph(String pddSection, String paragraphNumber, String text) {
        String paragraphNumberOpt = pddSection + ".";
        if (paragraphNumber != null && paragraphNumber.length() > 0) {
            paragraphNumber = paragraphNumber.replace(")", "");
            pddSection = pddSection + " [" + paragraphNumber + "]";
            paragraphNumberOpt = paragraphNumberOpt + " [" + paragraphNumber + "]";
        }
        BookSectionTypeEnum bookSectionToSearch = BookSectionTypeEnum.RULES;
        if (text.equals("PDD_PAGE")) {
            bookSectionToSearch = BookSectionTypeEnum.RULES;
        } else if (text.equals("SIGN_PAGE")) {
            bookSectionToSearch = BookSectionTypeEnum.SIGNS;
        } else if (text.equals("RAZMETKA")) {
            bookSectionToSearch = BookSectionTypeEnum.MARKING;
        } else if (text.equals("FINES")) {
            bookSectionToSearch = BookSectionTypeEnum.FINES;
        }
        List<? extends Paragraph> paragraphs = getBookDataInList(bookSectionToSearch, false);
        ParagraphController paragraphController = new ParagraphController();
        for (PddParagraph paragraph : (List<PddParagraph>) paragraphs) {
            String title = paragraphController.getFullTitle(paragraph);
            if (pddSection.equals(title) || paragraphNumberOpt.equals(title)) {
                return new ParagraphSearchResult(paragraph, true);
            } else {
                // Try to search signs and marking by first title part
                if (bookSectionToSearch == BookSectionTypeEnum.SIGNS || bookSectionToSearch == BookSectionTypeEnum.MARKING) {
                    if (title.startsWith(pddSection) || title.startsWith(paragraphNumberOpt)) {
                        return new ParagraphSearchResult(paragraph, true);
                    }
                }
            }
        }
        // When nothing matches, the section's first paragraph is still returned but flagged as not
        // found, so callers must check isSearched before using it.
        PddParagraph paragraph = (PddParagraph) paragraphs.get(0);
        return new ParagraphSearchResult(paragraph, false);
    }

    /**
     * Inner class, so creating one needs a BookDataController instance. The searched flag tells
     * whether the paragraph matched or is only the fallback.
     */
    public class ParagraphSearchResult {

        private Paragraph paragraph;
        private boolean searched;

        public ParagraphSearchResult(Paragraph paragraph, boolean searched) {
            this.paragraph = paragraph;
            this.searched = searched;
        }

        public Paragraph getParagraph() {
            return paragraph;
        }

        public boolean isSearched() {
            return searched;
        }
    }

    /**
     * Drops the cached book from DataController.
     */
    public void clearData() {
        DataController.getInstance().clearDataOnLocal(DataProviderEnum.BOOK);
    }

    /**
     * Same test as the list version, but it finds the paragraph's chapter from its chapterId and
     * section type. A child returns false without that lookup.
     */
    public boolean isParent(Paragraph item) {
        if (item.getParentId() > 0) {
            return false;
        } else {
            Chapter chapter = getChapter(item.getChapterId(), item.getSectionType());
            return isParent(item, chapter.getParagraphList());
        }
    }
}
