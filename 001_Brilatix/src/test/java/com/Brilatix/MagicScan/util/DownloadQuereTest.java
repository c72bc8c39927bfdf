/*
 * Runs DownloadQuere against a BackendServer started for each test, and checks the order of what
 * its listener reports. Each test adds tasks through addTask, which gives every task a destination
 * path from PathUtil.getDefaultResourcePath("demo", url). listen then attaches a listener that
 * writes one string per callback into events and sets finished on onQuereFinish. Each test calls
 * execute and waits with Screens.await until finished is set. It then compares the whole of
 * events, through List.toString, with the expected sequence. JUnit makes a new instance for each
 * test, so events and finished start empty and false every time.
 */
package com.Brilatix.MagicScan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Brilatix.MagicScan.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The download queue that fetches an account's data set and media, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQuereTest {

    /**
     * Every task URL starts with this, and the tests read the downloaded files back from the path
     * that PathUtil derives from "demo" and the same URL.
     */
    static final String HOST = "http://media.example/msUserUpload/0/demo/";
    BackendServer server;
    /**
     * Each listener callback appends exactly one string, so an extra, missing or reordered
     * callback changes the compared "[a, b, ...]" text.
     */
    final List<String> events = new ArrayList<>();
    boolean finished;

    @Before
    public void startServer() throws Exception {
        // A new server is started before each test, and stopServer shuts it down afterwards even
        // when the test fails.
        server = BackendServer.start(0).useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchesFilesInOrderWithProgressAndReportsAFailedOne() throws Exception {
        final DownloadQuere quere = new DownloadQuere();
        addTask(quere, "xml", HOST + "Brilatix_Test.xml");
        // The missing file sits between two good ones, so the test shows that a failed task does
        // not stop the queue from going on to the next one.
        addTask(quere, "img", HOST + "missing.jpg");
        addTask(quere, "dat", HOST + "Brilatix_Test.dat");
        listen(quere);
        quere.execute();
        Screens.await(() -> finished);

        // A good file gives begin, 100% and done; the failed one gives only begin and error, with
        // no progress or done; finish comes once, after the last task.
        assertEquals("[begin Brilatix_Test.xml xml, 100% Brilatix_Test.xml, done Brilatix_Test.xml,"
                + " begin missing.jpg img, error missing.jpg,"
                + " begin Brilatix_Test.dat dat, 100% Brilatix_Test.dat, done Brilatix_Test.dat, finish]", events.toString());
        // Once the queue is finished, all three tasks, the failed one included, are gone from it.
        assertEquals(0, quere.size());
        // The file is read from the same path that addTask gave as its destination.
        String xml = new String(Files.readAllBytes(new File(PathUtil.getDefaultResourcePath("demo", HOST + "Brilatix_Test.xml")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(xml.contains("<ImageTarget name=\"demo_01\""));
        assertTrue(new File(PathUtil.getDefaultResourcePath("demo", HOST + "Brilatix_Test.dat")).length() > 0);
    }

    /** Records what the queue reports in events. */
    private void listen(final DownloadQuere quere) {
        // The listener holds the queue, so it can read task keys and remove itself.
        quere.addQuereStateListener(new DownloadQuere.QuereStateListener() {
            public void onQuereFinish() {
                events.add("finish");
                finished = true;
                // as the account screen does once its queue is done
                quere.removeAllStateListener();
            }

            public void onTaskBegin(String tag, String url) {
                // For HOST + "Brilatix_Test.xml", the expected events show that getTaskKey gives
                // "Brilatix_Test.xml".
                events.add("begin " + tag + " " + quere.getTaskKey(url));
            }

            public void onTaskWorking(String tag, int percent) {
                // Only 100 is recorded, so the expected list does not depend on how many
                // intermediate progress calls a download makes.
                if (percent == 100) events.add("100% " + tag);
            }

            public void onTaskFinish(String fileLocatedPath) {
                // Only the file name of the saved path is kept, so the event does not depend on
                // where PathUtil puts the file.
                events.add("done " + new File(fileLocatedPath).getName());
            }

            public void onTaskError(String tag, String url) {
                events.add("error " + tag);
            }

            // No test expects a cancel, so an unexpected cancel would show up as a mismatch in the
            // compared list.
            public void onTaskCancle(String tag, String url) {
                events.add("cancel " + tag);
            }
        });
    }

    @Test
    public void aSecondExecuteWhileDownloadingFetchesEachFileOnce() throws Exception {
        final DownloadQuere quere = new DownloadQuere();
        addTask(quere, "xml", HOST + "Brilatix_Test.xml");
        addTask(quere, "dat", HOST + "Brilatix_Test.dat");
        listen(quere);
        quere.execute();
        // The second execute arrives while the first file is still downloading; the expected list,
        // with each file begun once, shows that it starts no second pass.
        quere.execute();
        Screens.await(() -> finished);
        assertEquals("[begin Brilatix_Test.xml xml, 100% Brilatix_Test.xml, done Brilatix_Test.xml,"
                + " begin Brilatix_Test.dat dat, 100% Brilatix_Test.dat, done Brilatix_Test.dat, finish]", events.toString());
    }

    @Test
    public void aFileOfAnotherTypeIsSkippedAndAnUppercaseOneTried() throws Exception {
        final DownloadQuere quere = new DownloadQuere();
        // The gif task produces no event at all, not even begin, so a file of this type is skipped
        // without being tried.
        addTask(quere, "gif", HOST + "cover.gif");
        // The ".XML" task is begun under its tag and then ends in error, while the following dat
        // task still completes.
        addTask(quere, "xml", HOST + "Brilatix_Test.XML");
        addTask(quere, "dat", HOST + "Brilatix_Test.dat");
        listen(quere);
        quere.execute();
        Screens.await(() -> finished);
        assertEquals("[begin Brilatix_Test.XML xml, error Brilatix_Test.XML,"
                + " begin Brilatix_Test.dat dat, 100% Brilatix_Test.dat, done Brilatix_Test.dat, finish]", events.toString());
    }

    @Test
    public void tasksAddedAfterTheTotalQueueIsClearedMidDownloadAreFetched() throws Exception {
        // The total queue is shared across the app, so it is cleared first to drop anything an
        // earlier test left in it.
        DownloadQuereManager.clearTotalQuere();
        final DownloadQuere quere = DownloadQuereManager.getTotalDownloadQuere();
        addTask(quere, "xml", HOST + "Brilatix_Test.xml");
        listen(quere);
        quere.execute();
        // cleared while the file is on its way, then given another task
        DownloadQuereManager.clearTotalQuere();
        addTask(quere, "dat", HOST + "Brilatix_Test.dat");
        quere.execute();
        Screens.await(() -> finished);
        assertTrue(events.contains("done Brilatix_Test.dat"));
        assertFalse(events.contains("done Brilatix_Test.xml"));
    }

    /**
     * Builds an entity through the queue's own factory and registers it under the tag; this tag is
     * what the begin and error events report.
     */
    private static void addTask(DownloadQuere quere, String tag, String url) {
        DownloadQuere.DownloadTaskEntity entity = quere.newDownloadTaskEntity();
        entity.setUrl(url);
        entity.setDestPath(PathUtil.getDefaultResourcePath("demo", url));
        quere.addTask(tag, entity);
    }
}
