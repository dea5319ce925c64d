package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Sends the device profile (phone, model, version, terms accepted) to the game server in the framing of the
 * socket modules beside it: u16 length of the Base64 body, u16 command, Base64 body; the reply is raw, u16 length,
 * u16 command, i8 ack. An accepted profile sets "profiled" in "MyPrefsFile". After "0" (fresh acceptance) the
 * confirm panel shows when the server accepted it, the SMS panel otherwise; after "1" (SMS) the confirm panel.
 */
public class ProfileSender extends AsyncTask<String, String, Integer> {
	private static final int PG_CS_SEND_PROFILE = 0x108;

	private Context context;
	private String phone;
	private String model;
	private String version;
	private byte accepted;
	private String kind;

	public void setProfileData(Context context, String phone, String model, String version, byte accepted) {
		this.context = context;
		// A missing phone number is sent as 64 zero bytes.
		this.phone = phone != null ? phone : "";
		this.model = model;
		this.version = version;
		this.accepted = accepted;
	}

	@Override
	protected Integer doInBackground(String... params) {
		kind = params[0];
		// -9999 remains when sending or reading fails, and that counts as not accepted.
		int ack = -9999;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeString(body, phone, 64);
			writeString(body, model, 20);
			writeString(body, version, 10);
			body.write(accepted);
			// Kind "0", "1" or "2" goes out as the byte 0, 1 or 2.
			body.write(kind.charAt(0) - '0');
			byte[] b64 = Base64Nexus2.encode(body.toByteArray()).getBytes();

			Socket socket = new Socket(InetAddress.getByName(System.getProperty("penguin.gameserver.host", "203.0.113.10")),
					Integer.getInteger("penguin.gameserver.port", 28022));
			try {
				// Reads wait up to 50 s; a timeout ends in the catch with ack -9999.
				socket.setSoTimeout(50000);
				System.out.println("[ProfileData][DEBUG] send profile " + kind);
				byte[] frame = new byte[b64.length + 4];
				// Little-endian u16: a 300-byte body gives 0x2C, 0x01. The length only fits when
				// it is at most 65535.
				frame[0] = (byte) (b64.length & 0xff);
				frame[1] = (byte) ((b64.length >>> 8) & 0xff);
				frame[2] = (byte) (PG_CS_SEND_PROFILE & 0xff);
				frame[3] = (byte) (PG_CS_SEND_PROFILE >>> 8);
				System.arraycopy(b64, 0, frame, 4, b64.length);
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();

				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[2];
				in.readFully(head);
				// The length counts its own two bytes, so 5 leaves 3 bytes: the command, then the
				// ack at index 2. A shorter length throws and ack stays -9999.
				byte[] reply = new byte[((head[0] & 0xff) | (head[1] & 0xff) << 8) - 2];
				in.readFully(reply);
				// The ack is a signed byte, so raw values of 128 and up read as negative and count
				// as refused.
				ack = reply[2];
			} finally {
				socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ack > 0) {
			// This is written here in doInBackground, so it is saved even when no activity shows
			// the result.
			context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("profiled", true).commit();
		}
		return ack;
	}

	@Override
	protected void onPostExecute(Integer ack) {
		// Kind "2" changes no panels, and neither does a context that is not an Activity.
		if (kind.equals("2") || !(context instanceof Activity)) return;
		Activity act = (Activity) context;
		act.findViewById(R.id.certifiSelectLayout).setVisibility(View.INVISIBLE);
		if (kind.equals("0") && ack <= 0) {
			((TextView) act.findViewById(R.id.certificationText)).setText("네트워크로 인증하지 못했습니다.\nSMS로 인증하시겠습니까?");
			act.findViewById(R.id.smsSelectLayout).setVisibility(View.VISIBLE);
		} else {
			act.findViewById(R.id.smsSelectLayout).setVisibility(View.INVISIBLE);
			((TextView) act.findViewById(R.id.certifiConfirmText)).setText(ack > 0 ? "인증이 완료되었습니다." : "인증하지 못했습니다. 다음에 다시 시도하세요.");
			act.findViewById(R.id.certifiConfirmLayout).setVisibility(View.VISIBLE);
		}
	}

	private static void writeString(ByteArrayOutputStream out, String s, int len) {
		// getBytes uses the default charset. Longer strings are cut at len bytes and shorter ones
		// are padded with zeros.
		byte[] b = s.getBytes();
		for (int i = 0; i < len; i++) out.write(i < b.length ? b[i] : 0);
	}
}
