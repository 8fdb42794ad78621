/*
 * Static helpers that the Robolectric tests share: a file-serving HTTP server on port 8089, an
 * installed com.whatsapp package, a way to drop the network, and control over when AsyncTasks run.
 * holdTasks puts a PausedExecutorService into the static tasks field as AsyncTask's executor,
 * runTasks drains it, and release restores the default. They must be called in that order;
 * runTasks or release before holdTasks meets a null field.
 */
package com.drarolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared by the tests: the stand-in server, the device's packages and network, AsyncTasks. */
public class TestSupport {

	/**
	 * Null until holdTasks runs. Each holdTasks call replaces it.
	 */
	static PausedExecutorService tasks;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Serves stubs/server on 127.0.0.1:8089, where the app's settings point. */
	static HttpServer serve() throws IOException {
		// Bound to loopback only. A backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		server.createContext("/", exchange -> {
			Path file = Paths.get("stubs/server", exchange.getRequestURI().getPath());
			// getPath drops the query string, so a request for /play.html?hl= reads
			// stubs/server/play.html, relative to the working directory. A missing file, a
			// directory and an empty file all give a 404. A length of -1 tells HttpServer that no
			// body follows.
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static void installWhatsApp(String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.whatsapp";
		info.versionName = version;
		info.versionCode = 451;
		info.firstInstallTime = 1000000000000L;
		info.lastUpdateTime = 1700000000000L;
		// Registers the package with the shadow package manager, so code that looks up
		// com.whatsapp sees this versionName. Installing again under the same name replaces it,
		// which UpdateCheckTest relies on when it moves to 2.11.510.
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	static void offline() {
		// With no active network info, getActiveNetworkInfo returns null, which is the
		// no-connection case.
		shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** AsyncTasks wait for runTasks(); call release() after the test. */
	static void holdTasks() {
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	static void runTasks() {
		// Runs three rounds of draining the executor and then idling the main looper. A finished
		// task can post to the main looper, and code run there can queue new tasks; work chained
		// more than three deep stays queued.
		for (int i = 0; i < 3; i++) {
			tasks.runAll();
			idle();
		}
	}

	static void release() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		// shutdownNow drops any task still waiting.
		tasks.shutdownNow();
	}

	static void idle() {
		// Runs everything already due on the main looper without moving its clock, so delayed
		// posts stay pending; SplashTest uses idleFor for those.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
