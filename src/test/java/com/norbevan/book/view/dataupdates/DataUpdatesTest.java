/*
 * Checks the rule-change notes screen, opened from the education screen with pddResolutionsButton.
 * The note source is picked through server_url: the shared TestServer, an address where requests
 * fail, or a second StubServer over a temporary directory with an empty notes list. The rows
 * helper reads the list container's children, taking a plain TextView as a year header and
 * otherwise the row's topTitleTextView. The openRows helper counts rows whose descriptionTextView
 * is visible. tearDown calls TestServer.get again so server_url points back at the shared server
 * after tests that changed it.
 */
package com.norbevan.book.view.dataupdates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbevan.book.AppDriver;
import com.norbevan.book.R;
import com.norbevan.book.TestServer;
import com.norbevan.book.TestSupport;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The rule-change notes: from the server, else the saved copy or the bundled file; grouped by year
 * with newest first; expand and collapse all; a paragraph link inside a note.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdatesTest {

    /**
     * Set as server_url to make the app's requests fail, so it falls back to a saved copy or the
     * bundled file.
     */
    private static final String SERVER_DOWN = "http://127.0.0.1:1/";

    private AppDriver driver;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        TestServer.get();
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        TestServer.get();
    }

    @Test
    public void notesFromTheServerAreGroupedByYearAndKeptForWhenTheServerIsDown() {
        // Two year headers and five notes, so expanding all opens five rows.
        List<String> fromServer = List.of("2025", "1398 від 19.11.2025", "1045 від 27.08.2025", "231 від 12.03.2025",
                "2024", "812 від 10.07.2024", "178 від 20.02.2024");
        openNotes();
        assertEquals(fromServer, rows());
        assertFalse(driver.isShown("infoLabel"));
        assertEquals(0, openRows());

        driver.tap("expandAllButton");
        assertEquals(5, openRows());
        // A row title is not clickable itself; tapText climbs to the nearest clickable parent,
        // which toggles that one note closed, leaving four.
        driver.tapText("231 від");
        assertEquals(4, openRows());
        driver.tap("collapseAllButton");
        assertEquals(0, openRows());

        // A new process with the server down shows the copy saved from the server.
        System.setProperty("server_url", SERVER_DOWN);
        // Stored data survives this reset, so the new activity can find the copy saved from the
        // server while the server is unreachable.
        TestSupport.resetAppState();
        driver = new AppDriver();
        openNotes();
        assertEquals(fromServer, rows());
    }

    @Test
    public void notesComeFromTheBundledFileWhenTheServerIsDown() {
        // Nothing has been fetched in this test, so the bundled file is used; its notes differ
        // from the server's, which tells the two sources apart.
        System.setProperty("server_url", SERVER_DOWN);
        openNotes();
        assertEquals(List.of("2024", "812 від 10.07.2024", "178 від 20.02.2024",
                "2023", "967 від 01.09.2023", "142 від 15.03.2023"), rows());
    }

    @Test
    public void aParagraphLinkInANoteOpensThePopupAndItsMoreDetails() {
        openNotes();
        driver.tap("expandAllButton");
        // The link is a ClickableSpan inside an expanded note; tapText calls its onClick, which
        // should open the paragraph popup.
        driver.tapText("пункт 1.1");
        assertTrue(driver.isShown("moreDetailsTextView"));
        // The popup shows the paragraph's text, starting with its number.
        assertTrue(driver.visibleTexts().stream().anyMatch(text -> text.startsWith("1.1 ")));

        driver.tap("moreDetailsTextView");
        driver.waitUntil(() -> NavigationController.getInstance().getCurrentDestinationId()
                == R.id.byListBookChapterBaseViewFragment, 5000);
        // Comparing resource entry names instead of ints makes a failure show readable destination
        // names; waitUntil's result is not asserted, so this is the check.
        assertEquals(driver.getActivity().getResources().getResourceEntryName(R.id.byListBookChapterBaseViewFragment),
                driver.getActivity().getResources().getResourceEntryName(NavigationController.getInstance().getCurrentDestinationId()));
        // The popup is gone once the chapter screen opens.
        assertFalse(driver.isShown("moreDetailsTextView"));
        Fragment chapter = NavigationController.getInstance().getCurrentFragment();
        // Paragraph 1001 lies in chapter 1, and both ids arrive as fragment arguments.
        assertEquals(1001, chapter.getArguments().getInt("paragraphId"));
        assertEquals(1, chapter.getArguments().getInt("chapterId"));
    }

    @Test
    public void noNotesShowTheInfoAndTheButtonsStillWork() throws IOException {
        // Copies the other data files so that server works as usual and only the notes list,
        // written next, is empty.
        Path data = Files.createTempDirectory("no-notes");
        for (String name : new String[]{"accounts.tsv", "comments.tsv", "promocodes.tsv"}) {
            Files.copy(Paths.get("stubs/data", name), data.resolve(name));
        }
        Files.writeString(data.resolve("resolutions.json"), "[]");
        // Port 0 lets the system pick a free port, read back with getPort.
        StubServer empty = new StubServer(data).start(0);
        try {
            System.setProperty("server_url", "http://127.0.0.1:" + empty.getPort() + "/");
            openNotes();
            assertTrue(driver.isShown("infoLabel"));
            driver.tap("expandAllButton");
            driver.tap("collapseAllButton");
            assertTrue(driver.isShown("infoLabel"));
        } finally {
            // Stopped even when an assertion fails; tearDown then restores server_url.
            empty.stop();
        }
    }

    private void openNotes() {
        driver.startToEducation();
        driver.tap("pddResolutionsButton");
        // Either the list or the info label appears, depending on whether any notes came back.
        assertTrue(driver.waitUntil(() -> driver.isShown("updatesContainer") || driver.isShown("infoLabel"), 10000));
    }

    /**
     * Year headers and row titles, top to bottom.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ViewGroup container = (ViewGroup) driver.find("updatesContainer");
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            rows.add(child instanceof TextView ? ((TextView) child).getText().toString()
                    : ((TextView) child.findViewById(R.id.topTitleTextView)).getText().toString());
        }
        return rows;
    }

    private int openRows() {
        int open = 0;
        ViewGroup container = (ViewGroup) driver.find("updatesContainer");
        for (int i = 0; i < container.getChildCount(); i++) {
            // Year headers hold no descriptionTextView, so findViewById gives null and they are
            // not counted.
            View description = container.getChildAt(i).findViewById(R.id.descriptionTextView);
            if (description != null && description.getVisibility() == View.VISIBLE) {
                open++;
            }
        }
        return open;
    }
}
