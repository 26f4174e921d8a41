/*
 * Stand-in for Chaquopy's com.chaquo.python.Python. Chaquopy's runtime is Android-native and cannot
 * load on a desktop JVM, so this one runs the project's Python in a child python3 process
 * (stubs/python/chaquopy_host.py, with src/main/python and stubs/python on its path: the system
 * property chaquopy.path) and hands each call on to it. Calls are tagged, so that calls from several
 * threads run at once and each reply finds its caller.
 */
package com.chaquo.python;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Python {
    /** What Python runs on; Chaquopy's Android one is AndroidPlatform. */
    public abstract static class Platform {
    }

    private static Python instance;

    private final Writer requests;
    private final Map<Long, CompletableFuture<JSONObject>> waiting = new ConcurrentHashMap<>();
    private final AtomicLong tags = new AtomicLong();

    private Python() throws IOException {
        ProcessBuilder builder = new ProcessBuilder("python3", "-u", "-m", "chaquopy_host");
        builder.environment().put("PYTHONPATH", System.getProperty("chaquopy.path",
                "src/main/python" + File.pathSeparator + "stubs/python"));
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        requests = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread replies = new Thread(() -> readReplies(process), "python-replies");
        replies.setDaemon(true);
        replies.start();
    }

    /**
     * platform is ignored, unlike Chaquopy, which starts Python through it; here the path comes
     * from chaquopy.path.
     */
    public static synchronized void start(Platform platform) {
        if (instance != null) {
            throw new IllegalStateException("Python is already started");
        }
        try {
            instance = new Python();
        } catch (IOException e) {
            throw new PyException("cannot start python3: " + e);
        }
    }

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    public static synchronized Python getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Python is not started");
        }
        return instance;
    }

    /** Imports the module, as Chaquopy does, so that an error in it is thrown here. */
    public PyObject getModule(String name) {
        call(name, null, new Object[0]);
        return new PyObject(this, name);
    }

    /** Runs module.name(args) in Python and returns str() of the result, or null for None. */
    String call(String module, String name, Object[] args) {
        long tag = tags.incrementAndGet();
        CompletableFuture<JSONObject> reply = new CompletableFuture<>();
        waiting.put(tag, reply);
        try {
            JSONObject request = new JSONObject().put("tag", tag).put("module", module)
                    .put("name", name == null ? JSONObject.NULL : name)
                    .put("args", new JSONArray(Arrays.asList(args)));
            synchronized (requests) {
                requests.write(request + "\n");
                requests.flush();
            }
            JSONObject answer = reply.get();
            if (answer.has("error")) {
                throw new PyException(answer.getString("error"));
            }
            return answer.isNull("result") ? null : answer.getString("result");
        } catch (IOException | JSONException | ExecutionException e) {
            throw new PyException(String.valueOf(e));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new PyException(String.valueOf(e));
        } finally {
            waiting.remove(tag);
        }
    }

    private void readReplies(Process process) {
        try (BufferedReader lines = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = lines.readLine()) != null; ) {
                JSONObject answer = new JSONObject(line);
                CompletableFuture<JSONObject> reply = waiting.get(answer.getLong("tag"));
                if (reply != null) {
                    reply.complete(answer);
                }
            }
        } catch (IOException | JSONException e) {
            System.err.println("python3 replies: " + e);
        }
        IOException ended = new IOException("python3 has ended");
        waiting.values().forEach(reply -> reply.completeExceptionally(ended));
    }
}
