/*
 * Checks model rules without starting the app: how PddParagraph builds itself from JSON and writes
 * itself back, the defaults of generated navigation directions and args, JSON round trips of
 * favourite actions, typed reads from LocalProperties and language lookup by code. Each test
 * builds its own objects, so tests share no state.
 */
package com.norbevan.book.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.changes.ActionData;
import com.norbevan.book.model.changes.ActionDataFactory;
import com.norbevan.book.model.changes.StatusActionData;
import com.norbevan.book.model.changes.SwapActionData;
import com.norbevan.book.model.localproperties.LocalProperties;
import com.norbevan.book.view.EducationViewFragmentArgs;
import com.norbevan.book.view.EducationViewFragmentDirections;
import com.norbevan.book.view.SplashViewFragmentDirections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void paragraphJsonTakesTitleFromContentMarkerAndKeepsParent() throws Exception {
        // The JSON has no title, so the title comes from the marked text at the start of the
        // content: "1)", or "1" without the bracket.
        PddParagraph child = new PddParagraph(new JSONObject(
                "{\"id\":12,\"parentId\":10,\"content\":\"<b><font color=#FF4081>1)</font></b> text\"}"),
                BookSectionTypeEnum.RULES, 3);
        assertEquals(12, child.getId());
        // A parentId in the JSON makes isHasParent true; the parent object below has none and
        // reports false.
        assertEquals(10, child.getParentId());
        assertTrue(child.isHasParent());
        assertEquals("1)", child.getTitle());
        assertEquals("1", child.getTitleWithoutBracket());
        // The chapter id comes from the constructor argument 3, not from the JSON.
        assertEquals(3, child.getChapterId());
        assertEquals(EntityTypeEnum.PARAGRAPH, child.getType());

        PddParagraph parent = new PddParagraph(new JSONObject(
                "{\"id\":10,\"title\":\"2.\",\"content\":\"<b><font color=#FF4081>9.9</font></b>\"}"),
                BookSectionTypeEnum.RULES, 3);
        // An explicit title wins over the "9.9" marker in the content.
        assertEquals("2.", parent.getTitle());
        assertFalse(parent.isHasParent());
        // optional fields left out give empty lists, no free image and no expert comment
        assertTrue(parent.getImgList().isEmpty());
        assertTrue(parent.getVideos().isEmpty());
        assertTrue(parent.getLinkedImgAfterContentList().isEmpty());
        assertNull(parent.getFreeImg());
        assertFalse(parent.isHasExpertComment());
        // With no description set, getNotNullDescription returns "" instead of null.
        assertEquals("", parent.getNotNullDescription());

        // toJson leaves an empty content out; with no title either, it reads back without a title
        PddParagraph empty = new PddParagraph(new PddParagraph(14, null, 0, "", null, null, BookSectionTypeEnum.RULES, 3).toJson(),
                BookSectionTypeEnum.RULES, 3);
        assertEquals(14, empty.getId());
        assertNull(empty.getTitle());
    }

    @Test
    public void navigationFlagsLeftUnsetReadAsFalse() {
        EducationViewFragmentDirections.ActionEducationSelf self = EducationViewFragmentDirections.actionEducationSelf();
        assertFalse(self.getIsReloginNeeded());
        // Two separately built directions compare equal and share a hash code, so equality is by
        // value.
        assertEquals(EducationViewFragmentDirections.actionEducationSelf(), self);
        assertEquals(EducationViewFragmentDirections.actionEducationSelf().hashCode(), self.hashCode());
        assertFalse(SplashViewFragmentDirections.actionSplashViewFragmentToEducation().getIsFromActivationEmail());
        // Args built with no values give the same false default as the directions.
        assertFalse(new EducationViewFragmentArgs.Builder().build().getIsReloginNeeded());
    }

    @Test
    public void favouriteActionsSurviveTheirJsonRoundTrip() {
        ActionDataFactory factory = new ActionDataFactory();
        StatusActionData status = new StatusActionData(new Entity(7, EntityTypeEnum.PARAGRAPH), true);
        // The factory chooses the subclass from the JSON, so the result is a StatusActionData
        // again.
        ActionData statusBack = factory.getActionData(status.toJson());
        assertTrue(statusBack instanceof StatusActionData);
        assertEquals(status, statusBack);
        // The opposite status on the same entity counts as the anti-action.
        assertTrue(status.isAntiAction(new StatusActionData(new Entity(7, EntityTypeEnum.PARAGRAPH), false)));

        SwapActionData swap = new SwapActionData(new Entity(1, EntityTypeEnum.PARAGRAPH), new Entity(2, EntityTypeEnum.PARAGRAPH));
        ActionData swapBack = factory.getActionData(swap.toJson());
        assertEquals(swap, swapBack);
        // The same swap with the two entities reversed is its anti-action.
        assertTrue(swap.isAntiAction(new SwapActionData(new Entity(2, EntityTypeEnum.PARAGRAPH), new Entity(1, EntityTypeEnum.PARAGRAPH))));

        // A JSON object with no recognised action yields null instead of throwing.
        assertNull(factory.getActionData(new JSONObject()));
    }

    @Test
    public void localPropertiesReadTypedValuesAndDefaults() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("LAST_VIEWED_PARAGRAPH_ID", 42);
        params.put("IS_FREE_PERIOD", true);
        params.put("APPS_CLICKED_IN_LIBRARY", "a,b");
        LocalProperties properties = new LocalProperties(params);
        assertEquals(42, properties.getInt("LAST_VIEWED_PARAGRAPH_ID"));
        assertTrue(properties.getBoolean("IS_FREE_PERIOD"));
        assertEquals("a,b", properties.getString("APPS_CLICKED_IN_LIBRARY"));
        // Missing keys read as false, 0 and null depending on the getter.
        assertFalse(properties.getBoolean("MISSING"));
        assertEquals(0, properties.getInt("MISSING"));
        assertNull(properties.getString("MISSING"));

        // set overwrites an existing value in place.
        properties.set("IS_FREE_PERIOD", false);
        assertFalse(properties.getBoolean("IS_FREE_PERIOD"));
    }

    @Test
    public void languageFromNameAcceptsCodesAndRefusesTheRest() {
        assertEquals(LanguageEnum.UA, LanguageEnum.fromName("uk"));
        assertEquals(LanguageEnum.RU, LanguageEnum.fromName("ru"));
        // fromName accepts an enum's toString as well as the "uk" and "ru" codes.
        assertEquals(LanguageEnum.UA, LanguageEnum.fromName(LanguageEnum.UA.toString()));
        // An unknown code and null both give null.
        assertNull(LanguageEnum.fromName("en"));
        assertNull(LanguageEnum.fromName(null));
    }
}
