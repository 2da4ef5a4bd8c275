/*
 * Runs AsyncTaskRunner and JsonTask under Robolectric with a Recorder that logs every callback
 * together with the thread it ran on. Callbacks posted to the main thread only run when the test
 * idles the main looper, so waitFor idles it in a loop until onPostExecute sets done. The runner
 * test checks the order pre, start, work, result and that only the work left the main thread; the
 * JSON test checks a known and an unknown path of the local server.
 */
package com.fanzhou.task;

import android.os.Looper;

import com.fanzhou.to.TMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks run their work on a background thread and call their listener back on the main thread:
 * start first, result last; a JSON task brings the server's answer back as a TMsg.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskRunnerTest {

    /** Records each callback with the thread it ran on. */
    static class Recorder implements AsyncTaskListener, AsyncTaskRunner.Callback, OnPreAsyncTaskListener {
        /**
         * Synchronized lists because runInBackground records from another thread; record adds to
         * both in step, so index i of events matches index i of threads.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        /**
         * Starts as the marker "unset", so a null result passed to onPostExecute can be told apart
         * from no callback at all.
         */
        volatile Object result = "unset";
        volatile boolean done;

        private void record(String event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onPre() {
            record("pre");
        }

        @Override
        public void onPreExecute() {
            record("start");
        }

        @Override
        public void runInBackground() {
            record("work");
        }

        @Override
        public void onPostExecute(Object result) {
            record("result");
            this.result = result;
            done = true;
        }
    }

    static void waitFor(Recorder recorder) throws InterruptedException {
        // Gives up after 10,000 ms; each pass idles the main looper so posted callbacks run, then
        // sleeps 10 ms so the background work can go on.
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no result in time", recorder.done);
    }

    @Test
    public void runnerWorksInBackgroundAndReportsOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.setOnPreListener(recorder);
        runner.setWork(recorder);
        runner.setListener(recorder);
        runner.execute();
        waitFor(recorder);

        Thread main = Looper.getMainLooper().getThread();
        assertEquals(List.of("pre", "start", "work", "result"), recorder.events);
        assertSame(main, recorder.threads.get(0));
        assertSame(main, recorder.threads.get(1));
        // Index 2 is the runInBackground entry, the only one expected off the main thread.
        assertNotSame(main, recorder.threads.get(2));
        assertSame(main, recorder.threads.get(3));
    }

    @Test
    public void jsonTaskDeliversTheAnswerAsTMsg() throws Exception {
        backend.Backend.start();
        Recorder recorder = new Recorder();
        new JsonTask<String>(RuntimeEnvironment.getApplication(),
                "http://passport.example/api/verifyIncodeUrl?uid=1001&invitecode=YQ100", String.class, recorder).execute();
        waitFor(recorder);
        TMsg<?> joined = (TMsg<?>) recorder.result;
        assertEquals(1, joined.getResult());
        assertTrue(String.valueOf(joined.getMsg()).contains("示例大学"));

        // An unknown path gets the server's 404 JSON with result 0, and the task still delivers a
        // TMsg carrying that result.
        Recorder missing = new Recorder();
        new JsonTask<String>(RuntimeEnvironment.getApplication(),
                "http://passport.example/api/noSuchPath", String.class, missing).execute();
        waitFor(missing);
        assertEquals(0, ((TMsg<?>) missing.result).getResult());
    }
}
