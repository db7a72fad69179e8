package com.norbevan.book.model.localproperties;

public interface LocalPropertiesParams {

    String IS_PDD_EXAM_PROMOTION_SHOWED = "IS_PDD_EXAM_PROMOTION_SHOWED";
    String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";

    String LAST_VIEWED_PARAGRAPH_ID = "LAST_VIEWED_PARAGRAPH_ID";
    /**
     * The constant name differs from its key string. The string is what persists, so rename the
     * constant but keep the value.
     */
    String VIEWED_PARAGRAPH_COUNT_IN_BOOK_CHAPTER = "PARAGRAPH_VIEWED_IN_BOOK_CHAPTER";
    String BOOK_VIEW_TYPE = "BOOK_VIEW_TYPE";
    String APPS_CLICKED_IN_LIBRARY = "APPS_CLICKED_IN_LIBRARY";

    String IS_EXPRESS_BUTTON_CLICKED = "IS_EXPRESS_BUTTON_CLICKED";

    String IS_TELEGRAM_PROMO_SHOWED = "IS_TELEGRAM_PROMO_SHOWED";

    String GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN = "GOOGLE_SUBSCRIPTION_3_MONTH_PURCHASE_TOKEN";

    String IS_FREE_PERIOD = "IS_FREE_PERIOD";

    String IS_FREE_PERIOD_CANCELED = "IS_FREE_PERIOD_CANCELED";

    String SCROLL_COUNT_IN_BOOK_CHAPTER = "SCROLL_COUNT_IN_BOOK_CHAPTER";


}
