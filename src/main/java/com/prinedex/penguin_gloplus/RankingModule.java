/*
 * Fetches leaderboard data for the game over a raw TCP connection and can also send a purchase
 * record, running the network work on an AsyncTask background thread. Each run first asks a
 * gateway server for the address of the real server, then reconnects there and sends further
 * requests in a fixed order. All requests are framed little-endian binary packets built by
 * GVOutputPacket and sent through flush(). readPacket() parses each reply with GVInputPacket,
 * moves netState forward and fills staging fields. linkReference() then publishes those fields
 * into GlovalVariable, and the HUD is told through OnReadyRankData.
 */
package com.prinedex.penguin_gloplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

/**
 * Each instance holds one socket and its two streams, so a single execution runs its requests one
 * after another; execute(...) takes "0", "1" or "BILL" as its first argument, and results come
 * back through GlovalVariable and HUD callbacks rather than through onPostExecute.
 */
public class RankingModule extends AsyncTask<String, String, String>{
	/**
	 * Set once when the class loads, from whether GlovalVariable.COMPANY equals the code compared
	 * here. When true, requests use the PG_ command codes and a 64-byte phone field, and flush()
	 * Base64-encodes the payload; otherwise the FRS_ codes, a 56-byte field and plain framing are
	 * used.
	 */
	private static boolean isEnc						= GlovalVariable.COMPANY.compareTo("KTF") == 0;
	
	/**
	 * These negative codes are stored in errorCode just before showNetError1 runs: -99 when there
	 * is no connected network, -999 on a socket timeout and -9999 for any other failure.
	 */
	private static final int ERROR_NET_NOT_AVAILABLE	= -99;
	private static final int ERROR_NET_TIMEOUT			= -999;
	private static final int ERROR_NET					= -9999;

	/**
	 * doInBackground sets this before each path; while it is true, showNetError1 does not send the
	 * -1 error callback to the HUD.
	 */
	private boolean isBilling							= false;	
	/**
	 * Null means there is no connection. The request methods wrap the streams only when they are
	 * null, and closeTCPConnection nulls all three, so a later connection never reuses the streams
	 * of a closed socket.
	 */
	private Socket socketConnection						= null;
	private DataInputStream dataInputStream				= null;
	private DataOutputStream dataOutputStream			= null;
	/**
	 * A new outputPacket is built for every request. inputPacket holds the body of the latest
	 * reply without its 2-byte length prefix, and checkEntryCount measures against that body.
	 */
	private GVOutputPacket outputPacket					= null;
	private GVInputPacket inputPacket					= null;
	
	private   static final int SIZE_OF_APP_VERSION		= 10;
	private   static final int SIZE_OF_PHONE_MODEL		= 20;
	private   static final int SIZE_OF_PHONE_NUMBER		= 56;
	private   static final int SIZE_OF_SKT_MCID			= 20;
	private   static final int SIZE_OF_PHONE_ESN		= 16;
	private   static final int SIZE_OF_SERVER_ADDR		= 16;
	private   static final int SIZE_OF_PAY_CODE			= 12;
	private   static final int SIZE_OF_CERTIFICATION_CODE = 40;
	
	/**
	 * Offsets inside a reply body: the 2-byte command sits at 0 and the ack at 2. Every later
	 * field is read at POS_ACK plus a fixed offset.
	 */
	private static final int POS_COMMAND		        = 0;
	private static final int POS_ACK			    	= 2;
	
	private   static final int ACK_OK					= 1;
	private   static final int ACK_ERROR				= -1;
	private   static final int ACK_DB_ERROR				= -2;
	private   static final int ACK_HACKING_USER			= -3;
	private   static final int ACK_INVALID_FACEBOOK_ID	= -11;
	
	/**
	 * Each request method is called in a REQ_ state, and readPacket sets the matching GET_ state
	 * only on a positive ack. doInBackground tests for that GET_ state before taking the next
	 * step. NONE, set by the constructor and by Disconnect, makes readPacket and its parse loops
	 * return false.
	 */
	private   static final int NET_STATE_NONE							= 0;
	private   static final int NET_STATE_REQ_SERVER_INFO				= 1;
	private   static final int NET_STATE_GET_SERVER_INFO				= 2;
	private   static final int NET_STATE_REQ_CONNECT_REQUEST			= 3;
	private   static final int NET_STATE_GET_CONNECT_REQUEST			= 4;
	private   static final int NET_STATE_REQ_TOTALRANK					= 5;
	private   static final int NET_STATE_GET_TOTALRANK					= 6;
	private   static final int NET_STATE_REQ_FRIENDS_LIST				= 7;
	private   static final int NET_STATE_GET_FRIENDS_LIST				= 8;
	private   static final int NET_STATE_REQ_UPDATE_FRIENDS_LIST		= 9;
	private   static final int NET_STATE_GET_UPDATE_FRIENDS_LIST		= 10;
	
	private   static final int NET_STATE_REQ_FACEBOOK_RANK				= 11;
	private   static final int NET_STATE_GET_FACEBOOK_RANK				= 12;
	
	private   static final int NET_STATE_REQ_BILLING					= 55;
	
	// the game server's address and port are settings (system properties) with the code's values as default
	private   final int PORT										= Integer.getInteger("penguin.gameserver.port", isEnc ? 28022 : ( GlovalVariable.COMPANY.compareTo("GLO") == 0 ? 43063 : 43003 ));

	/**
	 * Client-to-server (CS) and server-to-client (SC) command codes come in pairs, and each reply
	 * code is its request code plus one. A request sends the PG_ code when isEnc is true, and
	 * readPacket accepts either family's reply.
	 */
	private static final int PG_SC_GET_SERVER_INFO			= 0x107;	//263
	private static final int PG_SC_AP_CONNECT				= 0x601;	//1537
	
	private static final int PG_CS_GET_SERVER_INFO			= 0x106;	//262
	private static final int PG_CS_AP_CONNECT				= 0x600;	//1536
	
	private static final int PG_CS_AP_RANK_TOTAL			= 0x602;
	private static final int PG_SC_AP_RANK_TOTAL			= 0x603;

	private static final int PG_CS_FRIEND_LIST				= 0x608;
	private static final int PG_SC_FRIEND_LIST				= 0x609;
	
	private static final int PG_CS_UPDATE_FRIEND_INFO		= 0x604;	//1540
	private static final int PG_SC_UPDATE_FRIEND_INFO		= 0x605;	//1541
	
	private static final int PG_CS_RANK_FACEBOOK			= 0x606;	//1542
	private static final int PG_SC_RANK_FACEBOOK			= 0x607;	//1543
	
	
	
	//-------------------------------------------------------------------------
	private static final int FRS_CS_GET_SERVER_INFO			= 0x100;
	/**
	 * The FRS_ family, used when isEnc is false. The buy-item pair exists only here, so
	 * requestBilling sends it whatever isEnc is.
	 */
	private static final int FRS_SC_GET_SERVER_INFO			= 0x101;
	private static final int FRS_CS_CONNECT						= 0x102;
	private static final int FRS_SC_CONNECT						= 0x103;
	private static final int FRS_CS_RANK_TOTAL				= 0x400;
	private static final int FRS_SC_RANK_TOTAL				= 0x401;
	private static final int FRS_CS_FRIEND_LIST					= 0x304;
	private static final int FRS_SC_FRIEND_LIST					= 0x305;
	private static final int FRS_CS_UPDATE_FRIEND_INFO		= 0x300;
	private static final int FRS_SC_UPDATE_FRIEND_INFO		= 0x301;
	private static final int FRS_CS_RANK_FACEBOOK			= 0x302;
	private static final int FRS_SC_RANK_FACEBOOK			= 0x303;
	private static final int FRS_CS_BUY_ITEM_GB_AN			= 0x500;
	private static final int FRS_SC_BUY_ITEM_GB_AN			= 0x501;
	

	/**
	 * Static, so every instance shares it. It holds the serialized packet only while flush() runs
	 * and is nulled again before and after.
	 */
	private static byte[] buffer						= null;

	/**
	 * The gateway address. openTCPConnection uses it only while GlovalVariable.real_server_ip is
	 * null; the system property overrides the coded default.
	 */
	private String SERVER_IP							= System.getProperty("penguin.gameserver.host", "203.0.113.10");
	/**
	 * Holds the last ERROR_ code set before showNetError1 was called.
	 */
	int errorCode										= 0;
	private int netState								= 0;
	/**
	 * Holds the ack read from the latest reply; readPacket treats any value above zero as success.
	 */
	private int ack_value								= 0;
	/**
	 * compareFriendList fills both lists, and requestUpdataFriendsList reads them to build the
	 * update packet.
	 */
	ArrayList<Long> newFriendID							= null;
	ArrayList<Long> removeFriendID						= null;

	/**
	 * Index of the player's own row in the list being staged. getName sets it, as do the last-slot
	 * substitutions in readPacket and the fallback from g_myRank.
	 */
	int l_myIndex										= 0;
	/**
	 * Staging data for the total ranking: parallel arrays indexed alike and capped at 10 rows by
	 * readPacket. linkReference(0) publishes them.
	 */
	int l_g_lenUser										= 0;
	
	int [] l_g_ranks									= null;
	String [] l_g_names									= null;
	int [] l_g_scores									= null;
	
	/**
	 * Labels are built while the reply is parsed, on this background thread, so the published data
	 * comes with its display objects.
	 */
	CCLabel[] l_g_rankLable_Name 						= null;
	CCLabel[] l_g_rankLable_Rank 						= null;
	CCLabel[] l_g_rankLable_Score 						= null;
	
	/**
	 * Staging data for the friend ranking: parallel arrays including friend IDs and profile
	 * sprites, published by linkReference(1). A sprite slot stays null when its picture could not
	 * be loaded.
	 */
	int l_f_lenUser										= 0;
	int [] l_f_ranks									= null;
	String [] l_f_names									= null;
	int [] l_f_scores									= null;
	long [] l_f_ids										= null;
	
	CCLabel[] l_f_rankLable_Name 						= null;
	CCLabel[] l_f_rankLable_Rank 						= null;
	CCLabel[] l_f_rankLable_Score 						= null;
	CCSprite[] l_f_rankFace 							= null;
	
	/**
	 * Clears the discovered server address in GlovalVariable, so the first openTCPConnection of a
	 * new module always goes to the gateway and not to an address left from an earlier run.
	 */
	public RankingModule() {
		GlovalVariable.real_server_ip = null;
		GlovalVariable.real_port = 0;
		netState = NET_STATE_NONE;
	}

	/**
	 * Looks up a display name by a linear search of g_FacebookID, returning the name at the same
	 * index in g_FacebookName. IDs not found give "UNKNOWN". For the player's own ID it returns
	 * f_myName and, as a side effect, records index in l_myIndex; e.g. own ID seen at index 4
	 * leaves l_myIndex = 4.
	 */
	String getName(long id, int index) {
		int i;
		
		if (id != GlovalVariable.g_myFacebookID) {
			for (i=0; i<GlovalVariable.g_FacebookID.length; i++) {
				if (GlovalVariable.g_FacebookID[i] == id) {
					return GlovalVariable.g_FacebookName[i];
				}
			}
			return "UNKNOWN";
		}
		else {
			l_myIndex = index;
			return (GlovalVariable.f_myName);
		}
	}

	/**
	 * Compares the local friend IDs (g_FacebookID) with the server's list (g_GamevilID) using two
	 * nested scans. Example: local {1,2,3} and server {2,3,4,own ID} give newFriendID {1} and
	 * removeFriendID {4}, and the method returns false. It returns true only when both lists stay
	 * empty.
	 */
	boolean compareFriendList() {
		boolean result = true;
		int i;
		int j;
		
		newFriendID = new ArrayList<Long>();
		removeFriendID = new ArrayList<Long>();

		for (i=0; i<GlovalVariable.g_FacebookID.length; i++) {
			for (j=0; j<GlovalVariable.g_GamevilID.length; j++) {
				if (GlovalVariable.g_FacebookID[i] == GlovalVariable.g_GamevilID[j]) {
					break;
				}
			}
			
			// j reaches the length only when the inner loop ended without a break, meaning no
			// match was found.
			if (j >= GlovalVariable.g_GamevilID.length) {
				newFriendID.add( new Long(GlovalVariable.g_FacebookID[i]) );
				result = false;
			}
		}
		
		for (i=0; i<GlovalVariable.g_GamevilID.length; i++) {
			for (j=0; j<GlovalVariable.g_FacebookID.length; j++) {
				if (GlovalVariable.g_FacebookID[j] == GlovalVariable.g_GamevilID[i]) {
					break;
				}
			}
			
			if (j >= GlovalVariable.g_FacebookID.length) {
				// The player's own ID is never queued for removal, even though it is not in
				// g_FacebookID.
				if (GlovalVariable.g_myFacebookID != GlovalVariable.g_GamevilID[i]) {
					removeFriendID.add( new Long(GlovalVariable.g_GamevilID[i]) );
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * params[0] selects the path: "0" fetches the total ranking, "1" syncs friends and fetches the
	 * friend ranking, and "BILL" sends a purchase. Any other value only reaches hideLoadingDialog.
	 * The method always returns null.
	 */
	@Override
	protected String doInBackground(String... params) {
		int netType;
		
		// Total-ranking sequence: ask the gateway for the server address, reconnect there, log in,
		// then request the ranking. Each step runs only if the previous reply set the expected
		// GET_ state.
		if (params[0].equals("0")) {
			isBilling = false;
			netType = isNetAvailable();
			
			// isNetAvailable returns a ConnectivityManager network type, which is zero or more, or
			// -1 when no network is connected.
			if (netType >= 0) {
				// This first connection goes to the gateway because the constructor nulled
				// real_server_ip. If opening fails, netState keeps its earlier value, the later
				// state checks do not match, and openTCPConnection has already reported the error.
				if (openTCPConnection()) {
					netState = NET_STATE_REQ_SERVER_INFO;
					if (!requestServerInfo()) {
						closeTCPConnection();
						return null;
					}
				}

				// The gateway socket has to be closed first, because openTCPConnection reuses any
				// socket that is still open. Once it is closed, the reopen targets the
				// real_server_ip and real_port that readPacket stored.
				if (netState == NET_STATE_GET_SERVER_INFO) {
					closeTCPConnection();
					if (openTCPConnection()) {
						netState = NET_STATE_REQ_CONNECT_REQUEST;
						if (!requestConnect()) {
							closeTCPConnection();
							return null;
						}
					}
				}
				
				// Login and the ranking request share one socket; closing happens only after the
				// ranking reply.
				if (netState == NET_STATE_GET_CONNECT_REQUEST) {
					netState = NET_STATE_REQ_TOTALRANK;
					if (!requestTotalRank()) {
						closeTCPConnection();
						return null;
					}
				}
				
				// Data is published before the HUD is told with code 2, so the HUD reads the new
				// arrays. The second close below does nothing then, since closeTCPConnection skips
				// fields that are already null.
				if (netState == NET_STATE_GET_TOTALRANK) {
					linkReference(0);
					GlovalVariable.g_hud.OnReadyRankData(2);
					closeTCPConnection();
				}

				closeTCPConnection();
			}
			else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		else if (params[0].equals("1")) {
			isBilling = false;
			netType = isNetAvailable();
			
			if (netType >= 0) {
				if (openTCPConnection()) {
					netState = NET_STATE_REQ_SERVER_INFO;
					if (!requestServerInfo()) {
						closeTCPConnection();
						return null;
					}
				}

				if (netState == NET_STATE_GET_SERVER_INFO) {
					closeTCPConnection();
					if (openTCPConnection()) {
						netState = NET_STATE_REQ_CONNECT_REQUEST;
						if (!requestConnect()) {
							closeTCPConnection();
							return null;
						}
					}
				}
				
				if (netState == NET_STATE_GET_CONNECT_REQUEST) {
					netState = NET_STATE_REQ_FRIENDS_LIST;
					if (!requestFriendsList()) {
						closeTCPConnection();
						return null;
					}
				}
				
				// When the lists already match, no update is sent; netState is set straight to the
				// update's GET_ state so the ranking request still runs.
				if (netState == NET_STATE_GET_FRIENDS_LIST) {
					if (!compareFriendList()) {
						netState = NET_STATE_REQ_UPDATE_FRIENDS_LIST;
						if (!requestUpdataFriendsList()) {
							closeTCPConnection();
							return null;
						}
					}
					else {
						netState = NET_STATE_GET_UPDATE_FRIENDS_LIST;
					}
				}
				
				if (netState == NET_STATE_GET_UPDATE_FRIENDS_LIST) {
					netState = NET_STATE_REQ_FACEBOOK_RANK;
					if (!requestFaceRank()) {
						closeTCPConnection();
						return null;
					}
				}

				
				// linkReference(1) publishes the friend arrays and l_myIndex before the HUD
				// callback.
				if (netState == NET_STATE_GET_FACEBOOK_RANK) {
					linkReference(1);
					GlovalVariable.g_hud.OnReadyRankData(2);
					closeTCPConnection();
				}

			}
			else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		
		// Billing talks to the gateway only for the server address; the purchase packet then goes
		// to the real server. On success nothing is published and no HUD callback is made.
		if (params[0].equals("BILL")) {
			isBilling = true;
			netType = isNetAvailable();
			
			if (netType >= 0) {
				if (openTCPConnection()) {
					netState = NET_STATE_REQ_SERVER_INFO;
					if (!requestServerInfo()) {
						closeTCPConnection();
						return null;
					}
				}

				if (netState == NET_STATE_GET_SERVER_INFO) {
					closeTCPConnection();
					if (openTCPConnection()) {
						netState = NET_STATE_REQ_BILLING;
						requestBilling();
					}
				}
				
				
				closeTCPConnection();
			}
			else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
				
		hideLoadingDialog();
		return null;
	}
	
	/**
	 * Copies array references, not contents, from the staging fields into GlovalVariable. inx 0
	 * publishes the total ranking, and any other value publishes the friend ranking. l_myIndex is
	 * shared, so it must come from the same run as the arrays.
	 */
	public void linkReference(int inx) {
		if (inx == 0) {
			GlovalVariable.g_lenUser		= l_g_lenUser;
			
			GlovalVariable.g_ranks			= l_g_ranks;
			GlovalVariable.g_names			= l_g_names;
			GlovalVariable.g_scores			= l_g_scores;
			GlovalVariable.g_myIndex		= l_myIndex;
			
			GlovalVariable.g_rankLable_Name 	= l_g_rankLable_Name;
			GlovalVariable.g_rankLable_Rank 	= l_g_rankLable_Rank;
			GlovalVariable.g_rankLable_Score 	= l_g_rankLable_Score;
		}
		else {
			GlovalVariable.f_lenUser		= l_f_lenUser;
			
			GlovalVariable.f_ranks			= l_f_ranks;
			GlovalVariable.f_names			= l_f_names;
			GlovalVariable.f_scores			= l_f_scores;
			GlovalVariable.f_ids			= l_f_ids;
			GlovalVariable.f_myIndex	= l_myIndex;
			
			GlovalVariable.f_rankLable_Name 	= l_f_rankLable_Name;
			GlovalVariable.f_rankLable_Rank 	= l_f_rankLable_Rank;
			GlovalVariable.f_rankLable_Score 	= l_f_rankLable_Score;
			GlovalVariable.f_rankFace 	= l_f_rankFace;
		}
	}

	/**
	 * Sends the server-address request and reads its reply. With isEnc the body is 2 command + 4
	 * int + 64 phone + 1 zero byte = 71 bytes; otherwise it is 2 + 4 + 56 = 62 bytes, which
	 * flush() frames as 64. Returns true only when readPacket accepted a positive ack.
	 */
	public boolean requestServerInfo() {
		try
		{
			boolean result = false;
			
			outputPacket = new GVOutputPacket();
			
			// The stream is created lazily and kept until closeTCPConnection, so later requests on
			// the same socket reuse it.
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand(PG_CS_GET_SERVER_INFO);
				outputPacket.writeInt(19617);
				outputPacket.writeString(getPhoneNumber(), 64 );
				outputPacket.writeByte((byte)0);
			}
			else {
				outputPacket.initCommand(FRS_CS_GET_SERVER_INFO);
				outputPacket.writeInt(19617);
				outputPacket.writeString(getPhoneNumber(), 56 );
			}
			
			buffer = null;
			
			flush();
	
	        // The input stream is wrapped after sending; readPacket then blocks until a reply
	        // arrives or the 50-second socket timeout fires.
	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
			
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}

	/**
	 * Sends the login packet: phone ID, Build.MODEL (20 bytes), a version string (10) and the
	 * saved player name (32), each truncated or zero-padded to its width. The FRS_ body is
	 * 2+56+20+10+32 = 120 bytes, and the PG_ body 128 bytes because of its 64-byte phone field.
	 */
	public boolean requestConnect() {
		try
		{
			boolean result = false;
			
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand(PG_CS_AP_CONNECT);
				outputPacket.writeString(getPhoneNumber(), 64 );
				outputPacket.writeString(Build.MODEL, 20 );
				outputPacket.writeString("1.0.0", 10 );
				outputPacket.writeString(TAG_SaveData.name, 32 );
			}
			else {
				outputPacket.initCommand(FRS_CS_CONNECT);
				outputPacket.writeString(getPhoneNumber(), 56 );
				outputPacket.writeString(Build.MODEL, 20 );
				outputPacket.writeString("1.0.0", 10 );
				outputPacket.writeString(TAG_SaveData.name, 32 );
			}
			
			buffer = null;
			
			flush();

	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;

	}
	
	/**
	 * Sends the friend differences found by compareFriendList: own ID, a count byte, then one
	 * 9-byte entry per change (a flag byte, then an 8-byte ID). At most 100 entries go out,
	 * additions first; e.g. 80 added and 30 removed send all 80 additions and the first 20
	 * removals.
	 */
	public boolean requestUpdataFriendsList() {
		int i;
		boolean result = false;
		int newCount = newFriendID.size();
		int removeCount = removeFriendID.size();
		
		try
		{
			int updateCount = newCount + removeCount;
			if (updateCount > 100) {
				updateCount = 100;
			}
			
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand(PG_CS_UPDATE_FRIEND_INFO);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				// The count is capped at 100, so it fits in a signed byte without turning
				// negative.
				outputPacket.writeByte((byte)(updateCount));
			}
			else {
				outputPacket.initCommand( FRS_CS_UPDATE_FRIEND_INFO );
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeByte((byte)(updateCount));
			}
			
			// 0 marks an added friend, 1 a removed one
			for (i=0; i<newFriendID.size(); i++) {
				if ( --updateCount < 0 ) {
					break;
				}
				outputPacket.writeByte((byte)(0));
				outputPacket.writeLong(newFriendID.get(i));
			}
			
			for (i=0; i<removeFriendID.size(); i++) {
				if ( --updateCount < 0 ) {
					break;
				}
				outputPacket.writeByte((byte)(1));
				outputPacket.writeLong(removeFriendID.get(i));
			}
			
			buffer = null;
			
			flush();
	
	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}
	
	/**
	 * Asks the server for its stored friend list for this player: the command plus the 8-byte own
	 * ID, 10 bytes in all.
	 */
	public boolean requestFriendsList() {
		try
		{
			boolean result = false;
			
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand(PG_CS_FRIEND_LIST);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
			}
			else {
				outputPacket.initCommand(FRS_CS_FRIEND_LIST);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
			}
			
			buffer = null;
			
			flush();
			
	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}
	
	/**
	 * Requests the friend ranking with own ID and best score: 14 bytes with isEnc, or 26 bytes
	 * when the FRS_ form appends three zero ints.
	 */
	public boolean requestFaceRank() {
		try
		{
			boolean result = false;
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand( PG_CS_RANK_FACEBOOK );
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeInt(TAG_SaveData.bestRecord);
			}
			else {
				outputPacket.initCommand( FRS_CS_RANK_FACEBOOK );
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeInt(TAG_SaveData.bestRecord);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
			}
			
			buffer = null;
			
			flush();

	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}
	
	/**
	 * Requests the total ranking with the best score: 6 bytes with isEnc, or 18 bytes with the
	 * three extra zero ints of the FRS_ form.
	 */
	public boolean requestTotalRank() {
		try
		{
			boolean result = false;
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc) {
				outputPacket.initCommand(PG_CS_AP_RANK_TOTAL);
				outputPacket.writeInt(TAG_SaveData.bestRecord);
			}
			else {
				outputPacket.initCommand(FRS_CS_RANK_TOTAL);
				outputPacket.writeInt(TAG_SaveData.bestRecord);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
			}
			
			buffer = null;
			
			flush();

	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}

	/**
	 * Sends a purchase record: phone ID (56), Build.MODEL (20), item name (40), an int price and
	 * one fixed byte, 2+56+20+40+4+1 = 123 bytes. Whether flush() Base64-encodes it depends on
	 * COMPANY, not on the command code.
	 */
	public boolean requestBilling() {
		try
		{
			boolean result = false;
			
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			outputPacket.initCommand(FRS_CS_BUY_ITEM_GB_AN);
			outputPacket.writeString(getPhoneNumber(), 56 );
			outputPacket.writeString(Build.MODEL, 20 );
			
			String itemKorea = "unknown";
			int    price = 0;
			
			// moneyType 1 to 8 selects the item name and price sent; any other value sends
			// "unknown" with price 0.
			if (GlovalVariable.moneyType== 1) {
				itemKorea = "100Fishes";
				price = 99;
			}
			else if (GlovalVariable.moneyType== 2) {
				itemKorea = "350Fishes";
				price = 299;
			}
			else if (GlovalVariable.moneyType== 3) {
				itemKorea = "650Fishes";
				price = 499;
			}
			else if (GlovalVariable.moneyType== 4) {
				itemKorea = "1500Fishes";
				price = 999;
			}
			else if (GlovalVariable.moneyType== 5) {
				itemKorea = "10000Fishes";
				price = 4999;
			}
			else if (GlovalVariable.moneyType== 6) {
				itemKorea = "Mommy";
				price = 99;
			}
			else if (GlovalVariable.moneyType== 7) {
				itemKorea = "Bear";
				price = 299;
			}
			else if (GlovalVariable.moneyType== 8) {
				itemKorea = "Black";
				price = 499;
			}
			
			outputPacket.writeString(itemKorea, 40 );
			outputPacket.writeInt(price);
			outputPacket.writeByte((byte)(14));
			
	        buffer = null;
	
			flush();

	        if (dataInputStream == null) {
	        	dataInputStream = new DataInputStream(socketConnection.getInputStream());
	        }
	        
	        if (readPacket()) {
				result =  true;
			}
	        
	        return result;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}

	public void showLoadingDialog() {
	}

	/**
	 * Frames and writes the packet held in outputPacket, then resets it. Exceptions are caught
	 * here without any report, so a failed write only shows up when the following readPacket
	 * fails.
	 */
	public void flush() {
		try {
			if (GlovalVariable.COMPANY.compareTo("KTF") != 0) {
		    	buffer= outputPacket.toByteArray();
		    	outputPacket.reset();
		    	
		    	// The length includes its own two bytes, low byte first: a 62-byte body gives
		    	// totLen 64, sent as 0x40, 0x00.
		    	int totLen = buffer.length + 2;
		    	byte[] sendPacket = new byte[ totLen ];
	       		sendPacket[ 0 ] = (byte) ((totLen >>> 0) & 0xFF);
	       		sendPacket[ 1 ] = (byte) ((totLen >>> 8) & 0xFF);
	    		System.arraycopy(buffer, 0, sendPacket, 2, buffer.length);
	    		
	    		dataOutputStream.write(sendPacket, 0, totLen);
	    		dataOutputStream.flush();
	    		buffer = null;
	    		sendPacket = null;
	    	}
	    	else {	// isEnc == true
	    		
		    	buffer      = outputPacket.toByteArray();
		    	outputPacket.reset();
		    	
	    		System.out.println("[Base64] buffer :" + new String(buffer));
		    	
	    		// the body after the command is sent Base64-encoded
	    		int testLength = buffer.length;
	    		byte[] testData = new byte[ testLength - 2 ];
	    		System.arraycopy(buffer, 2, testData, 0, (buffer.length - 2) );
	    		String str = Base64Nexus2.encode(testData);
	    		
	    		System.out.println("[Base64] Encoded :" + str);

	    		byte[] dataByte = str.getBytes();
	    		int dataLength = dataByte.length;
	    		int bufferLength = dataLength + 4;
	    		
	    		
		    	byte[] sendPacket = new byte[ bufferLength ];
		    	sendPacket[0] = (byte) ((dataLength >>> 0) & 0xFF);		// endian
	    		sendPacket[1] = (byte) ((dataLength >>> 8) & 0xFF);		// endian
	    		sendPacket[2] = buffer[0];
	    		sendPacket[3] = buffer[1];
	    		
	    		System.arraycopy(dataByte, 0, sendPacket, 4, dataLength);
	    		
	    		System.out.println("[Base64] output Data :" + new String(sendPacket));
		    	
		    	dataOutputStream.write(sendPacket, 0, bufferLength);
		    	dataOutputStream.flush();
		    	buffer = null;
		    	testData = null;
		    	sendPacket = null;
	    	}
		}
		catch (Exception e) {
		}
	}
		
	/**
	 * Reads one reply: a 2-byte little-endian length that counts itself, then the body. Replies to
	 * a known command return true only with a positive ack, after updating netState and the
	 * staging fields; the buy-item reply is the exception and returns true whatever the ack.
	 * Unknown commands or a non-positive ack return false with no error call, while exceptions
	 * report ERROR_NET.
	 */
	private boolean readPacket() {
		try {
			boolean result = false;
			
			while (dataInputStream == null) {
				Thread.sleep( 200 );
			}
			// Disconnect sets NONE, so checking here stops parsing before a blocking read is
			// started.
			if (netState == NET_STATE_NONE) {
				return false;
			}

			int len = 0;
			
			int HEADER_LENGTH	= 2;
			
			byte[] readTemp = new byte[1024];

			len += 2;		
			dataInputStream.readFully(readTemp, 0, 2);

    		// Example: bytes 0x40, 0x00 give length 64, so 62 body bytes are read next.
    		int len1 = readTemp[0];		// Low byte
    		int len2 = readTemp[1];		// High byte
			int length = (((len1 & 0xff)<<0) | ((len2 & 0xff)<<8));
			
			// At least 4 bytes are needed so that the body can hold the 2-byte command read below.
			if (length < HEADER_LENGTH + 2) {
				throw new IOException("invalid packet length: " + length);
			}
			
			byte[] inputData = new byte[length - HEADER_LENGTH];
			for (int i=0; i<inputData.length; i++) {
				inputData[i] = 0;
			}
			
			dataInputStream.readFully(inputData, 0, (length - HEADER_LENGTH));

			// All read positions below are offsets into this body, which starts just after the
			// length prefix.
			inputPacket = new GVInputPacket(inputData);

			int command = inputPacket.readShort(0);
			
			System.out.println("=========================");
			System.out.println("|readPacket() ");
			System.out.println("|command = " + command);
			System.out.println("=========================");
			
			// Checked again after the blocking read, in case Disconnect ran while it waited.
			if (netState == NET_STATE_NONE) {
				return false;
			}
			
			// PG_ form: the ack is an int at 2, the IP string fills 16 bytes at 6 and the port is
			// a short at 22.
			if (command == PG_SC_GET_SERVER_INFO) {
				ack_value = inputPacket.readInt(POS_ACK);
				if (ack_value > 0)
				{
					GlovalVariable.real_server_ip	= inputPacket.readString(POS_ACK + 4, 16);
					// readShort is signed, so the mask restores the unsigned port: bytes 0x10,
					// 0xA4 read as -23536 and become 42000.
					GlovalVariable.real_port		= (inputPacket.readShort(POS_ACK + 20) & 0xffff);
					
					netState = NET_STATE_GET_SERVER_INFO;
					
					System.out.println("=========================");
					System.out.println("|readPacket() : PG_SC_GET_SERVER_INFO");
					System.out.println("|real_server_ip = " + GlovalVariable.real_server_ip);
					System.out.println("|real_port = " + GlovalVariable.real_port);
					System.out.println("=========================");
					
					return true;
				}
			}
			else if (command == FRS_SC_GET_SERVER_INFO) {
				// FRS_ form: the ack is one byte at 2, the IP fills 16 bytes at 3 and the port is
				// at 19.
				ack_value = inputPacket.readByte(POS_ACK);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_GET_SERVER_INFO");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");

				if (ack_value > 0)
				{
					GlovalVariable.real_server_ip	= inputPacket.readString(POS_ACK + 1, 16);
					GlovalVariable.real_port		= (inputPacket.readShort(POS_ACK + 17) & 0xffff);

					netState = NET_STATE_GET_SERVER_INFO;
				
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_GET_SERVER_INFO");
					System.out.println("|real_server_ip = " + GlovalVariable.real_server_ip);
					System.out.println("|real_port = " + GlovalVariable.real_port);
					System.out.println("=========================");
					
					return true;
				}
			}
			else if (command == PG_SC_AP_CONNECT || command == FRS_SC_CONNECT) {
				ack_value = inputPacket.readByte(POS_ACK);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_CONNECT");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				// A positive ack is the only success signal for login, and netState then allows
				// the next request.
				if (ack_value > 0)
				{
					netState = NET_STATE_GET_CONNECT_REQUEST;	// Login Success
					result = true;
				}
			}
			else if (command == FRS_SC_UPDATE_FRIEND_INFO || command == PG_SC_UPDATE_FRIEND_INFO) {
				ack_value = inputPacket.readByte(POS_ACK);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_UPDATE_FRIEND_INFO");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				if (ack_value > 0)
				{
					netState = NET_STATE_GET_UPDATE_FRIENDS_LIST;	// OK
					result = true;
				}				
			}	
			else if (command == PG_SC_RANK_FACEBOOK || command == FRS_SC_RANK_FACEBOOK) {
				ack_value = inputPacket.readByte(POS_ACK);

				System.out.println("=========================");
				System.out.println("|readPacket() : PG_SC_GET_SERVER_INFO");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				if (ack_value > 0)
				{
					netState = NET_STATE_GET_FACEBOOK_RANK;
				
					int i;
					
					// Reset to -1 so the check after the loop can tell whether getName found the
					// player's own ID in the list.
					l_myIndex = -1;
					GlovalVariable.g_myRank = inputPacket.readInt(POS_ACK + 1);
					GlovalVariable.g_myScore = inputPacket.readInt(POS_ACK + 5);
					l_f_lenUser = inputPacket.readShort(POS_ACK + 9);
					// Guards the allocations below: 5 entries need 13 + 5×14 = 83 body bytes. A
					// count above 32767 reads as negative through readShort and is rejected too.
					checkEntryCount(l_f_lenUser, POS_ACK + 11, 14);
					
					l_f_scores = new int[ l_f_lenUser ];
					l_f_names = new String[ l_f_lenUser ];
					l_f_ranks = new int[ l_f_lenUser ];
					l_f_ids = new long[ l_f_lenUser ];
					
					l_f_rankLable_Name 		= new CCLabel[ l_f_lenUser ];
					l_f_rankLable_Rank 		= new CCLabel[ l_f_lenUser ];
					l_f_rankLable_Score 	= new CCLabel[ l_f_lenUser ];
					l_f_rankFace 			= new CCSprite[ l_f_lenUser ];
					
					for (i=0; i<l_f_lenUser; i++) {
						if( netState == NET_STATE_NONE ) return false;

						// Entry layout: rank short at +0, ID long at +2, score int at +10; entry 2
						// starts at 2 + 11 + 28 = 41.
						l_f_ranks[i] = inputPacket.readShort(POS_ACK + 11 + 14*i);//RankData
						l_f_ids[i] = inputPacket.readLong(POS_ACK + (11 + 14*i) + 2 );//RankData
						l_f_names[i] = getName(l_f_ids[i], i);
						l_f_scores[i] = inputPacket.readInt(POS_ACK + (11 + 14*i) + 10 );//RankData

						l_f_rankLable_Name[i] 	= CCLabel.makeLabel( l_f_names[i], 			CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.LEFT, "DroidSans", 18);
						l_f_rankLable_Rank[i] 	= CCLabel.makeLabel( "" + l_f_ranks[i], 		CGSize.make( 76, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						l_f_rankLable_Score[i] 	= CCLabel.makeLabel( "" + l_f_scores[i], 		CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						
						
						if (netState == NET_STATE_NONE) {
							return false;
						}
						
						Drawable uiImage = null;
						Bitmap bitmap = null;
						
						try {
							// Downloads each friend's profile picture from the Facebook Graph API
							// over HTTPS, one blocking request per entry on this thread. Any
							// exception in the download or the decode is logged and the loop
							// continues with the next entry.
							URL url 	= new URL("https://graph.facebook.com/" + l_f_ids[i] + "/picture");
							InputStream inputStream = url.openStream();
							if (inputStream != null) {
								try {
									uiImage = Drawable.createFromStream(inputStream, "none");
									bitmap = ((BitmapDrawable)uiImage).getBitmap();
								} finally {
									inputStream.close();
								}
							}
						} catch (Exception e) {
							Log.e("LOG_TAG", "error,in loadDrawable \n" + e.toString());
						}
						
						if (netState == NET_STATE_NONE) {
							return false;
						}
						
						if (uiImage != null) {
							l_f_rankFace[i] = CCSprite.sprite(bitmap);
						}
					}
					
					
					// When the player's own ID was not among the returned rows, the last row is
					// overwritten with the player's rank, name, score, labels and picture, so the
					// list always shows the player.
					if (l_myIndex == -1 && l_f_lenUser > 0) {
							l_f_ranks[l_f_lenUser - 1] = GlovalVariable.g_myRank;
							l_f_names[l_f_lenUser - 1] = GlovalVariable.f_myName;
							l_f_scores[l_f_lenUser - 1] = GlovalVariable.g_myScore;
							l_myIndex = l_f_lenUser - 1;
							
							if (netState == NET_STATE_NONE) {
								return false;
							}

							l_f_rankLable_Name[l_myIndex] 	= CCLabel.makeLabel( l_f_names[l_myIndex], 			CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.LEFT, "DroidSans", 18);
							l_f_rankLable_Rank[l_myIndex] 	= CCLabel.makeLabel( "" + l_f_ranks[l_myIndex], 		CGSize.make( 76, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
							l_f_rankLable_Score[l_myIndex] 	= CCLabel.makeLabel( "" + l_f_scores[l_myIndex], 		CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						
							
							if (netState == NET_STATE_NONE) {
								return false;
							}
							
							Drawable uiImage = null;
							Bitmap bitmap = null;
							
							try {
								URL url 	= new URL("https://graph.facebook.com/" + GlovalVariable.g_myFacebookID + "/picture");
								InputStream inputStream = url.openStream();
								if (inputStream != null) {
									try {
										uiImage = Drawable.createFromStream(inputStream, "none");
										bitmap = ((BitmapDrawable)uiImage).getBitmap();
									} finally {
										inputStream.close();
									}
								}
							} catch (Exception e) {
								Log.e("LOG_TAG", "error,in loadDrawable \n" + e.toString());
							}
							
							if (netState == NET_STATE_NONE) {
								return false;
							}
							
							if (uiImage != null) {
								l_f_rankFace[l_myIndex] = CCSprite.sprite(bitmap);
							}
							
							
							if (netState == NET_STATE_NONE) {
								return false;
							}
					}
					
					
					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_CONNECT");
					System.out.println("=========================");
					result =  true;
					
				}
			}
			else if (command == FRS_SC_FRIEND_LIST || command == PG_SC_FRIEND_LIST) {
				// Friend-list reply: count short at 3, then 8-byte IDs from offset 5; 3 friends
				// need 5 + 24 = 29 body bytes.
				ack_value = inputPacket.readByte(POS_ACK);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : PG_SC_FRIEND_LIST");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				if (ack_value > 0)
				{
					netState = NET_STATE_GET_FRIENDS_LIST;	// OK
					
					int friendCount = inputPacket.readShort(POS_ACK + 1);
					checkEntryCount(friendCount, POS_ACK + 3, 8);
					// The server's list replaces g_GamevilID entirely; compareFriendList reads it
					// next.
					GlovalVariable.g_GamevilID = new long[ friendCount ];
					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_FRIEND_LIST");
					System.out.println("=========================");
					for (int i=0; i<GlovalVariable.g_GamevilID.length; i++) {
						GlovalVariable.g_GamevilID[i] = inputPacket.readLong(POS_ACK + 3 + 8*i);
						System.out.println("GAMEVIL ID : " + GlovalVariable.g_GamevilID[i]);
					}
					
					return true;
				}			
			}
			else if (command == PG_SC_AP_RANK_TOTAL || command == FRS_SC_RANK_TOTAL) {
				// Total-ranking reply: own rank int at 3, own score at 7, count short at 11, then
				// 38-byte entries from 13 (rank short, 32-byte name, score int at +34).
				ack_value = inputPacket.readByte(POS_ACK);

				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_RANK_TOTAL");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				if (ack_value > 0)
				{
					netState = NET_STATE_GET_TOTALRANK;
				
					int i;
					
					GlovalVariable.g_myRank = inputPacket.readInt(POS_ACK + 1);
					GlovalVariable.g_myScore = inputPacket.readInt(POS_ACK + 5);
					l_g_lenUser = inputPacket.readShort(POS_ACK + 9);
					if( l_g_lenUser > 10 ) l_g_lenUser = 10;						// 10명만 표시한다
					// Checked after the cap of 10, so only the rows actually read must fit: 10
					// rows need 13 + 380 = 393 body bytes.
					checkEntryCount(l_g_lenUser, POS_ACK + 11, 38);

					l_g_scores = new int[ l_g_lenUser ];
					l_g_names = new String[ l_g_lenUser ];
					l_g_ranks = new int[ l_g_lenUser ];

					l_g_rankLable_Name = new CCLabel[ l_g_lenUser ];
					l_g_rankLable_Rank = new CCLabel[ l_g_lenUser ];
					l_g_rankLable_Score = new CCLabel[ l_g_lenUser ];

					for (i=0; i<l_g_lenUser; i++) {
						if( netState == NET_STATE_NONE ) return false;

						l_g_ranks[i] = inputPacket.readShort(POS_ACK + 11 + 38*i);									// RankData
						l_g_names[i] = inputPacket.readString(POS_ACK + (11 + 38*i) + 2, 32);	
						l_g_scores[i] = inputPacket.readInt(POS_ACK + (11 + 38*i) + 34 );		// RankData
						
						l_g_rankLable_Name[i] 	= CCLabel.makeLabel( l_g_names[i], 			CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.LEFT, "DroidSans", 18);
						l_g_rankLable_Rank[i] 	= CCLabel.makeLabel( "" + l_g_ranks[i], 		CGSize.make( 76, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						l_g_rankLable_Score[i] 	= CCLabel.makeLabel( "" + l_g_scores[i], 		CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						
					}
					
					// When the last shown rank is at or above the player's rank number, the player
					// is not in the top rows, so the last row is replaced by the player; e.g. last
					// rank 10 and own rank 57 put the player in slot 9.
					if (l_g_lenUser > 0 && l_g_ranks[l_g_lenUser - 1] <= GlovalVariable.g_myRank) {
						if (netState == NET_STATE_NONE) {
							return false;
						}
						
						l_g_ranks[l_g_lenUser - 1] = GlovalVariable.g_myRank;
						l_g_names[l_g_lenUser - 1] = GlovalVariable.g_myName;
						l_g_scores[l_g_lenUser - 1] = GlovalVariable.g_myScore;
						l_myIndex = l_g_lenUser - 1;
						
						l_g_rankLable_Name[l_myIndex] 	= CCLabel.makeLabel( l_g_names[l_myIndex], 			CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.LEFT, "DroidSans", 18);
						l_g_rankLable_Rank[l_myIndex] 	= CCLabel.makeLabel( "" + l_g_ranks[l_myIndex], 		CGSize.make( 76, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						l_g_rankLable_Score[l_myIndex] 	= CCLabel.makeLabel( "" + l_g_scores[l_myIndex], 		CGSize.make( 155, 25 ), 		CCLabel.TextAlignment.RIGHT, "DroidSans", 20);

					}
					else {
						// Otherwise the player is assumed to be one of the rows, at rank minus
						// one: own rank 3 gives index 2.
						l_myIndex = GlovalVariable.g_myRank - 1;
					}

					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_CONNECT");
					System.out.println("=========================");
					result =  true;
					
				}
			}
			else if (command == FRS_SC_BUY_ITEM_GB_AN) {
				// The ack is logged, but the buy-item reply is accepted whatever its value.
				ack_value = inputPacket.readByte(POS_ACK);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_BUY_ITEM_GB_AN");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				
				result = true;
			}						
			
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		errorCode = ERROR_NET;
		showNetError1();
		
		return false;
	}

	/**
	 * Setting NONE makes every netState check in readPacket and its parse loops return false.
	 * Closing the socket makes a read blocked on it fail with an exception.
	 */
	public void Disconnect() {
		netState = NET_STATE_NONE;
		closeTCPConnection();
	}

	/**
	 * Checks that count entries of entrySize bytes starting at offset fit in the current reply
	 * body. The sum is done in long so a large count cannot wrap around, and negative counts are
	 * rejected as well.
	 */
	private void checkEntryCount(int count, int offset, int entrySize) throws IOException {
		if (count < 0 || (long)offset + (long)count * entrySize > inputPacket.data.length) {
			throw new IOException("invalid entry count: " + count);
		}
	}

	/**
	 * Returns the type of the active network when it is connected, which is zero or more, and -1
	 * when there is none or it is not connected.
	 */
	private static int isNetAvailable() {			// 네트워크 종류 얻기, 연결 없으면 -1
		boolean _reachable = false;
		ConnectivityManager conn_manager = (ConnectivityManager)GlovalVariable.APactivity.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();

		if (network_info != null) {
			if (network_info.isConnected() == true) {
				_reachable = true;
			}
		}
		return _reachable ? network_info.getType() : -1;
	}

	/**
	 * Returns true at once if a socket is already open, so callers must close it before switching
	 * servers. Otherwise it connects to the gateway while real_server_ip is null and to the
	 * discovered server after that. Failures close everything, report timeout or general error
	 * codes, and return false.
	 */
	public boolean openTCPConnection() {
		boolean result = false;
		
		if (socketConnection != null) {
			result = true;
		}
		else {
			try  {
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = " + SERVER_IP);
				System.out.println("|ServerPort = " + PORT);
				System.out.println("=========================");

				if (GlovalVariable.real_server_ip == null) { 
					InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
					socketConnection = new Socket(serverAddr, PORT);
				}
				else {
					InetAddress serverAddr = InetAddress.getByName(GlovalVariable.real_server_ip);
					socketConnection = new Socket(serverAddr, GlovalVariable.real_port);
				}
				
			    // A 50-second read timeout applies to every later blocking read on this socket.
			    socketConnection.setSoTimeout(50000);
			    
			    if (socketConnection != null) {
			    	System.out.println("[ProfileData][DEBUG] openTCPConnection Connected");
			    	result =  true;
			    }
			}
			catch (SocketTimeoutException e){
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET_TIMEOUT;
				showNetError1();
			}
			catch (Exception e) {
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET;
				showNetError1();
			}
		}
		
		return result;
	}

	/**
	 * Closes output, input and socket in that order and nulls each field, so the next
	 * openTCPConnection creates a new socket and the request methods wrap fresh streams.
	 */
	public boolean closeTCPConnection() {
		boolean result = false;
		try {
			if (dataOutputStream != null) { 
				dataOutputStream.close();
				dataOutputStream  = null;
			}			
			if (dataInputStream != null) { 
				dataInputStream.close();
				dataInputStream  = null;
			}			

			if (socketConnection != null) { 
				socketConnection.close();
				socketConnection  = null;
			}
		
			result = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			// All three are nulled even after a failed close, so the module can still open a new
			// connection.
			dataOutputStream  = null;
			dataInputStream  = null;
			socketConnection  = null;
			
        	errorCode = ERROR_NET;
    		showNetError1();
		}
		
		return result;
	}

	public void hideLoadingDialog() {
	}
	
	/**
	 * Tells the HUD that ranking failed by passing -1, except during billing.
	 */
	public void showNetError1() {
		hideLoadingDialog();
		
		if( isBilling == false ) {
			GlovalVariable.g_hud.OnReadyRankData(-1);
		}
	}
	
	//-------------------------------------------------------------------------------------------
	private String getPhoneNumber() {
		// Builds the device identifier sent in server-info, login and billing packets. One branch
		// prefers the line number and normalizes it; the branch taken when COMPANY matches the
		// compared code prefers the device ID. Both fall back to the Wi-Fi MAC address and then to
		// another identifier when the value is still missing or shorter than 5 characters.
		String no = "";
		
		if (GlovalVariable.COMPANY.compareTo("GLO") != 0) {
			TelephonyManager tm = (TelephonyManager)GlovalVariable.APactivity.getSystemService(Context.TELEPHONY_SERVICE);
			no = tm.getLine1Number();
			
			int len = 0;
			if (no != null) {
				len = no.length();
			}
			// A number of 10 or more characters that does not start with "01" keeps only its last
			// 9 characters after "01"; a 12-character number becomes 11 characters.
			if( len >= 10 && !no.substring(0, 2).equals( "01" ) ) {
				no = "01" + no.substring(len-9, len);	
			}
			
			if (no == null || no.equals( " " ) || no.equals( "" ))
			{
				WifiManager wm = (WifiManager)GlovalVariable.APactivity.getSystemService(Context.WIFI_SERVICE);
				no = wm.getConnectionInfo().getMacAddress();
			}
			
			if (no == null || no.length() < 5) {
				no = tm.getDeviceId();
			}	
			
		}
		else {
			TelephonyManager tm = (TelephonyManager)GlovalVariable.APactivity.getSystemService(Context.TELEPHONY_SERVICE);
			no = tm.getDeviceId();
			
			if (no == null || no.equals( " " ) || no.equals( "" ))
			{
				WifiManager wm = (WifiManager)GlovalVariable.APactivity.getSystemService(Context.WIFI_SERVICE);
				no = wm.getConnectionInfo().getMacAddress();
			}
			if (no == null || no.length() < 5) {
				no = Settings.Secure.getString(GlovalVariable.APactivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			
		}
		
		return no;
	}

	//-------------------------------------------------------------------------------------------
	class GVInputPacket {
		/**
		 * Reply body bytes. The next* methods read at curPosition and advance it; the read*
		 * methods take an absolute position and leave curPosition alone, and readPacket uses only
		 * those.
		 */
		public byte				data[];
		public int				curPosition;

		public GVInputPacket(byte[] data) {
			this.data				= data;
			this.curPosition		= 0;
		}
		public boolean nextBoolean() {
			return data[curPosition++] == 1;			
		}


		public byte nextByte() {
			return data[curPosition++];
		}

		/**
		 * Little-endian: bytes 0x34, 0x12 give 0x1234.
		 */
		public short nextShort() {
			short b1 = data[curPosition++];
			short b2 = data[curPosition++];
			return (short)(((b1  & 0xff)<<0) | ((b2  & 0xff)<<8));
		}
		public int nextInt() {
			int b1 = data[curPosition++];
			int b2 = data[curPosition++];
			int b3 = data[curPosition++];
			int b4 = data[curPosition++];
			return (((b1  & 0xff)<<0) | ((b2  & 0xff)<<8) | ((b3  & 0xff)<<16) | ((b4  & 0xff) <<24));
		}
		
		/**
		 * The low 32-bit word comes first; masking stops a negative low word from sign-extending
		 * into the high bits.
		 */
		public long nextLong() {
			long v1 = nextInt();
			long v2 = nextInt();
			return (((v2  & 0xffffffffL)<< 32) | (v1  & 0xffffffffL));
		}
		/**
		 * Reads an int byte count followed by that many bytes, the format that
		 * GVOutputPacket.writeString(String) writes.
		 */
		public String nextString() {
			int len = nextInt();
			String str = null;
			try {
				str = new String(data, curPosition, len);
			}
			catch (Exception e) {
			}
			
			curPosition += len;
			
			return str;
		}
		/**
		 * Reads a fixed-width field and trims it, which also removes the zero-byte padding written
		 * by writeString(str, len).
		 */
		public String nextString(int len) {
			String str = null;
			try {
				str = new String(data, curPosition, len);
			}
			catch (Exception e) {
			}
			
			curPosition += len;
			return str.trim();
		}

		/**
		 * Copies size bytes from the cursor and moves the cursor past them.
		 */
		public byte[] nextData(int size) {
			byte[] ret = new byte[size]; 
			System.arraycopy(data, curPosition, ret, 0, size);
			curPosition += size;
			
			return ret;
		}
		
		public boolean readBoolean(int pos) {
			return data[pos] == 1;
		}
		
		public byte readByte(int pos) {
			return data[pos];
		}
		
		/**
		 * The result is signed: bytes 0xFF, 0xFF give -1, so callers mask with 0xffff where they
		 * need an unsigned value.
		 */
		public short readShort(int pos) {
			int s1 = data[pos];
			int s2 = data[pos + 1];
			
			short ret =(short)(((s1  & 0xff)<<0) | ((s2  & 0xff)<<8));
			return ret;
		}
		
		public int readInt(int pos) {
			int ch1 = data[pos++];
			int ch2 = data[pos++];
			int ch3 = data[pos++];
			int ch4 = data[pos++];
			int ret =((ch1  & 0xff)<<0) | ((ch2  & 0xff)<<8) | ((ch3  & 0xff)<<16) | ((ch4  & 0xff) <<24);
			return ret;
		}		
		/**
		 * Big-endian, unlike the other readers: bytes 00 00 01 00 give 256.
		 */
		public int readBigInt(int pos) {
			int ch4 = data[pos++];
			int ch3 = data[pos++];
			int ch2 = data[pos++];
			int ch1 = data[pos++];
			int ret =((ch1  & 0xff)<<0) | ((ch2  & 0xff)<<8) | ((ch3  & 0xff)<<16) | ((ch4  & 0xff) <<24);
			return ret;
		}
		
		/**
		 * Reads two little-endian ints, with the low word at pos and the high word at pos + 4.
		 */
		public long readLong(int pos) {
			long v1 = readInt(pos);
			long v2 = readInt(pos + 4);
			return (((v2  & 0xffffffffL)<< 32) | (v1  & 0xffffffffL));
		}
		
		/**
		 * Decodes len bytes with the platform default charset. trim() removes characters up to
		 * U+0020, so "abc" followed by 13 zero bytes in a 16-byte field returns "abc". Returns
		 * null if decoding throws.
		 */
		public String readString(int pos, int len) {
			String str = null;
			try {
				str = new String(data, pos, len);
			}
			catch (Exception e) {
			}
			
			return str != null ? str.trim() : null;
		}
		
		@SuppressWarnings("unused")
		public void printPacket() {
			for (int i=0; i<data.length; i++) {
			}
		}
		
	}
	
	class GVOutputPacket {
		
		/**
		 * Accumulates the bytes of one packet until flush() takes them with toByteArray() and then
		 * calls reset().
		 */
		private ByteArrayOutputStream baos				= new ByteArrayOutputStream();
		
		public GVOutputPacket() {
		}
		
		/**
		 * Called by flush() after the bytes are taken, so the same packet object can be reused
		 * empty.
		 */
		public void reset() {
			baos.reset();
		}
				
		public byte[] toByteArray() {
			return baos.toByteArray();
		}
				
		/**
		 * Resets first, so the command is always the first two bytes, low byte first, and any
		 * earlier content is lost; 0x0602 is written as 02 06. The Base64 branch of flush() relies
		 * on those two bytes coming first.
		 */
		public void initCommand(int command) {
			baos.reset();
			
			// init command
    		baos.write((byte)((command >>> 0) & 0xFF));
    		baos.write((byte)((command >>> 8) & 0xFF));
		}
		
		public void writeBoolean(boolean v) {
			baos.write((byte)(v?1:0));
		}
		
		public void writeByte(byte v) {
			baos.write(v);
		}

		public void writeShort(short v) {
    		baos.write((byte)((v >>> 0) & 0xFF));
    		baos.write((byte)((v >>> 8) & 0xFF));
		}
		
		/**
		 * Little-endian: 0x01020304 is written as 04 03 02 01, the order GVInputPacket.readInt
		 * expects.
		 */
		public void writeInt(int v) {
    		baos.write((byte)((v >>> 0) & 0xFF));
    		baos.write((byte)((v >>> 8) & 0xFF));
    		baos.write((byte)((v >>> 16) & 0xFF));
    		baos.write((byte)((v >>> 24) & 0xFF));
		}
		
		/**
		 * Writes eight bytes low first, so GVInputPacket.readLong reads the low word at pos and
		 * the high word at pos + 4.
		 */
		public void writeLong(long v) {
    		baos.write((byte)((v >>> 0) & 0xFF));
    		baos.write((byte)((v >>> 8) & 0xFF));
    		baos.write((byte)((v >>> 16) & 0xFF));
    		baos.write((byte)((v >>> 24) & 0xFF));
    		baos.write((byte)((v >>> 32) & 0xFF));
    		baos.write((byte)((v >>> 40) & 0xFF));
    		baos.write((byte)((v >>> 48) & 0xFF));
    		baos.write((byte)((v >>> 56) & 0xFF));
		}
		
		/**
		 * Writes the byte count as an int, then the bytes in the platform default charset;
		 * GVInputPacket.nextString reads this format.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);
			
			for (int i=0; i<temp.length; i++){
				baos.write(temp[i]);
			}
		}
		
		/**
		 * Always writes exactly len bytes, truncating or zero-padding: "abc" with len 5 gives 61
		 * 62 63 00 00. Length is counted in encoded bytes, so a multi-byte character can be cut
		 * part-way.
		 */
		public void writeString(String str, int len) {
			byte[] temp = str.getBytes();
			
			for (int i=0; i<len; i++){
				if ( i < temp.length ) {
					baos.write(temp[i]);
				}
				else {
					baos.write(0);
				}
			}
		}

		/**
		 * Appends raw bytes with no length prefix, so the receiver must already know their size.
		 */
		public void writeData(byte[] src) {
			this.baos.write( src, 0, src.length );
		}
		
		public void writeData(byte[] src, int off, int len) {
			this.baos.write( src, off, len );
		}
		
		public void printPacket() {
			byte[] data = baos.toByteArray();
			
			for (int i=0; i<data.length; i++) {
			}
		}
	}
}
