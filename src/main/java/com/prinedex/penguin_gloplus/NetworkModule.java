/*
 * Runs one purchase, gift or payment-result exchange with a game server over TCP on an AsyncTask
 * background thread, then hands off to a popup or payment screen. doInBackground drives the flow:
 * it checks connectivity, asks the default server for the real server's address, reconnects there,
 * sends one request, and branches on netState, which readPacket sets from each reply. Each request
 * is built in a GVOutputPacket, framed and Base64-encoded by flush, and answered through
 * readPacket, which parses the reply with GVInputPacket and writes results into GlovalVariable and
 * TAG_SaveData. Most failures and results end in showNetError1, which picks a popup text from
 * errorCode.
 */
package com.prinedex.penguin_gloplus;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Only doInBackground is overridden and it always returns null, so all output goes through shared
 * static state and the activities it starts.
 */
public class NetworkModule extends AsyncTask<String, String, String> {
	/* NETWORK MODULE STUFF */
	private final static int NET_STATE_NONE = 0;
	/**
	 * Request/reply state pairs: doInBackground sets a REQ value before sending, and readPacket
	 * moves to the matching GET value only on a positive ack for the server-info, store-request
	 * and gift replies.
	 */
	private final static int NET_STATE_REQ_SERVER_INFO = 1;
	private final static int NET_STATE_GET_SERVER_INFO = 2;
	private final static int NET_STATE_REQ_TSTORE_REQUEST = 3;
	private final static int NET_STATE_GET_TSTORE_REQUEST = 4;
	private final static int NET_STATE_REQ_TSTORE_RESULT = 5;
	private final static int NET_STATE_GET_TSTORE_RESULT = 6;

	private final static int NET_STATE_REQ_BUY_ITEM = 7;
	private final static int NET_STATE_GET_BUY_ITEM = 8;

	/**
	 * Set by readPacket, not by a caller, when an ack falls below ACK_EXCEED_DATA_PAY;
	 * doInBackground then calls requestExceptionMessage on the connection that is still open.
	 */
	private final static int NET_STATE_REQ_EXCEPTION_MESSAGE = 9;
	private final static int NET_STATE_GET_EXCEPTION_MESSAGE = 10;

	private final static int NET_STATE_REQ_GIFT = 11;
	private final static int NET_STATE_GET_GIFT = 12;

	/**
	 * Byte widths of fixed-size string fields; writeString(str, len) pads or cuts the text to
	 * exactly these widths.
	 */
	private final static int SIZE_OF_APP_VERSION = 10;
	private final static int SIZE_OF_PHONE_ESN = 16;
	private final static int SIZE_OF_SKT_MCID = 20;
	private final static int SIZE_OF_CERTIFICATION_CODE = 40;
	private final static int SIZE_OF_PHONE_NUMBER = 64;
	private final static int SIZE_OF_SERVER_ADDR = 16;
	private final static int SIZE_OF_PHONE_MODEL = 20;
	private final static int SIZE_OF_PAY_CODE = 12;

	/**
	 * Opcodes: CS values are sent by the client and each matching SC reply is one higher, e.g.
	 * 0x0204 is answered by 0x0205; readPacket dispatches on the SC value.
	 */
	private final static int PG_CS_BUY_ITEM = 0x0200;
	private final static int PG_SC_BUY_ITEM = 0x0201;
	private final static int PG_CS_BUY_ITEM_TSTORE_REQUEST = 0x0204;
	private final static int PG_SC_BUY_ITEM_TSTORE_REQUEST = 0x0205;
	private final static int PG_CS_BUY_ITEM_TSTORE_RESULT = 0x0206;
	private final static int PG_SC_BUY_ITEM_TSTORE_RESULT = 0x0207;

	private final static int PG_CS_GET_EXCEPTION_MESSAGE = 0x0104;

	private final static int PG_CS_CHECK_GIFT = 0x0300;

	private final static int PG_SC_CHECK_GIFT = 0x0301;

	private final static int PG_SC_GET_SERVER_INFO = 0x0107;

	private final static int PG_CS_GET_SERVER_INFO = 0x0106;

	private final static int PG_SC_GET_EXCEPTION_MESSAGE = 0x0105;

	/**
	 * Local failure codes, kept far below the server ack range so showNetError1 can tell them
	 * apart from server acks in one switch.
	 */
	private final static int ERROR_NET_NOT_AVAILABLE = -99;
	private final static int ERROR_NET_TIMEOUT = -999;
	private final static int ERROR_NET = -9999;

	/**
	 * Server ack codes read at reply offset 2: readPacket treats any value above zero as success,
	 * and any value below ACK_EXCEED_DATA_PAY (-10), such as -12, triggers a follow-up
	 * exception-message request instead of a fixed popup.
	 */
	private final static int ACK_OK = 1;
	private final static int ACK_ERROR = -1;
	private final static int ACK_DB_ERROR = -2;
	private final static int ACK_NO_DATA = -3;
	private final static int ACK_INVALID_DATA = -4;
	private final static int ACK_EXCEED_DATA = -5;
	private final static int ACK_EXCEED_BUY_LIMIT_MONTH = -6; /* monthly purchase limit exceeded */
	private final static int ACK_EXCEED_BUY_LIMIT_DAY = -7; /* daily purchase limit exceeded */
	private final static int ACK_DENY_CHARGE_USER = -8;

	private final static int ACK_DENY_CHARGE_IP = -9; /* IP BLOCK */
	private final static int ACK_NO_GIFT = -50;

	private final static int ACK_EXCEED_DATA_PAY = -10;

	/**
	 * Offsets inside a reply body: the opcode short at 0 and the ack at 2, matching the reads in
	 * readPacket.
	 */
	private final static int POS_COMMAND = 0;
	private final static int POS_ACK = 2;
	// the game server's address and port are settings (system properties) with the code's values as default
	private final int PORT = Integer.getInteger("penguin.gameserver.port", 28022);
	/**
	 * Static, so it is shared by every instance; flush fills it with the opcode and body bytes and
	 * clears it after writing.
	 */
	private static byte[] buffer;
	private GVOutputPacket outputPacket;
	private GVInputPacket inputPacket;

	/**
	 * Created lazily by the request methods on the current socket and nulled by
	 * closeTCPConnection, so a reopened socket gets fresh streams.
	 */
	private DataOutputStream dataOutputStream;
	private DataInputStream dataInputStream;
	/**
	 * doInBackground sets REQ values here and readPacket sets GET values; doInBackground reads it
	 * after each request to pick the next step.
	 */
	private int netState; // network state
	/**
	 * Filled from 12 bytes at offset 7 of the store-request reply; both constructors reset it to
	 * null.
	 */
	private static String payCode = null; // pay code
	private int ack_value; // ack value of the last response
	private String ARM_ID = "YOUR_ARM_ID";
	private String SERVER_IP = System.getProperty("penguin.gameserver.host", "203.0.113.10");

	/**
	 * Chooses the popup text in showNetError1 and is set just before most calls to it.
	 */
	int errorCode;

	/**
	 * Indexed by GlovalVariable.moneyType, 0 to 8; an index outside that range throws inside the
	 * request's try block and is reported as ERROR_NET.
	 */
	private final int[] ITEM_SEQ = { 1214005, 1214010, 1214030, 1214050,
			1214100, 1214300, 1214010, 1214030, 1214050 }; // item codes per moneyType

	/**
	 * Sent after the item code: 0 for moneyType 0 to 5 and 1 for 6 to 8, the same split readPacket
	 * uses between adding fish and calling store unlock checks.
	 */
	private final int[] ITEM_NAME_SEQ = { 0, 0, 0, 0, 0, 0, 1, 1, 1 };
	/**
	 * At most one socket at a time; openTCPConnection reuses it while it is non-null.
	 */
	private Socket socketConnection = null;
	/**
	 * Ack saved by readPacket and sent by requestExceptionMessage to fetch the server's text for
	 * it.
	 */
	private int exceptionCode = 0;
	/**
	 * Text from the last exception-message reply; showNetError1 shows it for any errorCode without
	 * a fixed text.
	 */
	String exceptionMessage = null;

	/**
	 * A Handler built without a Looper binds to the looper of the constructing thread, so
	 * hideItemBuyDialog's layout change runs there rather than on the background thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Clears the real server address so the first connection goes to SERVER_IP and PORT.
	 */
	public NetworkModule() {
		GlovalVariable.real_server_ip = null;
		GlovalVariable.real_port = 0;
		netState = NET_STATE_NONE;
		payCode = null;
	}

	/**
	 * Presets the real server address, so openTCPConnection skips the default host and connects
	 * straight to str and port.
	 */
	public NetworkModule(String str, int port) {
		GlovalVariable.real_server_ip = str;
		GlovalVariable.real_port = port;
		netState = NET_STATE_NONE;
		payCode = null;
	}

	/**
	 * Dispatches on args[0]; the purchase and gift branches use two connections: one to the
	 * default server for the real server's address, then a new one to that address for the actual
	 * request.
	 */
	@Override
	protected String doInBackground(String... args) {
		System.out.println("[ProfileData][DEBUG] doInBackground ##################");
		showLoadingDialog();
		hideItemBuyDialog();
		int ret = 0;
		// ret is the active network type, zero or more, or -1 when nothing is connected.
		if (args[0].equals("SKT")) {
			ret = isNetAvailable();
			if (ret >= 0){
				if (openTCPConnection()){ // request server info
					netState = NET_STATE_REQ_SERVER_INFO;
					// On a positive ack readPacket stores real_server_ip and real_port and sets
					// NET_STATE_GET_SERVER_INFO; on an ack below -10 the state becomes
					// REQ_EXCEPTION_MESSAGE and the message is fetched on this first connection.
					requestServerInfo();
				}
				if (netState == NET_STATE_GET_SERVER_INFO) { // request item buy
					// Closing nulls the socket and streams, so the next openTCPConnection builds a
					// new socket to the address just received instead of reusing the old one.
					closeTCPConnection();
					if (openTCPConnection()) { 
						// networkFeature picks the request: 0 buys an item, anything else asks for
						// gifts and is reset to 0 so the next run buys again.
						if(GlovalVariable.networkFeature==0)
						{
							netState = NET_STATE_REQ_TSTORE_REQUEST;
							requestItemTstore();
						}
						else {
							GlovalVariable.networkFeature = 0;
							netState = NET_STATE_REQ_GIFT;
							
							requestGift(); 
						}
					}
				}
				// A successful store request finishes NetworkActivity and starts the payment
				// activity; GlovalVariable.buycode was set from the reply.
				if (netState == NET_STATE_GET_TSTORE_REQUEST) {
					NetworkActivity.myActivity.finish();
					Intent intent = new Intent(GlovalVariable.APactivity,
							SKT_IAP.class);
					GlovalVariable.APactivity.startActivity(intent);
				}
				// Runs on whichever connection is still open, after any request above got an ack
				// below -10.
				if (netState == NET_STATE_REQ_EXCEPTION_MESSAGE)
					requestExceptionMessage();

				if (netState == NET_STATE_GET_GIFT) {
					NetworkActivity.myActivity.finish();
					GlovalVariable.g_inxDialog=5000;
					Intent intent = new Intent(GlovalVariable.APactivity,
							PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);
				}

				// Always closed here, even when opening or the request failed, so no socket
				// outlives the task.
				closeTCPConnection();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE; 
				showNetError1();
			}
		} else if (args[0].equals("KTF")) {
			ret = isNetAvailable();
			if (ret >= 0) {
				if (openTCPConnection()) { 
					netState = NET_STATE_REQ_SERVER_INFO;
					requestServerInfo();
				}
				
				if (netState == NET_STATE_GET_SERVER_INFO) {
					closeTCPConnection();
					if (openTCPConnection()) {
						if(GlovalVariable.networkFeature==0)
						{
							netState = NET_STATE_REQ_BUY_ITEM;
							requestBuyItem();
						}
						else {
							GlovalVariable.networkFeature = 0;
							netState = NET_STATE_REQ_GIFT;
							
							requestGift(); 
						}
					}
				}
				if (netState == NET_STATE_REQ_EXCEPTION_MESSAGE)
					requestExceptionMessage();
				if (netState == NET_STATE_GET_GIFT) {
					NetworkActivity.myActivity.finish();
					GlovalVariable.g_inxDialog=5000;
					Intent intent = new Intent(GlovalVariable.APactivity,
							PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);
				}
				
				closeTCPConnection();
			} 
		} else if (args[0].equals("LGT")) {
			ret = isNetAvailable();
		} 
		
		else if (args[0].equals("SKT_RESULT")) {
			ret = isNetAvailable();
			if (ret >= 0) {
				if (openTCPConnection()) { 
					netState = NET_STATE_REQ_TSTORE_RESULT;
					resultItemTstore(); 
				}
				closeTCPConnection();
				NetworkActivity.myActivity.finish();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE; 
				showNetError1();
			}
		}
  	
		
		System.out.println("[ProfileData][DEBUG] doInBackground End ##################");
		hideLoadingDialog();
		return null;
	}

	/**
	 * Sends the direct purchase request: opcode 0x0200, then the 64-byte phone id, 20-byte model,
	 * three ints (a fixed value, the item code and the ITEM_NAME_SEQ entry), the byte 14 and a
	 * 20-byte ARM_ID, 117 body bytes in all.
	 */
	public boolean requestBuyItem() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			// Streams are created only when null, so they must belong to the current socket;
			// closeTCPConnection nulls them to keep that true.
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_BUY_ITEM);

			outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER); 
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL); 
			outputPacket.writeInt(19617); 
			outputPacket.writeInt(ITEM_SEQ[GlovalVariable.moneyType]); // item number
			outputPacket.writeInt(ITEM_NAME_SEQ[GlovalVariable.moneyType]);

			outputPacket.writeByte((byte) 14);
			outputPacket.writeString(ARM_ID, 20);
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * Asks for the text behind exceptionCode: opcode 0x0104 and two ints, 8 body bytes; the
	 * reply's string becomes the popup message.
	 */
	public boolean requestExceptionMessage() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_GET_EXCEPTION_MESSAGE);

			outputPacket.writeInt(19617);
			outputPacket.writeInt(exceptionCode); // error code
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * Reports a store payment outcome: phone id, model, the buycode from the store-request reply,
	 * a result byte, a fixed int and two error ints from GlovalVariable, 101 body bytes.
	 */
	public boolean resultItemTstore() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_BUY_ITEM_TSTORE_RESULT);

			outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER); 
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL); 
			outputPacket.writeInt(GlovalVariable.buycode); 
			outputPacket.writeByte((byte) GlovalVariable.skIAP_result);
			
			outputPacket.writeInt(19617); 
			outputPacket.writeInt(GlovalVariable.skIAP_err_code); 
			outputPacket.writeInt(GlovalVariable.skIAP_sub_err_code); 
			
			// The purchase is recorded locally before sending, so lastBuyItem is saved even if the
			// connection then fails; requestItemTstore later sends it to the server.
			if (GlovalVariable.skIAP_result == 1) {
				TAG_SaveData.lastBuyItem = GlovalVariable.buycode;
				TAG_SaveData.SaveData();
			}
			
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET; 
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * Asks for pending gifts: the 64-byte phone id and an int, 68 body bytes; readPacket applies
	 * each gift to the save data.
	 */
	public boolean requestGift() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_CHECK_GIFT);
			outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER); // phone number
			outputPacket.writeInt(19617);
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET; 
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * Starts a store purchase: phone id, model, a fixed int, item code and ITEM_NAME_SEQ entry for
	 * moneyType, the byte 14 and TAG_SaveData.lastBuyItem, 101 body bytes; the reply supplies
	 * buycode and payCode.
	 */
	public boolean requestItemTstore() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_BUY_ITEM_TSTORE_REQUEST);
			outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER); 
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL); 

			outputPacket.writeInt(19617); 
			outputPacket.writeInt(ITEM_SEQ[GlovalVariable.moneyType]); 
			outputPacket.writeInt(ITEM_NAME_SEQ[GlovalVariable.moneyType]);

			outputPacket.writeByte((byte) 14);

			outputPacket.writeInt(TAG_SaveData.lastBuyItem);
			buffer = null;
			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET; 
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * First request of each purchase or gift run, sent to the default server: a fixed int, the
	 * 64-byte phone id and a zero byte, 69 body bytes.
	 */
	public boolean requestServerInfo() {
		boolean ret = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null)
				dataOutputStream = new DataOutputStream(
						socketConnection.getOutputStream());
			outputPacket.initCommand(PG_CS_GET_SERVER_INFO);

			outputPacket.writeInt(19617); 
			outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER); 
			outputPacket.writeByte((byte) 0);
			buffer = null;

			flush();
			if (dataInputStream == null)
				dataInputStream = new DataInputStream(
						socketConnection.getInputStream());
			if (readPacket())
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			ret = false;
		}
		return ret;
	}

	/**
	 * Posts to APactivity.m_handler so the dialog call runs on that handler's thread rather than
	 * the background thread.
	 */
	public void showLoadingDialog() {
		GlovalVariable.APactivity.m_handler.post(new Runnable() {

			@Override
			public void run() {
				GlovalVariable.APactivity.mIntervalLoading.show();
			}
		});
	}

	/**
	 * Frames the packet: bytes 0-1 are the opcode from initCommand and the rest is the body. Sends
	 * a 2-byte little-endian length of the Base64 text, the two opcode bytes unencoded, then the
	 * Base64 text of the body; for 300 bytes of Base64 text the header starts 0x2C 0x01.
	 */
	public void flush() {
		try {
			buffer = outputPacket.toByteArray();
			outputPacket.reset();
			System.out.println("[Base64] buffer :" + new String(buffer));
			byte[] bodyData = new byte[buffer.length - 2];
			System.arraycopy(buffer, 2, bodyData, 0, buffer.length - 2);
			String enStr = Base64Nexus2.encode(bodyData);

			System.out.println("[Base64] Encoded :" + enStr);
			byte[] enStrBodyData = enStr.getBytes();
			byte[] outputData = new byte[enStrBodyData.length + 4];
			// The length counts only the encoded body, not these four header bytes.
			outputData[0] = (byte) ((enStrBodyData.length >>> 0) & 0xff);
			outputData[1] = (byte) ((enStrBodyData.length >>> 8) & 0xff);
			outputData[2] = buffer[0];
			outputData[3] = buffer[1];

			System.arraycopy(enStrBodyData, 0, outputData, 4,
					enStrBodyData.length);

			System.out.println("[Base64] output Data :" + new String(outputData));

			dataOutputStream.write(outputData, 0, outputData.length);
			dataOutputStream.flush();
			buffer = null;
			outputData = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Reads one reply: a 2-byte little-endian length that counts itself, then length - 2 body
	 * bytes taken as they arrive, so header bytes 0x1A 0x00 mean 26 and 24 body bytes follow. The
	 * opcode at body offset 0 picks the parser. Returns true once any reply is parsed, whatever
	 * its ack, and false on a read failure or a length of 2 or less.
	 */
	private boolean readPacket() {
		boolean ret = false;
		try {
			// The request methods create the stream before calling, so this loop normally falls
			// through at once.
			while (dataInputStream == null) // wait for the input stream
				Thread.sleep(200);

			byte[] readTemp = new byte[1024];
			int HEADER_LENGTH = 2;
			int pos = 0;

			pos += 2;
			dataInputStream.readFully(readTemp, 0, 2);
			int lowByte = readTemp[0];
			int highByte = readTemp[1];
			int length = ((lowByte & 0xff) << 0) | ((highByte & 0xff) << 8);

			// A body of zero or fewer bytes cannot hold an opcode, so it is reported as ERROR_NET.
			if (length - HEADER_LENGTH <= 0) {
				errorCode = ERROR_NET; 
				showNetError1();
				return false;
			}
			byte[] inputData = new byte[length - HEADER_LENGTH];

			for (int idx = 0; idx < inputData.length; idx++) {
				inputData[idx] = 0x00;
			}

			// readFully blocks until every body byte arrives or the 50-second socket timeout
			// throws, which the catch reports as ERROR_NET.
			dataInputStream.readFully(inputData, 0, length - HEADER_LENGTH);

			inputPacket = new GVInputPacket(inputData);

			int command = inputPacket.readShort(0);

			System.out.println("=========================");
			System.out.println("|readPacket() ");
			System.out.println("|command = " + command);
			System.out.println("=========================");

			// Server-info reply: ack int at 2, address as 16 bytes at 6, port short at 22, masked
			// to unsigned so bytes 0x90 0xD9 give 55696 rather than -9840.
			if (command == PG_SC_GET_SERVER_INFO) {
				ack_value = inputPacket.readInt(2);
				System.out.println("=========================");
				System.out
						.println("|readPacket() : PG_SC_GET_SERVER_INFO");
				System.out.println("|ack_value = " + ack_value);

				System.out.println("=========================");
				if (ack_value > 0) {
					GlovalVariable.real_server_ip = inputPacket.readString(6,
							16);
					GlovalVariable.real_port = inputPacket.readShort(22) & 0xffff;

					netState = NET_STATE_GET_SERVER_INFO;

					System.out.println("=========================");
					System.out
							.println("|readPacket() : PG_SC_GET_SERVER_INFO");
					System.out.println("|real_server_ip = "
							+ GlovalVariable.real_server_ip);
					System.out.println("|real_port = "
							+ GlovalVariable.real_port);
					System.out.println("=========================");

				} else {
					// Acks from -10 up to 0 get a fixed popup; lower ones, e.g. -12, wait for a
					// server message that doInBackground fetches next.
					if (ack_value < ACK_EXCEED_DATA_PAY) {
						netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
						exceptionCode = ack_value;
					} else {
						errorCode = ack_value;
						showNetError1();
					}
				}
			} else if (command == PG_SC_BUY_ITEM) {
				// Buy-item reply: ack byte at 2. On success moneyType 0 to 5 adds fish, e.g. type
				// 3 adds 600, and 6 to 8 call the store's unlock checks.
				ack_value = inputPacket.readByte(2);
				if (ack_value > 0) {
					if (GlovalVariable.moneyType == 0)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 50);
					else if (GlovalVariable.moneyType == 1)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 110);
					else if (GlovalVariable.moneyType == 2)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 350);
					else if (GlovalVariable.moneyType == 3)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 600);
					else if (GlovalVariable.moneyType == 4)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 1500);
					else if (GlovalVariable.moneyType == 5)
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 5000);
					else if(GlovalVariable.moneyType==6)
						GlovalVariable.g_store.buyCheckMom();
					else if(GlovalVariable.moneyType==7)
						GlovalVariable.g_store.buyCheckBear();
					else if(GlovalVariable.moneyType==8)
						GlovalVariable.g_store.buyCheckBlack();
					// Saved once after whichever credit applied; the fish display is refreshed
					// only for fish types.
					TAG_SaveData.SaveData();
					if(GlovalVariable.moneyType<6)
					GlovalVariable.g_store.displayTotalFish();
					// Success also ends in a popup: an ack of 1 selects the ACK_OK text in
					// showNetError1.
					errorCode = ack_value;
					showNetError1();
				} else {
					if (ack_value < ACK_EXCEED_DATA_PAY) {
						netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
						exceptionCode = ack_value;
					} else {
						errorCode = ack_value;
						showNetError1();
					}
				}
				System.out.println("=========================");
				System.out
						.println("|readPacket() : PG_SC_BUY_ITEM ");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
			} else if (command == PG_SC_BUY_ITEM_TSTORE_REQUEST) {
				// Store-request reply: ack byte at 2, buycode int at 3 and a 12-byte pay code at
				// 7.
				ack_value = inputPacket.readByte(2);
				if (ack_value > 0) {
					GlovalVariable.buycode = inputPacket.readInt(3);
					payCode = inputPacket.readString(7, SIZE_OF_PAY_CODE);
					netState = NET_STATE_GET_TSTORE_REQUEST;

				} else {
					if (ack_value < ACK_EXCEED_DATA_PAY) {
						netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
						exceptionCode = ack_value;
					} else {
						errorCode = ack_value;
					}
				}
			} else if (command == PG_SC_GET_EXCEPTION_MESSAGE) {
				// Exception-message reply: ack byte at 2 and up to 200 bytes of text at 3,
				// trimmed; errorCode -100 has no fixed text, so showNetError1 falls to its default
				// and shows this text.
				ack_value = inputPacket.readByte(2);
				if (ack_value > 0) {
					GlovalVariable.g_popupMessage=exceptionMessage=inputPacket.readString(3, 200);

					errorCode=-100;
					showNetError1();
				} else {
					errorCode = ack_value;
					showNetError1();
				}

			}

			else if (command == PG_SC_BUY_ITEM_TSTORE_RESULT) {
				ack_value = inputPacket.readByte(2);
			}

			else if (command == PG_SC_CHECK_GIFT) {
				// Gift reply: ack byte at 2, count int at 3, then 8-byte entries of a type int and
				// a value int; entry i starts at 7 + 8i, so entry 1 has its type at 15 and value
				// at 19.
				ack_value = inputPacket.readByte(2);
				if (ack_value > 0) {
					// Set before the count is read, so doInBackground opens the gift popup even
					// when the count is zero.
					netState = NET_STATE_GET_GIFT;
					GlovalVariable.g_lenGift = inputPacket.readInt(3);
					if (GlovalVariable.g_lenGift > 0) {
						GlovalVariable.g_lenGiftValue = new int[GlovalVariable.g_lenGift];
						GlovalVariable.g_lenGiftType = new int[GlovalVariable.g_lenGift];
						for (int idx = 0; idx < GlovalVariable.g_lenGift; idx++) {
							GlovalVariable.g_lenGiftType[idx] = inputPacket
									.readInt(7 + idx * 8);
							GlovalVariable.g_lenGiftValue[idx] = inputPacket
									.readInt(11 + idx * 8);
							
							if (GlovalVariable.g_lenGiftType[idx] == 0)										// type 0: fish
								TAG_SaveData.setFish(TAG_SaveData.getFish()
										+ GlovalVariable.g_lenGiftValue[idx]);
							else if (GlovalVariable.g_lenGiftType[idx] == 1) {								// type 1: unlock
								// Type 1 values 1 to 3 set unlock flags; other values change
								// nothing.
								if (GlovalVariable.g_lenGiftValue[idx] == 1) {
									TAG_SaveData.bPenguinMomBought = true;
								} else if (GlovalVariable.g_lenGiftValue[idx] == 2) {
									TAG_SaveData.bAchievement[46] = true;
								} else if (GlovalVariable.g_lenGiftValue[idx] == 3) {
									TAG_SaveData.bAchievement[43] = true;
								}

							}

						}
						// One save after all entries, reached only when at least one entry was
						// read.
						TAG_SaveData.SaveData();
					}

				} else {
					// An empty gift list arrives as ACK_NO_DATA and is shown with the ACK_NO_GIFT
					// text (-50).
					if (ack_value == ACK_NO_DATA) {
						errorCode = -50;
						showNetError1();
					} else if (ack_value < ACK_EXCEED_DATA_PAY) {
						netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
						exceptionCode = ack_value;
					} else {
						errorCode = ack_value;
						showNetError1();
					}
				}
			}

			ret = true;

		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return ret;
	}

	/**
	 * Returns the active network's ConnectivityManager type, 0 or more (TYPE_MOBILE is 0,
	 * TYPE_WIFI is 1), or -1 when none is connected; callers test ret >= 0.
	 */
	private static int isNetAvailable() {
		boolean _reachable = false;
		ConnectivityManager conn_manager = (ConnectivityManager) NetworkActivity.myActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		if ((network_info != null) && network_info.isConnected())
			_reachable = true;

		return _reachable == true ? network_info.getType() : -1;
	}

	/**
	 * Returns true at once if a socket is already open, without checking its target. Otherwise
	 * connects to GlovalVariable.real_server_ip and real_port when set, else to SERVER_IP and
	 * PORT; the log lines print the default pair either way. On failure it closes everything,
	 * shows a popup and returns false.
	 */
	public boolean openTCPConnection() {

		boolean result = false;

		if (socketConnection != null) {
			result = true;
		} else {
			try {
				InetAddress serverAddr;
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = " + SERVER_IP);
				System.out.println("|ServerPort = " + PORT);
				System.out.println("=========================");
				if (GlovalVariable.real_server_ip == null) {
					serverAddr = InetAddress.getByName(SERVER_IP);
					socketConnection = new Socket(serverAddr, PORT);
				} else {
					serverAddr = InetAddress
							.getByName(GlovalVariable.real_server_ip);
					socketConnection = new Socket(serverAddr,
							GlovalVariable.real_port);
				}

				// Read timeout of 50 000 ms for every later readFully on this socket; it does not
				// apply to the connect done by the constructor above.
				socketConnection.setSoTimeout(50 * 1000);

				if (socketConnection != null)// Connected To Server
				{
					System.out
							.println("[ProfileData][DEBUG] openTCPConnection Connected");
					result = true;
				} else
					result = false;

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET_TIMEOUT; // Server Timeout error
				showNetError1();
				System.out
						.println("[ProfileData][DEBUG] SocketTimeout openTCPConnection Failed");
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET;
				showNetError1();
				System.out
						.println("[ProfileData][DEBUG] Exception openTCPConnection Failed");
				result = false;
			}
		}
		return result;
	}

	/**
	 * Closes output, input and socket in that order and nulls each, which the request methods rely
	 * on to build new streams after a reconnect; with nothing open it just returns true.
	 */
	public boolean closeTCPConnection() {
		boolean result = false;
		try {
			if (dataOutputStream != null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}
			if (dataInputStream != null) {
				dataInputStream.close();
				dataInputStream = null;
			}
			if (socketConnection != null) {
				socketConnection.close();
				socketConnection = null;
			}

			result = true;
		} catch (Exception e) {
			// On a close failure all three are still nulled so the next open starts from scratch.
			e.printStackTrace();
			dataOutputStream = null;
			dataInputStream = null;
			socketConnection = null;
			errorCode = ERROR_NET;
			showNetError1();
			result = false;
		}

		return result;
	}

	/**
	 * Hides NetworkActivity's purchase layout through mHandler, since doInBackground calls this
	 * from the background thread.
	 */
	public void hideItemBuyDialog() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout layout = (LinearLayout) NetworkActivity.myActivity.findViewById(R.id.ItemBuyLayout);
				layout.setVisibility(View.INVISIBLE);
			}
		});

	}

	public void hideLoadingDialog() {
		GlovalVariable.APactivity.m_handler.post(new Runnable() {

			@Override
			public void run() {
				GlovalVariable.APactivity.mIntervalLoading.hide();
			}
		});
	}
	
	/**
	 * Final step for each reported outcome, success included: clears networkFeature, hides the
	 * loading dialog, finishes NetworkActivity, sets g_inxDialog to 0xb and opens PopupActivity
	 * with a text chosen from errorCode.
	 */
	public void showNetError1() {
		GlovalVariable.networkFeature = 0;
		hideLoadingDialog();
		NetworkActivity.myActivity.finish();
		GlovalVariable.g_inxDialog = 0xb;
		switch (errorCode) {
		case ACK_OK:
			GlovalVariable.g_popupMessage = "정상적으로 처리되었습니다.";
			break;
		case ACK_ERROR:
			GlovalVariable.g_popupMessage = "인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
			break;
		case ACK_DB_ERROR:
			GlovalVariable.g_popupMessage = "인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
			break;
		case ACK_NO_DATA:
			GlovalVariable.g_popupMessage = "요청하신 데이터가 없습니다.";
			break;
		case ACK_EXCEED_DATA:
			GlovalVariable.g_popupMessage = "인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
			break;
		case ACK_EXCEED_BUY_LIMIT_MONTH:
			GlovalVariable.g_popupMessage = "고객님은 월 구매한도로 인해 현재 사용이 불가하니, 다음달에 다시 이용하시기 바랍니다.";
			break;
		case ACK_EXCEED_BUY_LIMIT_DAY:
			GlovalVariable.g_popupMessage = "고객님은 일 구매한도로 인해 현재 사용이 불가하니, 다음달에 다시 이용하시기 바랍니다.";
			break;
		case ACK_DENY_CHARGE_USER:
			GlovalVariable.g_popupMessage = "LGT 임직원은 사용이 불가함을 양해바랍니다. 문의처:\nhelp@studio.example";
			break;
		case ACK_DENY_CHARGE_IP:
			GlovalVariable.g_popupMessage = "펌웨어 업그레이드 이후에 사용하세요.";
			break;
		case ACK_NO_GIFT:
			GlovalVariable.g_popupMessage = "선물이 없어요.";
			break;
		case ACK_EXCEED_DATA_PAY:
			GlovalVariable.g_popupMessage = "정보료 상한금액이 초과되었습니다. 고객센터 [휴대폰 : 114/ 일반전화 : 1588-0010]";
			break;
		case ERROR_NET:
			GlovalVariable.g_popupMessage = "네트워크 에러.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요";
			break;
		case ERROR_NET_TIMEOUT:
			GlovalVariable.g_popupMessage = "네트워크 연결에 실패 하였습니다.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요";
			break;
		case ERROR_NET_NOT_AVAILABLE:
			GlovalVariable.g_popupMessage = "네트웍 접속 차단 상태입니다.\nWi-Fi 또는 3G 허용 여부를 확인바랍니다.";
			break;
		// Covers -100 from an exception-message reply and any unlisted code by showing
		// exceptionMessage.
		default:
			GlovalVariable.g_popupMessage=exceptionMessage;
			break;
		
		}
		Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
		GlovalVariable.APactivity.startActivity(intent);
	}

	/**
	 * Builds the id sent in the 64-byte phone field, falling back in turn to the Wi-Fi MAC address
	 * and the telephony device id.
	 */
	private String getPhoneNumber() {
		String currentNumber = ((TelephonyManager) NetworkActivity.myActivity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		int length = 0;
		if(currentNumber!=null)
			length = currentNumber.length();
		String prefixCh = "01";
		// A number of 10 or more characters not starting with 01 keeps only its last 9 characters
		// behind 01, so a 12-character number becomes 11 characters.
		if (length >= 10 && !currentNumber.substring(0, 2).equals("01"))
			currentNumber = prefixCh
					+ currentNumber.substring(length - 9, length);
		// Null, a single space or an empty string falls back to the Wi-Fi MAC address.
		if (currentNumber == null || currentNumber.equals(" ")
				|| currentNumber.equals("")) {
			WifiManager wm = (WifiManager) NetworkActivity.myActivity.getSystemService(Context.WIFI_SERVICE);
			currentNumber = wm.getConnectionInfo().getMacAddress();
		}
		
		// Anything still null or under 5 characters is replaced by the telephony device id.
		if (currentNumber == null || currentNumber.length() < 5)
			currentNumber = ((TelephonyManager) NetworkActivity.myActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return currentNumber;
	}

	/**
	 * Little-endian reader over a reply body: next methods read at curPosition and advance it,
	 * while read methods take an absolute offset and leave curPosition alone; readPacket uses only
	 * the latter.
	 */
	class GVInputPacket {

		public byte[] data;
		public int curPosition = 0;

		public GVInputPacket(byte[] arrby) {
			this.data = arrby;
		}

		public boolean nextBoolean() {
			return this.data[this.curPosition++] == 1;
		}

		public byte nextByte() {
			return this.data[this.curPosition++];
		}

		public short nextShort() {
			int s1 = this.data[this.curPosition++];
			int s2 = this.data[this.curPosition++];

			return (short) (((s1 & 0xff) << 0) | ((s2 & 0xff) << 8));
		}

		public int nextInt() {
			int b1 = this.data[this.curPosition++];
			int b2 = this.data[this.curPosition++];
			int b3 = this.data[this.curPosition++];
			int b4 = this.data[this.curPosition++];

			// Bytes are assembled low first, so 01 00 00 00 gives 1.
			return (((b1 & 0xff) << 0) | ((b2 & 0xff) << 8)
					| ((b3 & 0xff) << 16) | ((b4 & 0xff) << 24));
		}

		public long nextLong() {
			long v1 = (long) nextInt();
			long v2 = (long) nextInt();

			// The low 32 bits come first; masking keeps a negative low int from filling the high
			// half.
			return (v1 & 0xffffffffL | (v2 & 0xffffffffL) << 32);
		}

		/**
		 * Reads an int length prefix, then that many bytes as text in the platform charset,
		 * advancing past both.
		 */
		public String nextString() {
			int len = nextInt();
			String str = null;
			try {
				str = new String(this.data, this.curPosition, len);
			} catch (Exception e) {

			}
			this.curPosition += len;
			return str;
		}

		public String nextString(int len) {
			String str = null;
			try {

				str = new String(this.data, this.curPosition, len);

			} catch (Exception e) {

			}
			this.curPosition += len;
			return str.trim();
		}

		public byte[] nextData(int size) {
			byte[] ret = new byte[size];
			System.arraycopy(this.data, this.curPosition, ret, 0, size);
			this.curPosition += size;

			return ret;
		}

		public boolean readBoolean(int pos) {
			return this.data[pos] == 1;
		}

		public byte readByte(int pos) {
			return this.data[pos];
		}

		/**
		 * The result is a signed short; callers needing 0 to 65535 mask with 0xffff, as readPacket
		 * does for the port.
		 */
		public short readShort(int pos) {
			int s1 = this.data[pos];
			int s2 = this.data[pos + 1];

			return (short) (((s1 & 0xff) << 0) | ((s2 & 0xff) << 8));
		}

		public int readInt(int pos) {
			int b1 = this.data[pos++];
			int b2 = this.data[pos++];
			int b3 = this.data[pos++];
			int b4 = this.data[pos++];

			return (((b1 & 0xff) << 0) | ((b2 & 0xff) << 8)
					| ((b3 & 0xff) << 16) | ((b4 & 0xff) << 24));
		}
		
		
		
		/**
		 * Big-endian counterpart of readInt: 00 00 00 01 gives 1.
		 */
		public int readBigInt(int pos) {
			int b4 = this.data[pos++];
			int b3 = this.data[pos++];
			int b2 = this.data[pos++];
			int b1 = this.data[pos++];

			return (((b1 & 0xff) << 0) | ((b2 & 0xff) << 8)
					| ((b3 & 0xff) << 16) | ((b4 & 0xff) << 24));
		}
		

		public long readLong(int pos) {
			long v1 = (long) readInt(pos);
			long v2 = (long) readInt(pos + 4);
			return (v1 & 0xffffffffL | (v2 & 0xffffffffL) << 32);
		}

		/**
		 * trim strips the zero padding of fixed-width fields, since NUL is below the space
		 * character; an out-of-range pos or len makes the String constructor throw, and null is
		 * returned.
		 */
		public String readString(int pos, int len) {
			String str = null;
			try {

				str = new String(this.data, pos, len);

			} catch (Exception e) {

			}
			return str != null ? str.trim() : null;
		}

		public void printPacket() {
			for (int i = 0; i < this.data.length; i++) {
			}
		}
	}

	/**
	 * Little-endian packet builder over a ByteArrayOutputStream; initCommand must come first
	 * because flush treats the first two bytes as the opcode.
	 */
	class GVOutputPacket {
		private ByteArrayOutputStream baos;

		public GVOutputPacket() {
			this.baos = new ByteArrayOutputStream();
		}

		public void reset() {
			this.baos.reset();
		}

		public byte[] toByteArray() {

			return this.baos.toByteArray();
		}

		/**
		 * Clears any earlier content, then writes the opcode low byte first: 0x0204 becomes 04 02.
		 */
		public void initCommand(int opcode) {
			this.baos.reset();
			this.baos.write((byte) ((opcode >>> 0) & 0xff));
			this.baos.write((byte) ((opcode >>> 8) & 0xff));
		}

		public void writeBoolean(boolean v) {
			this.baos.write(v ? (byte) 1 : (byte) 0);
		}

		public void writeByte(byte v) {
			this.baos.write(v);
		}

		public void writeShort(short v) {
			this.baos.write((byte) ((v >>> 0) & 0xff));
			this.baos.write((byte) ((v >>> 8) & 0xff));
		}

		public void writeInt(int v) {
			this.baos.write((byte) ((v >>> 0) & 0xff));
			this.baos.write((byte) ((v >>> 8) & 0xff));
			this.baos.write((byte) ((v >>> 16) & 0xff));
			this.baos.write((byte) ((v >>> 24) & 0xff));
		}

		public void writeLong(long v) {
			this.baos.write((byte) ((v >>> 0) & 0xff));
			this.baos.write((byte) ((v >>> 8) & 0xff));
			this.baos.write((byte) ((v >>> 16) & 0xff));
			this.baos.write((byte) ((v >>> 24) & 0xff));
			this.baos.write((byte) ((v >>> 32) & 0xff));
			this.baos.write((byte) ((v >>> 40) & 0xff));
			this.baos.write((byte) ((v >>> 48) & 0xff));
			this.baos.write((byte) ((v >>> 56) & 0xff));
		}

		/**
		 * Length-prefixed form: a 4-byte byte count, then the bytes, the layout
		 * GVInputPacket.nextString reads.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);
			for (int i = 0; i < temp.length; i++)
				this.baos.write(temp[i]);
		}

		/**
		 * Fixed-width form with no length prefix: writes exactly len bytes, cutting longer text
		 * and padding with zeros, so "AB" at width 4 gives 41 42 00 00.
		 */
		public void writeString(String str, int len) {
			byte[] temp = str.getBytes();

			for (int i = 0; i < len; i++)
				if (i < temp.length)
					this.baos.write(temp[i]);
				else
					this.baos.write((byte) 0x00);
		}

		public void writeData(byte[] src) {
			int length = src.length;
			this.baos.write(src, 0, src.length);
		}

		public void writeData(byte[] src, int off, int len) {
			this.baos.write(src, off, len);
		}

		public void printPacket() {
			byte[] data = this.baos.toByteArray();
			for (int i = 0; i < data.length; i++) {
			}
		}
	}
}
