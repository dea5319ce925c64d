package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The update and ad check: fetches the timing data and, when it differs from what the activity saw last, the ad page
 * (<ad><version/><banner/><link/></ad>). A newer version is told with a dialog; the banner and link go to NewsViewTask.
 */
public class NexusXmlChecker extends AsyncTask<String, Void, Boolean> {
	private Activity activity;
	private String banner, link;
	private boolean update = false;

	public NexusXmlChecker(Context context) {
		// The context must be an Activity; anything else throws ClassCastException.
		activity = (Activity)context;
		// The news frame is in the layout of the activity that checks.
		NewsViewTask.activity = activity;
	}

	// The publisher's host can be set with the system property "publisher.host" (e.g. 127.0.0.1:8080).
	static String url(String u) {
		return u.replace("www.publisher.example", System.getProperty("publisher.host", "www.publisher.example"));
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			InputStream in = new URL(url(params[1])).openStream();
			// With \A as the delimiter, next() returns the whole stream. An empty stream throws,
			// and the check counts as not fetched.
			String time = new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
			in.close();
			// The same timing data as last time: the page is already seen.
			SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
			if (time.equals(pref.getString("ad_time", null)))
				return false;
			in = new URL(url(params[0])).openStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			banner = text(doc, "banner");
			link = text(doc, "link");
			String version = text(doc, "version");
			// With no version, update stays false. A non-numeric part throws, and then ad_time is
			// not saved.
			update = version != null && newer(version, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
			// ad_time is saved only after the page parsed, so a failed check is tried again next
			// time.
			pref.edit().putString("ad_time", time).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String text(Document doc, String tag) {
		NodeList l = doc.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}

	// True when version a (e.g. "1.0.2") is newer than b.
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing parts count as 0, so "1.0" against "1.0.0" is not newer. Parts compare as
			// numbers, so "1.0.10" is newer than "1.0.9".
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return p > q;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean fetched) {
		// Nothing to show unless this check brings a banner.
		NewsViewTask.banner = null;
		if (!fetched)
			return;
		if (update)
			new AlertDialog.Builder(activity)
			.setTitle(GlovalVariable.COMPANY.compareTo("GLO") != 0 ? "업데이트" : "Update")
			.setIcon(R.drawable.alert_dialog_icon)
			.setMessage(GlovalVariable.COMPANY.compareTo("GLO") != 0 ? "새 버전이 나왔습니다. 게임을 업데이트해 주세요." : "A new version is available. Please update the game.")
			.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO") != 0 ? "확인" : "OK", null)
			.show();
		// NewsViewTask downloads the banner; link is null when the page has no link element.
		if (banner != null)
			new NewsViewTask().execute(banner, link);
	}
}
