/*
 * Redirects standard output to check the exact lines FaceCaptureLogCallback prints. Recognition
 * prints one line per user with its similarity. An error prints a header line, followed by the
 * stack trace only when trace is on.
 */
package net.sylaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.gdface.sdk.CodeInfo;
import net.sylaren.sdk.UserInfoManagement.User;

public class FaceCaptureLogCallbackTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final String nl = System.lineSeparator();

    @Before
    public void redirect() {
        // Autoflush makes each println reach the buffer at once. @After puts the real stdout back
        // so that later tests print normally.
        System.setOut(new PrintStream(out, true));
    }
    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void logsEachRecognisedUserWithItsSimilarity() {
        User[] users = { new User("alice", "a1", null, null), new User("bob", "b2", null, "desk") };
        // Users and similarities are paired by index. A null context and an empty code array are
        // enough for this callback.
        new FaceCaptureLogCallback().onRecongizeN(null, new CodeInfo[0], users, new double[] { 0.9, 0.7 });
        assertEquals("user=User[name=alice, featureID=a1, description=null] similarity=0.9" + nl
                + "user=User[name=bob, featureID=b2, description=desk] similarity=0.7" + nl, out.toString());
    }

    @Test
    public void logsAnErrorWithItsStackTraceOnlyWhenTraceIsOn() {
        FaceCaptureLogCallback log = new FaceCaptureLogCallback();
        IllegalStateException e = new IllegalStateException("no user");
        // Trace starts off, so only the header line appears.
        log.onRecongizeError(null, null, e);
        assertEquals("Exception java.lang.IllegalStateException,message=no user" + nl, out.toString());
        // reset empties the buffer, so the next assertion sees only the traced output.
        out.reset();
        log.setTrace(true).onRecongizeError(null, null, e);
        // startsWith is used because the later frames of the trace depend on the test runner. The
        // first frame is in this test class, where the exception was created.
        assertTrue(out.toString().startsWith("Exception java.lang.IllegalStateException,message=no user" + nl
                + "java.lang.IllegalStateException: no user" + nl + "\tat net.sylaren.sdk.FaceCaptureLogCallbackTest."));
    }
}
