/*
 * Exercises the data layer under Robolectric with no UI: loading the book for the stored language,
 * local properties that persist, user listeners, the secure-storage fallback, search with its pro
 * gate, sign lookup and purchase signature checks. Every test starts from reset app state with the
 * fake keystore installed. Several tests call TestSupport.resetAppState again partway through to
 * act as a new process, so that singletons have to re-read what was stored. Expected titles are
 * read from the bundled contents.json assets, so the assertions follow the shipped book text
 * rather than fixed strings.
 */
package com.norbevan.book.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.FirebaseApp;
import com.norbevan.book.FakeAndroidKeyStore;
import com.norbevan.book.TestSupport;
import com.norbevan.book.billing.Security;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NotSecureLocalPropertyController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.Chapter;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnPropertyChangeListener;
import com.norbevan.book.storage.local.AssetsStorage;
import com.norbevan.book.storage.local.SecureStorage;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        // Reset runs first so each test gets fresh app state; the fake keystore then lets
        // SecureStorage initialise under Robolectric, which has no AndroidKeyStore provider of its
        // own.
        TestSupport.resetAppState();
        FakeAndroidKeyStore.install();
    }

    @Test
    public void loadEndsInSuccessWithTheBookOfTheStoredLanguage() throws Exception {
        // RU is stored, then the state is reset, so load() starts like a fresh process and must
        // take the language from storage rather than from memory.
        DataController.getInstance().updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.RU);
        TestSupport.resetAppState();

        AtomicBoolean done = new AtomicBoolean();
        List<Integer> progress = new ArrayList<>();
        // load reports integer progress through the first callback and completion through the
        // second; the second one flips done.
        DataController.getInstance().load(false, progress::add, data -> done.set(true));
        // Loading completes through main-looper work, so the test keeps pumping the looper until
        // done is set.
        idleUntil(done);

        assertTrue(done.get());
        // The last progress value must be 100; a run reporting 10, 50, 100 passes, and one that
        // stops at 50 fails.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(firstChapterTitle("ru"), firstRulesChapter().getTitle());
    }

    @Test
    public void aLanguageChangeReloadsTheBookFromTheOtherFolder() throws Exception {
        DataController dataController = DataController.getInstance();
        dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.UA);
        // LanguageEnum.UA reads its book from the "uk" asset folder.
        assertEquals(firstChapterTitle("uk"), firstRulesChapter().getTitle());

        dataController.updateDataOnLocal(DataProviderEnum.LOCALE, LanguageEnum.RU);
        // Dropping the cached BOOK data makes the next getBookData rebuild it for the newly stored
        // RU locale.
        dataController.clearDataOnLocal(DataProviderEnum.BOOK);
        assertEquals(firstChapterTitle("ru"), firstRulesChapter().getTitle());
        // Guards against a vacuous pass if both folders started with the same title.
        assertNotEquals(firstChapterTitle("uk"), firstChapterTitle("ru"));
    }

    @Test
    public void lastViewedParagraphAndViewTypeSurviveANewProcess() {
        LocalPropertyController properties = new LocalPropertyController();
        properties.setProperty("LAST_VIEWED_PARAGRAPH_ID", 1001);
        // The view type is stored as its enum ordinal, and DataControllerHelper maps it back to
        // the enum after the restart.
        properties.setProperty("BOOK_VIEW_TYPE", BookViewTypeEnum.BY_PARAGRAPH.ordinal());

        // This acts as a new process, so both values must come back from persistent storage.
        TestSupport.resetAppState();

        assertEquals(1001, new LocalPropertyController().getInt("LAST_VIEWED_PARAGRAPH_ID"));
        assertEquals(BookViewTypeEnum.BY_PARAGRAPH, DataControllerHelper.getBookViewType());
    }

    @Test
    public void userListenersHearSavesAndLogoutAndOneSourceKeepsOneListener() {
        List<Object> heard = new ArrayList<>();
        DataController dataController = DataController.getInstance();
        // Both listeners report the same source class, so the second addListener replaces this
        // one; "replaced listener" must never reach heard.
        dataController.addListener(DataProviderEnum.USER, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object data) {
                heard.add("replaced listener");
            }

            @Override
            public Class getSourceClass() {
                return DataLayerTest.class;
            }
        });
        dataController.addListener(DataProviderEnum.USER, new OnPropertyChangeListener() {
            @Override
            public void onChanged(Object data) {
                heard.add(data);
            }

            @Override
            public Class getSourceClass() {
                return DataLayerTest.class;
            }
        });

        User user = DataControllerHelper.getUser();
        user.setId(7);
        user.setEmail("driver@example.com");
        user.setDeviceId("device-1");
        DataControllerHelper.saveUser(user);
        // Exactly one notification, from the surviving listener, and it carries the very User
        // instance that was saved.
        assertEquals(1, heard.size());
        assertSame(user, heard.get(0));

        // logout turns the same object into a guest that keeps its device id
        dataController.clearAllData();
        assertEquals(2, heard.size());
        assertSame(user, heard.get(1));
        assertFalse(user.isAuthorized());
        assertNull(user.getEmail());
        assertEquals("device-1", user.getDeviceId());
    }

    @Test
    public void withoutAKeystoreSecureStorageFallsBackToPlainPreferences() {
        // With the provider removed, SecureStorage cannot set up its keys and takes the
        // plain-preferences path.
        java.security.Security.removeProvider("AndroidKeyStore");
        Context context = RuntimeEnvironment.getApplication();
        // the fallback reports to Crashlytics; MainActivity starts Firebase in the app
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }

        SecureStorage storage = new SecureStorage("DataLayerTestStorage");
        storage.saveString("key", "value");

        // The fallback leaves a flag in the non-secure properties.
        assertTrue(new NotSecureLocalPropertyController().getBoolean("IS_SECURE_STORAGE_CANNOT_INITIALIZED"));
        // The value is written unencrypted into shared preferences under the storage's own name.
        assertEquals("value", context.getSharedPreferences("DataLayerTestStorage", Context.MODE_PRIVATE).getString("key", null));
    }

    @Test
    public void searchMatchesContentAndTitlesAndExpertCommentsOnlyForPro() {
        BookDataController books = BookDataController.getInstance();
        String content = books.getParagraph(1001).getContent();
        // A title query finds paragraph 1001.
        assertTrue(ids(books.search("1.1", BookSectionTypeEnum.RULES)).contains(1001));
        // The last 20 characters of the content, upper-cased, still match, so content search is
        // case-insensitive and matches substrings.
        assertTrue(ids(books.search(content.substring(content.length() - 20).toUpperCase(), BookSectionTypeEnum.RULES)).contains(1001));

        Paragraph commented = null;
        // The first paragraph with an expert comment is picked over every section; its description
        // is the query, and the test shows search matches it only for a pro account.
        for (BookSectionTypeEnum section : BookSectionTypeEnum.values()) {
            for (Paragraph paragraph : books.getBookDataInList(section, true)) {
                if (commented == null && paragraph.isHasExpertComment()) {
                    commented = paragraph;
                }
            }
        }
        assertNotNull(commented);
        String query = commented.getDescription();
        // This precondition makes the miss that follows prove the pro gate rather than an absent
        // match.
        assertFalse(ProAccountController.getInstance().isProAccount());
        assertFalse(ids(books.search(query, BookSectionTypeEnum.values())).contains(commented.getId()));

        // the free period makes the account pro; its controller reads the flag when it is made
        new LocalPropertyController().setProperty("IS_FREE_PERIOD", true);
        TestSupport.resetAppState();
        assertTrue(ProAccountController.getInstance().isProAccount());
        // The search must go through the BookDataController obtained after the reset.
        assertTrue(ids(BookDataController.getInstance().search(query, BookSectionTypeEnum.values())).contains(commented.getId()));
    }

    @Test
    public void aSignIsFoundByItsImageName() {
        // "1.1" is the image name listed after the sign's content.
        PddParagraph sign = BookDataController.getInstance().getSignOrMarkingParagraph("1.1");
        assertNotNull(sign);
        assertEquals(BookSectionTypeEnum.SIGNS, sign.getSectionType());
        assertTrue(sign.getLinkedImgAfterContentList().contains("1.1"));
    }

    @Test
    public void purchaseCheckRefusesThePlaceholderKeyAndAnEmptySignature() throws Exception {
        String purchase = "{\"productId\":\"pro_sku\",\"purchaseState\":0}";
        // The placeholder key is refused even with a non-empty signature.
        assertFalse(Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", purchase, "c2lnbmF0dXJl"));

        // a well-formed key of this test alone, to show that the empty signature is what fails
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        assertFalse(Security.verifyPurchase(publicKey, purchase, ""));
    }

    private static void idleUntil(AtomicBoolean done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about 5 seconds. On timeout it returns
        // quietly and the caller's assertTrue(done) fails.
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Chapter firstRulesChapter() {
        // Element 0 of the RULES book data is expected to be a Chapter; any other type fails the
        // cast.
        return (Chapter) BookDataController.getInstance().getBookData(BookSectionTypeEnum.RULES).get(0);
    }

    private static String firstChapterTitle(String folder) throws Exception {
        // Reads book/<folder>/rules/contents.json as a JSON array and takes the title of its first
        // entry.
        return new JSONArray(new AssetsStorage().getStringFromFile("book/" + folder + "/rules/contents.json"))
                .getJSONObject(0).getString("title");
    }

    /**
     * Keeps the search order and any duplicates, so contains() checks are unaffected.
     */
    private static List<Integer> ids(List<Paragraph> paragraphs) {
        List<Integer> ids = new ArrayList<>();
        for (Paragraph paragraph : paragraphs) {
            ids.add(paragraph.getId());
        }
        return ids;
    }
}
