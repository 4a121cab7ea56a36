/*
 * Turns every FaceCaptureCallback call into an entry on a FIFO queue. A test can then wait for
 * events fired on the capturer's thread and check them in the exact order they occurred. Because
 * next() fails on a mismatched name, a test must consume every event before the one it wants, even
 * events it does not inspect.
 */
package net.sylaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.gdface.image.BaseLazyImage;

/** Records each FaceCaptureCallback event as {name, arguments...}, for tests to await in order. */
class Events {
    final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();
    /**
     * A dynamic proxy covers every callback method without naming them. Each call stores the
     * method name followed by its arguments, so the callback's own values start at event[1].
     */
    final FaceCaptureCallback callback = (FaceCaptureCallback) Proxy.newProxyInstance(
            FaceCaptureCallback.class.getClassLoader(), new Class<?>[] { FaceCaptureCallback.class },
            (proxy, method, args) -> {
                Object[] event = new Object[args.length + 1];
                event[0] = method.getName();
                System.arraycopy(args, 0, event, 1, args.length);
                queue.add(event);
                return null;
            });

    /** Awaits the next event, which must be {@code name}; event[1] is its context. */
    Object[] next(String name) throws InterruptedException {
        // Waits at most five seconds for the worker thread. A timeout returns null, and the test
        // fails with the message "no" plus the event name.
        Object[] event = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + name, event);
        assertEquals(name, event[0]);
        return event;
    }

    /** A sample image of example/: plain shapes on white, as the stand-in engine sees faces. */
    static BaseLazyImage sample(String name) throws Exception {
        return BaseLazyImage.getLazyImageFactory().create(Files.readAllBytes(Paths.get("example", name + ".png")));
    }
}
