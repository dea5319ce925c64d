package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Fetches the banner that the ad page announces and shows it in the news frame (FrameNews) of newsmain. */
public class NewsViewTask extends AsyncTask<String, Void, Bitmap> {
	static Activity activity;	// the activity that checked last
	static Bitmap banner;		// what the last check brought, null when nothing
	static String link;
	private String newLink;

	@Override
	protected Bitmap doInBackground(String... params) {
		// link is replaced in onPostExecute even when the download fails.
		newLink = params[1];
		try {
			// url() lets the publisher.host property point the download at another host.
			InputStream in = new URL(NexusXmlChecker.url(params[0])).openStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves banner null, so showNewsView shows nothing.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap b) {
		// onPostExecute runs on the main thread, so the statics are only written there.
		banner = b;
		link = newLink;
		showNewsView();
	}

	/** Slides the news frame in with the last banner; does nothing when there is none. */
	public static void showNewsView() {
		if (activity == null || banner == null)
			return;
		final Activity act = activity;
		final View frame = act.findViewById(R.id.FrameNews);
		((ImageView)act.findViewById(R.id.defaultImg)).setImageBitmap(banner);
		act.findViewById(R.id.button_go).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// link is read at click time, so the link from the latest check is opened.
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
		act.findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				frame.startAnimation(AnimationUtils.loadAnimation(act, R.anim.slide_up));
				frame.setVisibility(View.GONE);
			}
		});
		frame.setVisibility(View.VISIBLE);
		frame.startAnimation(AnimationUtils.loadAnimation(act, R.anim.slide_down));
	}
}
