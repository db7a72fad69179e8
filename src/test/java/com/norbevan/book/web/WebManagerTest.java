package com.norbevan.book.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.CommentsController;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.EntityTypeEnum;
import com.norbevan.book.model.LanguageEnum;
import com.norbevan.book.model.RateStatusEnum;
import com.norbevan.book.model.User;
import com.norbevan.book.model.UserTypeEnum;
import com.norbevan.book.web.model.BaseResponseWebData;
import com.norbevan.book.web.model.CommentWebData;
import com.norbevan.book.web.model.LoginResponseWebData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * WebManager against the stand-in server (stubs/). Uses the seed accounts webtest@example.com and
 * newbie@example.com, which no other test binds to a device.
 */
@RunWith(RobolectricTestRunner.class)
public class WebManagerTest {
    private static final String DEVICE = "web-manager-test-device";

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
    }

    private static User user(String email, String password, String deviceId) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setDeviceId(deviceId);
        return user;
    }

    /** Logs the test account in on this test's device and returns it with its server id. */
    private static User loggedInUser() throws IOException {
        User user = user("webtest@example.com", "webtest1", DEVICE);
        LoginResponseWebData login = WebManager.getInstance().loginUser(user, true).execute().body();
        assertNull(login.getError());
        user.setId(login.getId());
        return user;
    }

    @Test
    public void loginNeedsTheRightPassword() throws IOException {
        LoginResponseWebData ok = WebManager.getInstance()
                .loginUser(user("webtest@example.com", "webtest1", DEVICE), true).execute().body();
        assertNull(ok.getError());
        assertEquals(4, ok.getId());
        assertEquals("webtest@example.com", ok.getEmail());
        assertEquals("Web Test", ok.getName());
        assertEquals(1, ok.getRegionId());
        assertTrue(ok.isDriversLicense());

        LoginResponseWebData wrong = WebManager.getInstance()
                .loginUser(user("webtest@example.com", "wrong", DEVICE), true).execute().body();
        assertEquals("wrong email or password", wrong.getError());
    }

    @Test
    public void activationBindsTheAccountToTheDevice() throws IOException {
        assertEquals("account is not activated", WebManager.getInstance()
                .loginUser(user("newbie@example.com", "newbie5", "newbie-device"), false).execute().body().getError());

        LoginResponseWebData activated = WebManager.getInstance().activateUser("NEWBIE-5-ACT", "newbie-device").execute().body();
        assertNull(activated.getError());
        assertEquals(5, activated.getId());
        assertEquals("newbie@example.com", activated.getEmail());

        assertNull(WebManager.getInstance()
                .loginUser(user("newbie@example.com", "newbie5", "newbie-device"), false).execute().body().getError());
        assertEquals("device id mismatch", WebManager.getInstance()
                .loginUser(user("newbie@example.com", "newbie5", "another-device"), false).execute().body().getError());
        assertEquals("wrong activation code", WebManager.getInstance()
                .activateUser("NO-SUCH-CODE", "newbie-device").execute().body().getError());
    }

    @Test
    public void languageIsReadBackAfterAnUpdate() throws IOException {
        User user = loggedInUser();
        WebManager web = WebManager.getInstance();

        assertNull(web.updateLocale(user.getId(), DEVICE, LanguageEnum.RU).execute().body().getError());
        assertEquals("ru", web.getLocale(user.getId(), DEVICE).execute().body().getResult());

        assertNull(web.updateLocale(user.getId(), DEVICE, LanguageEnum.UA).execute().body().getError());
        assertEquals("uk", web.getLocale(user.getId(), DEVICE).execute().body().getResult());
    }

    @Test
    public void promoCodeGivesTheDiscountOrAnError() throws IOException {
        BaseResponseWebData good = WebManager.getInstance().promoCodeCheck("DRIVE10").execute().body();
        assertNull(good.getError());
        assertEquals("10", good.getResult());

        assertEquals("WRONG PROMOCODE", WebManager.getInstance().promoCodeCheck("NO-SUCH-CODE").execute().body().getError());
    }

    @Test
    public void commentsWithAUserTypeOrVoteThisAppDoesNotKnowAreStillShown() {
        List<CommentWebData> comments = new Gson().fromJson("[{\"id\":1,\"text\":\"Питання\",\"userType\":7},"
                + "{\"id\":2,\"text\":\"Відповідь\",\"parentId\":1,\"userType\":1,\"rateStatus\":5}]",
                new TypeToken<List<CommentWebData>>() { }.getType());
        List<CommentObject> shown = new CommentsController().getComments(comments);
        assertEquals(1, shown.size());
        assertEquals(UserTypeEnum.DEFAULT, shown.get(0).getUserType());
        assertEquals(1, shown.get(0).getAnswers().size());
        assertEquals(UserTypeEnum.TEACHER, shown.get(0).getAnswers().get(0).getUserType());
        assertEquals(RateStatusEnum.NEUTRAL, shown.get(0).getAnswers().get(0).getRateStatus());
    }

    @Test
    public void commentCountsListEveryAskedId() throws IOException {
        User user = loggedInUser();
        BaseResponseWebData added = WebManager.getInstance()
                .addComment("900001", EntityTypeEnum.PARAGRAPH, 0, "Коментар тесту", user).execute().body();
        assertNull(added.getError());
        assertNotNull(added.getResult());

        BaseResponseWebData counts = WebManager.getInstance()
                .getEntitiesCommentsCount("900001,900002", EntityTypeEnum.PARAGRAPH).execute().body();
        assertNull(counts.getError());
        assertEquals("900001:1,900002:0", counts.getResult());
    }
}
