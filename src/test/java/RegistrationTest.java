/*
 * Drives main's registration dialog under Robolectric: each test opens it with RegisterButton,
 * fills or clears its three fields, clicks submit or cancel, then checks the latest toast, whether
 * the dialog is showing and what RegistrationServer recorded. Tests that need a reply start
 * RegistrationServer on the port of the ServerName URI, and stopServer stops it after each test.
 * Since a submit does not block for the server's reply, awaitReply pumps the main looper until a
 * toast appears. The last test calls ServerHandler.postToHTTP directly to pin down how names and
 * values are paired and how reply lines end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import christie.andrew.ServerHandler;
import com.gardadex.mediaplayer.softballch1.R;
import com.gardadex.mediaplayer.softballch1.main;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	/**
	 * JUnit creates a new instance per test, so each test gets its own freshly set-up main
	 * activity.
	 */
	private final Activity selection = Robolectric.buildActivity(main.class).setup().get();
	/**
	 * The app posts to this URI, so a test server must bind its port for submits to reach it.
	 */
	private final URI serverName = URI.create(selection.getString(R.string.ServerName));
	private HttpServer server;

	@After
	public void stopServer() {
		// Null in tests that never start a server; stop(0) waits no seconds, freeing the port for
		// the next test's server.
		if (server != null)
			server.stop(0);
	}

	private Dialog openRegistration() {
		selection.findViewById(R.id.RegisterButton).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void fill(Dialog dialog, String email, String orgCode, String orderID) {
		((EditText) dialog.findViewById(R.id.email)).setText(email);
		((EditText) dialog.findViewById(R.id.orgCode)).setText(orgCode);
		((EditText) dialog.findViewById(R.id.orderID)).setText(orderID);
	}

	private void submit(Dialog dialog, String email, String orgCode, String orderID) {
		fill(dialog, email, orgCode, orderID);
		dialog.findViewById(R.id.SubmitReg).performClick();
	}

	/** The e-mail, org code and order ID fields' texts, joined: "" when all three are blank. */
	private String fieldTexts(Dialog dialog) {
		String texts = "";
		for (int id : new int[] { R.id.email, R.id.orgCode, R.id.orderID })
			texts += ((EditText) dialog.findViewById(id)).getText();
		return texts;
	}

	/** Runs the UI thread's queue until the reply to a submit has been shown, for up to 5 s. */
	private void awaitReply() throws InterruptedException {
		// 500 tries of 10 ms give the 5 s limit; the loop ends at the first toast of any kind, so
		// it needs no earlier toast in the test.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			// Runs the runnables posted to the UI thread, which is where the reply's toast and the
			// dialog's dismissal happen.
			ShadowLooper.idleMainLooper();
		}
	}

	private Map<String, String> lastRegistration() {
		// registrations is static and never cleared, so the newest entry is the one this test
		// caused; an empty list makes get throw.
		return RegistrationServer.registrations.get(RegistrationServer.registrations.size() - 1);
	}

	@Test
	public void registerShowsBlankDialogAndCancelClearsAndClosesIt() {
		Dialog dialog = openRegistration();
		assertTrue(dialog.isShowing());
		assertEquals("", fieldTexts(dialog));

		fill(dialog, "fan@example.com", "ORG1", "42");
		dialog.findViewById(R.id.CancelReg).performClick();
		assertEquals("", fieldTexts(dialog));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void submitPostsRegistrationToServerAndClosesDialogOnSuccess() throws Exception {
		server = RegistrationServer.start(serverName.getPort());
		Dialog dialog = openRegistration();
		submit(dialog, "fan@example.com", "ORG1", "42");
		assertNull(ShadowToast.getLatestToast()); // the UI thread does not wait for the server
		awaitReply();

		// The four form keys the dialog sends; promo carries the org code and app comes from the
		// appCode resource.
		assertEquals(Map.of("email", "fan@example.com", "promo", "ORG1", "orderNumber", "42", "app",
				selection.getString(R.string.appCode)), lastRegistration());
		assertEquals(RegistrationServer.SUCCESS, ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void invalidFieldsAreReportedInOrderAndKeepDialogOpen() {
		Dialog dialog = openRegistration();
		// Fields are checked email first, then org code, then order ID: "ORG 1" and "#42" are both
		// bad, yet only the org code error shows, and fixing it exposes the order ID error.
		submit(dialog, "fan@example", "ORG1", "42");
		assertEquals("Error: Invalid E-mail Address", ShadowToast.getTextOfLatestToast());
		submit(dialog, "fan@example.com", "ORG 1", "#42");
		assertEquals("Error: Invalid Organization Code", ShadowToast.getTextOfLatestToast());
		submit(dialog, "fan@example.com", "ORG1", "#42");
		assertEquals("Error: Invalid Order ID", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void submitWithNoServerReportsConnectionProblemAndKeepsDialogOpen() throws Exception {
		Dialog dialog = openRegistration();
		submit(dialog, "fan@example.com", "ORG1", "42");
		awaitReply();
		// No server was started here, so the post fails and the dialog stays open for a retry.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to process your request"));
		assertTrue(dialog.isShowing());
	}

	@Test
	public void postToHttpPairsFieldsByIndexAndEndsEveryReplyLineWithNewline() throws Exception {
		server = RegistrationServer.start(serverName.getPort());
		// Three names but two values: promo gets no value, so only email and app reach the server.
		String reply = ServerHandler.postToHTTP(serverName, new String[] { "email", "app", "promo" },
				new String[] { "fan@example.com", "A1" });
		assertEquals(RegistrationServer.SUCCESS + "\n", reply);
		assertEquals(Map.of("email", "fan@example.com", "app", "A1"), lastRegistration());

		// One name and two values: only email is sent, so the server refuses, and each of its two
		// reply lines comes back ending in a newline.
		reply = ServerHandler.postToHTTP(serverName, new String[] { "email" },
				new String[] { "fan@example.com", "A1" });
		assertEquals("Error: registration refused.\nAn e-mail address and an app code are required.\n", reply);
	}
}
