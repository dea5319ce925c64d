// Stands in for the game's server: the socket protocols of RankingModule (ranking, Facebook ranking, purchase
// report), NetworkModule (carrier billing, T store, gifts, exception messages) and ProfileSender (device profile),
// on 127.0.0.1. It keeps the players, scores, purchases and gifts it is sent and answers from them.
// Carrier billing answers unpaid until setPaid(true); gifts are what addGift put in.
package stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GameServer {
	static final int ACK_NO_DATA = -3;
	static final int ACK_UNPAID = -20;	// below -10, so the client asks for its message (0x104)

	private final ServerSocket server;
	private boolean paid = false;
	private int lastBuycode = 0;
	private final Map<String, int[]> scores = new LinkedHashMap<>();	// phone + name -> {best}
	private final Map<Long, Integer> fbScores = new LinkedHashMap<>();
	private final Map<Long, Set<Long>> fbFriends = new HashMap<>();
	private final Map<String, List<int[]>> gifts = new HashMap<>();	// phone ("" = any player) -> {type, value}
	private final Map<Integer, String> messages = new HashMap<>();
	private final Map<String, String> profiles = new HashMap<>();
	private final List<String> purchases = new ArrayList<>();

	// usage: GameServer [port [facebook-scores file]]  (0 or none: any free port); runs until killed
	public static void main(String[] args) throws Exception {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) s.loadFacebookScores(new java.io.File(args[1]));
		System.out.println("GameServer listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	private GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		messages.put(ACK_UNPAID, "결제가 승인되지 않았습니다.");	// "the payment was not approved"
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket c = server.accept();
					Thread ct = new Thread(() -> serve(c), "GameServer-client");
					ct.setDaemon(true);
					ct.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "GameServer");
		t.setDaemon(true);
		t.start();
	}

	public int port() { return server.getLocalPort(); }

	public void stop() throws IOException { server.close(); }

	public synchronized void setPaid(boolean paid) { this.paid = paid; }

	// the purchase reports ("BILL") received so far
	public synchronized List<String> purchases() { return new ArrayList<>(purchases); }

	// lines "facebook-id best-score": the scores the players' Facebook friends already sent from their own games
	public synchronized void loadFacebookScores(java.io.File f) throws IOException {
		for (String line : java.nio.file.Files.readAllLines(f.toPath())) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2 && !w[0].startsWith("#")) fbScores.merge(Long.parseLong(w[0]), Integer.parseInt(w[1]), Math::max);
		}
	}

	// phone null: for whichever player checks first
	public synchronized void addGift(String phone, int type, int value) {
		gifts.computeIfAbsent(phone == null ? "" : phone, k -> new ArrayList<>()).add(new int[] { type, value });
	}

	private void serve(Socket c) {
		String me = null;	// the player of this connection, from its connect request
		try (Socket s = c) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int len = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				int cmd = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				byte[] body = new byte[len - 4];
				in.readFully(body);
				// A plain frame's length counts its 4 header bytes, a Base64 one's does not. Base64 bodies are text;
				// every plain request holds binary fields (zero bytes), so the first len-4 bytes tell them apart.
				boolean b64 = len % 4 == 0 && isBase64(body);
				if (b64) {
					byte[] all = new byte[len];
					System.arraycopy(body, 0, all, 0, body.length);
					in.readFully(all, body.length, 4);
					body = Base64.getDecoder().decode(all);
				}
				ByteBuffer q = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				ByteBuffer r = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
				r.putShort((short) 0).putShort((short) (cmd + 1));
				synchronized (this) {
					System.out.println("GameServer: request 0x" + Integer.toHexString(cmd));
					me = answer(cmd, b64, q, r, me);
				}
				r.putShort(0, (short) r.position());
				s.getOutputStream().write(r.array(), 0, r.position());	// one write per reply
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			System.out.println("GameServer: " + e);
		}
	}

	private String answer(int cmd, boolean b64, ByteBuffer q, ByteBuffer r, String me) {
		switch (cmd) {
		case 0x100:	// server info: the game server is this one
		case 0x106:
			if (cmd == 0x100) r.put((byte) 1);
			else r.putInt(1);
			putString(r, "127.0.0.1", 16);
			r.putShort((short) port());
			break;
		case 0x102:	// connect: phone, model, version, name
		case 0x600: {
			String phone = string(q, cmd == 0x102 ? 56 : 64);
			string(q, 30);
			me = phone + "\n" + string(q, 32);
			scores.putIfAbsent(me, new int[] { 0 });
			r.put((byte) 1);
			break;
		}
		case 0x400:	// total rank with the caller's best score
		case 0x602: {
			if (me == null) { r.put((byte) -1); break; }
			int[] mine = scores.get(me);
			mine[0] = Math.max(mine[0], q.getInt());
			List<Map.Entry<String, int[]>> all = new ArrayList<>(scores.entrySet());
			all.sort((a, b) -> b.getValue()[0] - a.getValue()[0]);	// stable: earlier players first among equals
			int myRank = 1;
			while (!all.get(myRank - 1).getKey().equals(me)) myRank++;
			int n = Math.min(10, all.size());
			r.put((byte) 1).putInt(myRank).putInt(mine[0]).putShort((short) n);
			for (int i = 0; i < n; i++) {
				r.putShort((short) (i + 1));
				putString(r, all.get(i).getKey().substring(all.get(i).getKey().indexOf('\n') + 1), 32);
				r.putInt(all.get(i).getValue()[0]);
			}
			break;
		}
		case 0x304:	// Facebook friends known to the server
		case 0x608: {
			Set<Long> friends = fbFriends.getOrDefault(q.getLong(), new TreeSet<>());
			r.put((byte) 1).putShort((short) friends.size());
			for (long id : friends) r.putLong(id);
			break;
		}
		case 0x604:	// friend update: flag 0 adds, 1 removes
			updateFriends(q, r);
			break;
		case 0x302:	// Facebook rank: the caller and the friends with a score
		case 0x606: {
			long id = q.getLong();
			fbScores.merge(id, q.getInt(), Math::max);
			List<Long> ids = new ArrayList<>();
			ids.add(id);
			for (long f : fbFriends.getOrDefault(id, new TreeSet<>())) if (fbScores.containsKey(f)) ids.add(f);
			ids.sort((a, b) -> fbScores.get(b) - fbScores.get(a));
			r.put((byte) 1).putInt(ids.indexOf(id) + 1).putInt(fbScores.get(id)).putShort((short) ids.size());
			for (int i = 0; i < ids.size(); i++) r.putShort((short) (i + 1)).putLong(ids.get(i)).putInt(fbScores.get(ids.get(i)));
			break;
		}
		case 0x500: {	// purchase report: phone, model, item, price
			String phone = string(q, b64 ? 64 : 56);
			purchases.add("bill " + phone + " " + string(q, 20) + " " + string(q, 40) + " " + q.getInt());
			r.put((byte) 1);
			break;
		}
		case 0x300:	// plain: friend update; Base64: gift check
			if (!b64) { updateFriends(q, r); break; }
			List<int[]> g = gifts.remove(string(q, 64));
			if (g == null) g = gifts.remove("");
			if (g == null) { r.put((byte) ACK_NO_DATA); break; }
			r.put((byte) 1).putInt(g.size());
			for (int[] x : g) r.putInt(x[0]).putInt(x[1]);
			break;
		case 0x200: {	// carrier purchase (KTF): phone, model, game, item
			String phone = string(q, 64);
			String model = string(q, 20);
			q.getInt();
			if (!paid) { r.put((byte) ACK_UNPAID); break; }
			purchases.add("buy " + phone + " " + model + " " + q.getInt());
			r.put((byte) 1);
			break;
		}
		case 0x204: {	// T store purchase request: a buy code for the store's payment
			String phone = string(q, 64);
			string(q, 20);
			q.getInt();
			int item = q.getInt();
			purchases.add("tstore " + phone + " " + item + " code " + (++lastBuycode));
			r.put((byte) 1).putInt(lastBuycode);
			putString(r, "" + item, 12);
			break;
		}
		case 0x206: {	// T store result: buy code, 1 paid / 0 failed, error codes
			String phone = string(q, 64);
			string(q, 20);
			int code = q.getInt();
			int ok = q.get();
			q.getInt();
			purchases.add("tstore " + phone + " code " + code + (ok == 1 ? " paid" : " failed " + q.getInt() + "/" + q.getInt()));
			r.put((byte) 1);
			break;
		}
		case 0x104: {	// the text of an error code
			q.getInt();
			String m = messages.get(q.getInt());
			if (m == null) { r.put((byte) ACK_NO_DATA); break; }
			r.put((byte) 1);
			putString(r, m, 200);
			break;
		}
		case 0x108: {	// device profile: phone, model, version, terms accepted
			String phone = string(q, 64);
			String p = string(q, 20) + " " + string(q, 10);
			boolean accepted = q.get() == 1;
			if (accepted) profiles.put(phone, p);
			r.put((byte) (accepted ? 1 : -1));
			break;
		}
		default:
			r.put((byte) -1);
		}
		return me;
	}

	private void updateFriends(ByteBuffer q, ByteBuffer r) {
		Set<Long> friends = fbFriends.computeIfAbsent(q.getLong(), k -> new TreeSet<>());
		for (int n = q.get() & 0xff; n > 0; n--) {
			if (q.get() == 0) friends.add(q.getLong());
			else friends.remove(q.getLong());
		}
		r.put((byte) 1);
	}

	private static boolean isBase64(byte[] b) {
		for (byte x : b)
			if (!(x >= 'A' && x <= 'Z' || x >= 'a' && x <= 'z' || x >= '0' && x <= '9' || x == '+' || x == '/' || x == '='))
				return false;
		return true;
	}

	private static String string(ByteBuffer q, int n) {
		byte[] b = new byte[n];
		q.get(b);
		return new String(b, StandardCharsets.UTF_8).trim();
	}

	private static void putString(ByteBuffer r, String s, int n) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < n; i++) r.put(i < b.length ? b[i] : 0);
	}
}
