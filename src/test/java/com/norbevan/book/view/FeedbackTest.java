/*
 * Opens the feedback screen from the Education hub and submits it three times: without a type,
 * with a blank message and then complete. It checks the error text after each refusal and the stub
 * server's stored feedback after the send. Counts are taken relative to the starting size, so
 * entries already on the server do not affect the result.
 */
package com.norbevan.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback screen: a type and a message go to the server; no type or no message is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private AppDriver driver;
    private StubServer server;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        server = TestServer.get();
        driver = new AppDriver();
    }

    @Test
    public void feedbackIsRefusedWithoutATypeOrMessageAndElseStoredOnTheServer() {
        // Baseline count, because the server may already hold entries when the test starts.
        int stored = server.getFeedback().size();
        driver.startToEducation();
        driver.tap("feedbackButton");
        assertEquals(R.id.feedbackViewFragment, NavigationController.getInstance().getCurrentDestinationId());

        driver.type("messageEditText", "Не відкривається відео");
        driver.tap("sendButton");
        assertEquals("Оберіть тему звернення", text("errorTextView"));

        driver.tap("typeSpinner");
        driver.tapText("Технічна проблема");
        // A message of only spaces counts as no message.
        driver.type("messageEditText", "  ");
        driver.tap("sendButton");
        assertEquals("Напишіть повідомлення", text("errorTextView"));
        // Neither refused attempt reached the server.
        assertEquals(stored, server.getFeedback().size());

        driver.type("messageEditText", "Не відкривається відео");
        driver.tap("sendButton");
        assertTrue(driver.waitUntil(() -> driver.isShown("messageTextView"), 5000));
        assertEquals("Дякуємо! Ваше повідомлення надіслано.", text("messageTextView"));
        assertEquals(R.id.education, NavigationController.getInstance().getCurrentDestinationId());
        assertEquals(stored + 1, server.getFeedback().size());
        // The stored entry is tab-separated: 0, the type's constant name, then the message text.
        assertEquals("0\tTECHNICAL_PROBLEM\tНе відкривається відео", server.getFeedback().get(stored));
    }

    private String text(String idName) {
        // Looks a TextView up by its id name through the driver.
        return ((TextView) driver.find(idName)).getText().toString();
    }
}
