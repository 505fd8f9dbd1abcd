/*
 * Keeps one process-wide client for a REST service that tracks a tutor account, its players and
 * the gameplay sessions of a content app. Public setters and actions build full URLs with buildUrl
 * and queue them through getRequest or postRequest on a RequestQueue, while sendRequest and
 * sendPost issue the HTTP call for a queued request. The on…Response and on…Error methods take
 * each reply or failure, update the shared player, tutor and gameplay fields, and report to the
 * ApiListener. The player UUID can come by broadcast from a companion app; a Handler timeout falls
 * back to a built-in UUID if none arrives. Gameplays nest: opening one while another is active
 * moves the outer one's ids and state to parent slots, and closing or a failed create puts them
 * back.
 */
package com.pelvario.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;

import com.pelvario.android.sdk.common.ApiMethod;
import com.pelvario.android.sdk.common.DebugFlags;
import com.pelvario.android.sdk.http.JsonHttpClient;
import com.pelvario.android.sdk.http.JsonResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists per process; callers reach it through getInstance, since the
 * constructor is private.
 */
public class SessionManager {
	
	/**
	 * Both credentials are read on every buildUrl call, so they must be set before any request is
	 * queued; if they are unset, the URL carries the text "null".
	 */
	private String apiUsername;
	
	private String apiKey;

	private final Locale locale = Locale.ENGLISH;
	// The service's address: the setting pelvario.base_url (a system property), else the default.
	private String baseUrl = System.getProperty("pelvario.base_url", "https://api.learnkit.example");
	/**
	 * Joined between baseUrl and each endpoint, so playerPath yields baseUrl + "/api/v1/player/".
	 */
	private String apiPath = "/api/v1/";
	private String playerPath = "player/";
	private String tutorPath = "tutor/";
	private String contentAppPath = "contentapp/";
	String contentUuid;		// UUID of the content
	/**
	 * Set by setContentAppUuid; it is sent in createGameplay's body, appended to URLs by buildUrl,
	 * and must be non-null for resumeSdk to ask the companion app for a player.
	 */
	String contentAppUuid;
	private String gameplayPath = "gameplay/";
	/**
	 * Used as is to create a gameplay, and with "finish/" appended to close one.
	 */
	private String gameplayUuidPath = gameplayPath + "uuid/";
	private String rawDataPath = "rawdata/";
	private String loginPath = "user/login/";	// Login at server
	private String logoutPath = "user/logout/";	// Logout at server
	private String userPath = "user/";	// Get user data
	String appIdentifier = "pelvarioApp";
	/**
	 * Filled from the first object of the content app reply; besides that it only appears in a
	 * create-gameplay failure message.
	 */
	int contentAppId;	// ID at server of content app
	
	String pendingUuid;
	/**
	 * A non-null gameplayUuid means a gameplay is open, and openGameplay refuses while it is set;
	 * gameplayId stays -1 until the server returns an id.
	 */
	String gameplayUuid = null;
	/**
	 * These hold the outer gameplay while a nested one runs; restoreParentGameplay copies them
	 * back.
	 */
	String parentGameplayUuid = null;
	int gameplayId = -1;
	int parentGameplayId = -1;

	// GAME/EBOOK PROGRESS INFORMATION
	private class GameplayState {
		List<String> touchedItems = new ArrayList<String>();
		List<String> drawnItems = new ArrayList<String>();
		/**
		 * The value -1 marks that no event has been recorded yet; resetGameplayState sets it back
		 * to -1.
		 */
		long lastEventTime = -1;
		long lastActivityTime;
		long startTime;
		int score = 0;
		int hits = 0;
		int errors = 0;
		String currentItem = null;
		
    	/**
    	 * Stays null until events are recorded; resetGameplayState nulls it and zeroes eventCount.
    	 */
    	List<Integer> eventIds;
    	int eventCount = 0;
    	
    	// Known category and field values
    	List<String> objectCategories = Arrays.asList("polygon", "animal", "person", "object", "puzzle", "bodypart", "presence",
    									 "plant", "drawing", "text", "maths", "musicalinstrument", "vehicle", "clothing");
		/**
		 * Arrays.asList gives fixed-size lists, so these value lists cannot have items added or
		 * removed.
		 */
		List<String> shapes = Arrays.asList("line", "square", "triangle", "circle", "rhombus", "pentagon", "star", "freeshape", "noshape");
		List<String> animals = Arrays.asList("bear", "cat", 
				"bird", "bat", "chicken",
				"cow", 
				"crab", 
				"dog", 
				"goat", "goose",
				"horse",
				"mouse",
				"owl", 
				"pig", 
				"hipo",
				"fish",
				"hedgehog", "rabbit",
				"monkey", "jellyfish",
				"tiger", "dolphin",
				"crow", "bird",
				"panda", "sheep", "snake", "skunk", "squirrel", "turkey", "wolf");
		List<String> ages = Arrays.asList("adult", "child", "baby");
		List<String> objectTypes = Arrays.asList("cup", "glass", "toy", 
												 "paper", "balloon", "cake", "card", "glasses",
												 "objective", "cutlery", "case", "other");
		List<String> positions = Arrays.asList("piece", "puzzle_position", "top", "top_left", "top_right", "left", "right",
												"bottom", "bottom_left", "bottom_right", "center");
		List<String> bodyParts = Arrays.asList("arm", "body", "head", "eyes", "mouth", "ear", "leg", "hair", "nose", "tail");
		List<String> absenceStates = Arrays.asList("absent");
		List<String> plants = Arrays.asList("flower", "grass", "tree");
		List<String> actions = Arrays.asList("draw", "color");
		List<String> instruments = Arrays.asList("guitar", "flute", "drum", "violin");
		List<String> clothing = Arrays.asList("shirt", "shorts", "swimsuit", "towel", "socks", "pants");
		List<String> vehicles = Arrays.asList("ship", "plane", "train", "bike", "car", "bus");

		List<String> objectKinds = Arrays.asList("static_object", "animated_object");
		List<String> pictureKinds = Arrays.asList("photo_object", "draw_object", "picture_object");
		List<String> dimensions = Arrays.asList("2D", "2.5D", "3D");
		List<String> animations = Arrays.asList("LINEAR_TRANSLATION", "NON_LINEAR_TRANSLATION", "SPIN", "FADE_IN", "FADE_OUT");
		List<String> valueTypes = Arrays.asList("int", "string", "float", "bool", "constant", "list", "dict");
		List<String> results = Arrays.asList("success", "error", "none");
		
		/**
		 * Unlike the value lists these are growable, and resetGameplayState empties them.
		 */
		List<String> extraList = new ArrayList<String>();
		List<Object> extraObjects = new ArrayList<Object>();
	}
	/**
	 * deviceInfo and gameplayData belong to the active gameplay; the saved fields hold the
	 * parent's objects while a nested gameplay runs.
	 */
	GameplayData deviceInfo;
	GameplayData savedDeviceInfo;
	GameplayState gameplayData;
	GameplayState savedGameplayState;

	// STORED DATA - If set or requested
	int deviceWidth;
	int deviceHeight;
	/**
	 * The ElementRecord fields are reused for a player: position is the server id, name the
	 * nickname, category the age in months, elementId the player UUID, url the sex and subcategory
	 * the tutor id.
	 */
	ElementRecord player = new ElementRecord();
	/**
	 * For the tutor, groupId is the server id (-1 means not logged in), title the user profile
	 * UUID and description the sex.
	 */
	ElementGroup tutor = new ElementGroup();
	/**
	 * Summary of the selected player: value is the UUID, count the months and name the nickname.
	 */
	ContentItem currentPlayer = new ContentItem();
	String sdkVersion = "1.0.0.0";
	/**
	 * players and playerSummaries are filled in the same order by onPlayerListResponse, one entry
	 * per returned player.
	 */
	List<ElementRecord> players = new ArrayList<ElementRecord>();
	List<ContentItem> playerSummaries = new ArrayList<ContentItem>();
	List<String> playerUuids = new ArrayList<String>();

    // Context used for the receiver and the service
	private Context context;
	
	private static SessionManager instance = null;
	
	/**
	 * setCallback replaces this listener; passing null leaves none, and every later callback call
	 * would then throw NullPointerException.
	 */
	private ApiListener callback = new ApiListener();

	// Receiver to obtain Player UUID from the companion app
	private ReceivePlayer playerReceiver = null;
	/**
	 * Guards unregisterReceiver, which Android rejects with IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	private Boolean receiverRegistered = false;

	Timer timer = new Timer();

	/**
	 * Ten seconds to wait for the companion app's reply before the fallback UUID is used.
	 */
	private final int timeoutMs = 10000;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * first getInstance call must run on a thread with a Looper, such as the main thread.
	 */
	private Handler timeoutHandler = new Handler();
	/**
	 * Runs timeoutMs after requestPlayerUuidFromApp; it only falls back when the player's element
	 * id is still the defaultUuid object that method assigned, and setPlayerUuid cancels it once a
	 * real UUID arrives.
	 */
	private Runnable timeoutTask = new Runnable()
        {
                 public void run()
                 {
    	             if (player.getElementId() == defaultUuid){
    	            	 Log.e("LearnKitSDK", "Player UUID not received from the LearnKit App. Using default UUID.");
    	            	 // Use the default Player ID
    	            	 player.setElementId(defaultUuid);
    	            	 currentPlayer.setValue(defaultUuid);
    	            	 callback.onPlayerSuccess();
    	             } else {
    	            	 // The player was already set. Nothing to do.
    	            	 Log.d("LearnKitSDK", "Timeout of the Receiver, but player was already set.");
    	             }
                 }
        };
	/**
	 * Fallback player UUID, used by requestPlayerUuidFromApp and by timeoutTask when the companion
	 * app does not answer.
	 */
	private final String defaultUuid = "728bd4a018454777ba2e01a504ab7ad7";

	private RequestQueue requestManager;

    /**
     * deviceInfo and gameplayData must exist before resetGameplayState, which dereferences
     * gameplayData.
     */
    private SessionManager (Context context) {
    	deviceInfo = new GameplayData(sdkVersion);
    	gameplayData = new GameplayState();
    	
    	resetGameplayState();
    	
    	requestManager = new RequestQueue(context);
    	this.context = context;
    	this.callback = new ApiListener();
    }
    
    /**
     * Synchronized so that two threads cannot both create an instance. The first context given is
     * kept and later ones are ignored; a first call with a null context only logs an error and
     * leaves instance null.
     */
    private static synchronized void initialize (Context c) {
    	if (instance == null && c != null) {
    		instance = new SessionManager(c);
    	} else if (instance == null) {
    		Log.e("LearnKitSDK", "The first call to LearnKitSDK should include the Android Activity Context.");
    	}
    }
    
    /**
     * Creates the instance on the first call with a non-null context and returns the same object
     * after that.
     */
    public static SessionManager getInstance (Context c) {
    	initialize(c);
    	return instance;
    }

	/**
	 * Unregisters the receiver, cancels any pending fallback so it cannot fire while paused, and
	 * pauses the request queue; resumeSdk undoes each step.
	 */
	public void pauseSdk(){
		Log.i("LearnKitSDK", "--- Paused LearnKitSDK ---");
        if(receiverRegistered){
        	context.unregisterReceiver(playerReceiver);
        }
		playerReceiver = null;
		receiverRegistered = false;
		timeoutHandler.removeCallbacks(timeoutTask);
		requestManager.pauseQueue();
	}

	/**
	 * The server checks look for a substring in baseUrl, so one URL can trigger both log lines.
	 */
	public void resumeSdk() {
        Log.i("LearnKitSDK", "--- Resumed LearnKitSDK ---");
        if(baseUrl.contains("beta") && DebugFlags.debugEnabled) Log.i("LearnKitSDK", "--- Development Servers ---");
        if(baseUrl.contains("api") && DebugFlags.debugEnabled) Log.i("LearnKitSDK", "--- Production Servers ---");
        
        // Register receiver for messages from the companion app
		if(playerReceiver != null && receiverRegistered){
			context.unregisterReceiver(playerReceiver);
		}
		playerReceiver = new ReceivePlayer();
		IntentFilter filter = new IntentFilter(); 
		// The action must match the extra that requestPlayerUuidFromApp puts into its intent, or
		// replies from the companion app are not received.
		filter.addAction("com.pelvario.android.sdk.ReceivePlayer");
		context.registerReceiver(playerReceiver, filter);
		receiverRegistered = true;

        // If it's in right mode, send a PlayerUUID reply request to the app
		if(timeoutHandler != null && contentAppUuid != null && !DebugFlags.standaloneMode)
			 requestPlayerUuidFromApp();

		requestManager.resumeQueue();
	}
	
	/**
	 * Acts only in standalone mode and otherwise just logs an error; it releases the receiver and
	 * timeout like pauseSdk but leaves the queue running.
	 */
	public void clearReceivers(){
		if(DebugFlags.standaloneMode){
			Log.i("LearnKitSDK", "--- LearnKitSDK Receivers cleared ---");
	        if(receiverRegistered){
	        	context.unregisterReceiver(playerReceiver);
	        }
			playerReceiver = null;
			receiverRegistered = false;
			timeoutHandler.removeCallbacks(timeoutTask);
		}
		else{
			Log.e("LearnKitSDK", "--- Clear Receivers deactivated ---");
		}
	}
    
    /**
     * Never creates an instance: it returns null until getInstance has been called with a context.
     */
    static SessionManager getExistingInstance() {
    	initialize(null);
    	return instance;
    }
    
    /**
     * Appends the credentials to an endpoint using "?" or "&", depending on whether the URL
     * already holds a query. For example "player/?player_uuid=abc" becomes baseUrl +
     * "/api/v1/player/?player_uuid=abc&api_username=U&api_key=K&contentapp_uuid=C".
     */
    private String buildUrl(String command) {
    	String url = baseUrl + apiPath + command;
    	
    	if (url.contains("?")) {
    		url = url + "&";
    	} else {
    		url = url + "?";
    	}
    	
    	url = url + "api_username=" + apiUsername + "&api_key=" + apiKey;
    	
    	// The contentapp_uuid is not sent when the app identifier is used as api username
    	if(apiUsername != appIdentifier)
    		url = url + "&contentapp_uuid=" + contentAppUuid;
    
    	return url;
    }
    
	/**
	 * The command is already a full URL from buildUrl; a GET has no body, so an empty string fills
	 * the data slot.
	 */
	void getRequest(String command, ApiMethod method) {
		String associatedApp = "";
		requestManager.saveRequest(command, "GET", associatedApp, method);
		requestManager.processQueue();
	}
	
	/**
	 * A new client is used for each call; a JSON reply or failure reaches the given handler.
	 */
	void sendRequest(QueuedRequest request, JsonResponseHandler responseHandler) {
		JsonHttpClient client = new JsonHttpClient();
	    client.get(null, request.getUrl(), responseHandler);
	}
	
	void postRequest(String command, String data, ApiMethod method) {
		requestManager.saveRequest(command, "POST", data, method);
		requestManager.processQueue();
	}
	
	/**
	 * The request is posted without a body when its data is null or empty or could not be encoded
	 * ("Type A"); otherwise the data is sent with a JSON content type ("Type B").
	 */
	void sendPost(QueuedRequest request, JsonResponseHandler responseHandler) {
		// Prepare the message content
		StringEntity entity = null;
		Boolean empty = true;
		if (request.getData() != null && request.getData().length() > 0) { 
			try {
				if(DebugFlags.debugEnabled) Log.v("LearnKitSDK", "Preparing the content for the POST request.");
				entity = new StringEntity(request.getData());
				empty = false;
			} catch (UnsupportedEncodingException e) {
				Log.w("LearnKitSDK", "Exception when retrieving message content from the queue.");
			}
		}

		JsonHttpClient client = new JsonHttpClient();
		if (empty) {
			if(DebugFlags.debugEnabled) Log.v("LearnKitSDK", "Sending POST request - Type A.");
			client.post(request.getUrl(), responseHandler);
		} else {
			if(DebugFlags.debugEnabled) Log.v("LearnKitSDK", "Sending POST request - Type B.");
			client.post(null, request.getUrl(), entity, "application/json", responseHandler);
		}
	}
	
	/**
	 * Rejects any side that is zero or negative before changing a field. The height is stored as
	 * deviceInfo's progress and the width as its level, so 1080 by 1920 gives level 1080 and
	 * progress 1920.
	 */
	public void setDeviceDimensions(int width, int height) throws IllegalArgumentException {
		if (height <= 0 || width <= 0) {
			throw new IllegalArgumentException("Error: Device dimensions cannot be negative or 0.");
		} else {
			deviceHeight = height;
			deviceWidth = width;
			deviceInfo.setProgress(deviceHeight);
			deviceInfo.setLevel(deviceWidth);
			if(DebugFlags.debugEnabled) Log.d("LearnKitSDK", "-- Device info set. W: " + deviceInfo.getLevel() + " - H: " + deviceInfo.getProgress() + " --");
		}
	}
	
	/**
	 * Neither value is checked; they take effect on the next buildUrl call, and requests already
	 * queued keep the URL they were built with.
	 */
	public void setApiCredentials(String apiUserName, String apiKey)  {
		this.apiUsername = apiUserName;
		this.apiKey = apiKey;
		if(DebugFlags.debugEnabled) Log.d("LearnKitSDK", "-- Api username " + apiUsername + " and api_key (hidden) --");
	}
	
	public void setCallback(ApiListener callback) {
		this.callback = callback;
		if (this.callback != null) 
			if(DebugFlags.debugEnabled) Log.d("LearnKitSDK", "-- Handler correctly set --");
	}
	
	/**
	 * Only the first object in "objects" is used. An empty array reports ContentApp Not found, and
	 * a missing "objects" key throws JSONException, which reports a parse failure.
	 */
	void onContentAppResponse(int statusCode, JSONObject responseBody) {
		try {
			JSONArray objects = responseBody.getJSONArray("objects");
			if (objects.length() > 0) {
				// Store ID of this content app
				JSONObject contentAppObject = objects.getJSONObject(0);
				contentAppId = contentAppObject.getInt("id");
				Log.d("LearnKitSDK", "--- ContentApp found ---");
				callback.onContentAppSuccess();
			} else {		// No app was found with existing ID
				Log.e("LearnKitSDK", "--- ContentApp Not found ---");
				callback.onContentAppFailure("--- ContentApp Not found ---");				
			}
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing the content app.");
			callback.onContentAppFailure("JSONError when parsing the content app.");				
		}
		
	}
	
	void onContentAppError(Throwable error, JSONObject errorResponse) {
		String message = "Error GetContentAppByUUID: Exception when connecting the server. Please, try again later.";
		try {
			// A failure that is not an HttpResponseException (or a null error) throws here and is
			// caught below, leaving the generic connection message.
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error GetContentAppByUUID: The api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error GetContentAppByUUID: Most likely wrote a wrong URL.";
				break;
			case 404:
				message = "Error GetContentAppByUUID: Wrong URL.";
				break;
			case 500:
				message = "Internal Error GetContentAppByUUID: Please, try again later.";
				break;
			default:
				message = "Error GetContentAppByUUID: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onContentAppFailure(message);
	}
	
	/**
	 * The UUID reaches the server through the contentapp_uuid parameter that buildUrl appends,
	 * which is why setContentAppUuid assigns the field before calling this; with apiUsername equal
	 * to appIdentifier that parameter is not added.
	 */
	private void requestContentApp(String contentAppUuid) {
		String endpoint = contentAppPath;
		getRequest(buildUrl(endpoint), ApiMethod.ContentAppByUUID);
	}
	
	public void setContentAppUuid(String uuid) {
		contentAppUuid = uuid;
		requestContentApp(uuid);
	}
	
	/**
	 * Only stored here; clearTutorData nulls it on logout.
	 */
	public void setContentUuid(String uuid) {
		this.contentUuid = uuid;
	}

	// PLAYER ENDPOINTS----------------
	void onPlayerResponse(int statusCode, JSONObject responseBody) {
		try {
			JSONArray objects = responseBody.getJSONArray("objects");
			
			JSONObject playerObject = objects.getJSONObject(0);
			
			// Set player info
			player.setPosition(playerObject.getInt("id"));
			player.setName(playerObject.get("nickname").toString());
			player.setCategory(playerObject.getInt("months"));
			player.setElementId(playerObject.get("player_uuid").toString());
			player.setUrl(playerObject.getString("sex"));
		
			// Process Tutor path and set the ID, then retrieve Tutor data
			String[] tutorPathParts = playerObject.get("tutor").toString().split("/");
			player.setSubcategory(Integer.parseInt(tutorPathParts[tutorPathParts.length - 1]));
			
			currentPlayer.setCount(playerObject.getInt("months"));			
			currentPlayer.setName(playerObject.get("nickname").toString());	
			currentPlayer.setValue(playerObject.getString("player_uuid"));	
			
			// Get tutor data
			requestTutor(player.subcategory, "getPlayerByUUID");
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing player/tutor.");
			callback.onPlayerFailure("JSONError when parsing player/tutor.");
		}
	}
	
	void onPlayerError(Throwable error, JSONObject errorResponse) {
		String message = "Error GetPlayerByUUID: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error GetPlayerByUUID: The api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error GetPlayerByUUID: The nickname of the player already exists for the given parent/teacher";
				break;
			case 404:
				message = "Error GetPlayerByUUID: Wrong URL";
				break;
			case 500:
				message = "Internal Error GetPlayerByUUID: Please, try again later.";
				break;
			default:
				message = "Error GetPlayerByUUID: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onPlayerFailure(message);
	}
	
	/**
	 * The UUID is stored locally before the reply arrives, so player and currentPlayer hold it
	 * even if the lookup fails.
	 */
	private void requestPlayer(String uuid) {
		String endpoint = playerPath;
		endpoint += "?player_uuid=" + uuid;
		currentPlayer.setValue(uuid);
		player.setElementId(uuid);
		getRequest(buildUrl(endpoint), ApiMethod.PlayerByUUID);
	}
	
	/** Set the Player UUID and get the rest of player data
	 */
	public void setPlayerUuid(String uuid) {
		// Since a correct UUID has been received, stop the timeout function
		timeoutHandler.removeCallbacks(timeoutTask);
		if(DebugFlags.debugEnabled) Log.i("LearnKitSDK", "Entered setPlayerUUID: " + uuid);
		// Only a UUID other than the defaultUuid object causes a server lookup; passing the
		// fallback just stops the timeout.
		if (uuid != defaultUuid) {
			requestPlayer(uuid);
		}
	}

	/**
	 * Asks the companion app for the player UUID and waits for the reply
	 */
	public void requestPlayerUuidFromApp() {
		// Assigning the fallback object here is what lets timeoutTask recognize, by reference,
		// that no reply has replaced it.
		if(player.getElementId() == null){
			player.setElementId(defaultUuid);
			currentPlayer.setValue(defaultUuid);
		}
		// In standalone mode the receiver is registered here, since resumeSdk skips this request
		// in that mode.
		if(DebugFlags.standaloneMode) resumeSdk();
		// The pending timeout is removed before a new one is posted, so repeated calls leave
		// exactly one fallback scheduled.
		timeoutHandler.removeCallbacks(timeoutTask);
		timeoutHandler.postDelayed(timeoutTask, timeoutMs);
		Intent intent = new Intent("com.xamarin.ServicePelvario");
		// The extra carries the broadcast action that resumeSdk's receiver filters on, so the
		// companion app knows where to send its reply.
		intent.putExtra("BroadCastToPelvario", "com.pelvario.android.sdk.ReceivePlayer");
		// A service is started only by an explicit intent (Android 5+): address the companion app's
		// service for the action. Without one, the timeout above falls back to the default UUID.
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services != null && !services.isEmpty()) {
			// When several services match, the first one returned is used.
			intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
			context.startService(intent);
		}
		if(DebugFlags.debugEnabled) Log.i("LearnKitSDK", "Entered the getPlayerUUIDFromApp func. Waiting for reply.");
		
	}

	// Extra callbacks to other functions--------------------

	void onNewPlayerResponse(int statusCode, JSONObject responseBody) {
		Log.i("LearnKitSDK", "--- New Player Created ---");
		refreshPlayerList();
		callback.onNewPlayerSuccess();
	}
	
	void onNewPlayerError(Throwable error, JSONObject errorResponse) {
		String message = "Error NewPlayer: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error NewPlayer: The api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error NewPlayer: The nickname of the player already exists for the given parent/teacher";
				break;
			case 404:
				message = "Error NewPlayer: Wrong URL";
				break;
			case 500:
				message = "Internal Error NewPlayer: Please, try again later.";
				break;
			default:
				message = "Error NewPlayer: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onNewPlayerFailure(message);
	}
	

	// Extra callback functions to getPlayerByUUID----------------
	void onTutorResponse(int statusCode, JSONObject responseBody, String nextAction) {
		try {
			tutor.setGroupId(responseBody.getInt("id"));
			tutor.setDescription(responseBody.get("sex").toString());
			tutor.setTitle((responseBody.get("userprofile_uuid")).toString());
			
			callback.onPlayerSuccess();	// Main callback function called when the tutor is received
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing player/tutor.");
			callback.onPlayerFailure("JSONError when parsing player/tutor.");
		}
	}
	
	void onTutorError(Throwable error, JSONObject errorResponse, String nextAction) {
		String message = "Error GetTutorById: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error GetTutorById: The api username or api_key may be incorrect.";
				break;
			case 404:
				message = "Error GetTutorById: Wrong URL. Tutor not obtained.";
				break;
			case 500:
				message = "Internal Error GetTutorById: Please, try again later.";
				break;
			default:
				message = "Error GetTutorById: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		// The next action decides which failure callback runs. Tutor lookups made after creating
		// an anonymous player report through onNewAnonymousPlayerFailure.
		if (nextAction.equals("newAnonymousPlayer")) {
			callback.onNewAnonymousPlayerFailure(message);
		}  else {
			callback.onPlayerFailure(message);
		}
	}
	
	/**
	 * The tutor id is appended to the path, so id 42 queries "tutor/42" plus the credential
	 * parameters.
	 */
	private void requestTutor(int tutorId, String nextAction) {
		String endpoint = tutorPath + tutorId;
		// nextAction is stored as the request's data and handed back to the tutor callbacks.
		requestManager.saveRequest(buildUrl(endpoint), "GET", nextAction, ApiMethod.TutorByID);
		requestManager.processQueue();
	}

	// Extra callbacks to other functions----------------

	void onAnonymousPlayerResponse(int statusCode, JSONObject responseBody) {
		try {
			// Set player info
			player.setPosition(responseBody.getInt("id"));
			player.setName(responseBody.get("nickname").toString());
			player.setCategory(responseBody.getInt("months"));
			player.setElementId(responseBody.get("player_uuid").toString());
			player.setUrl(responseBody.get("sex").toString());
		
			// Process Tutor path and set the ID, then retrieve Tutor data
			String[] tutorPathParts = responseBody.get("tutor").toString().split("/");
			player.setSubcategory(Integer.parseInt(tutorPathParts[tutorPathParts.length - 1]));
			
			// Get the tutor of the new player
			requestTutor(player.subcategory, "newAnonymousPlayer");
			
			currentPlayer.setValue(responseBody.getString("player_uuid"));
			currentPlayer.setCount(responseBody.getInt("months"));
			currentPlayer.setName(responseBody.getString("nickname"));
			
			Log.i("LearnKitSDK", "--- New Anonymous Player Created ---");
			callback.onElementReceived(currentPlayer);
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing new anonymous player.");
			callback.onNewAnonymousPlayerFailure("JSONError when parsing new anonymous player.");
		}
	}

	void onAnonymousPlayerError(Throwable error, JSONObject errorResponse) {
		String message = "Error NewAnonymousPlayer: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error NewAnonymousPlayer: The api username or api_key may be incorrect.";
				break;
			case 404:
				message = "Error NewAnonymousPlayer: Wrong URL";
				break;
			case 500:
				message = "Internal Error NewAnonymousPlayer: Please, try again later.";
				break;
			default:
				message = "Error NewAnonymousPlayer: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onNewAnonymousPlayerFailure(message);
	}
	
	// Callbacks to refresh player list----------------
	
	void onPlayerListResponse(int statusCode, JSONObject responseBody) {
		try {
			playerSummaries.clear();
			players.clear();
			JSONArray objectList = responseBody.getJSONArray("objects");	// Main object on the Response
			for (int i = 0; i < objectList.length(); i++) {
				JSONObject object = objectList.getJSONObject(i);
				
				// Store the player UUID
		    	playerUuids.add(object.getString("player_uuid"));	
		    	// ElementRecord items to be passed into the callback
		    	ElementRecord playerObj = new ElementRecord();
		    	playerObj.setName(object.get("nickname").toString());
				playerObj.setCategory(object.getInt("months"));
				playerObj.setPosition(object.getInt("id"));
				playerObj.setElementId(object.getString("player_uuid"));
				playerObj.setUrl(object.get("sex").toString());
				playerObj.setSubcategory(tutor.getGroupId());
				players.add(playerObj);
		    	
		    	// Summary of the player contents as a ContentItem, passed into the callback
		    	ContentItem playerSummary = new ContentItem();
		    	playerSummary.setName(object.get("nickname").toString());
		    	playerSummary.setCount(object.getInt("months"));
		    	playerSummary.setValue(object.getString("player_uuid"));
		    	playerSummaries.add(playerSummary);
			} 
			
			Log.i("LearnKitSDK", "--- Player List Refreshed ---");
			callback.onElementsReceived(playerSummaries);
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing updated player list.");
			callback.onRefreshPlayersFailure("JSONError when parsing updated player list.");
		}
		
	}
	
	void onPlayerListError(Throwable error, JSONObject errorResponse) {
		String message = "Error RefreshPlayerList: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error RefreshPlayerList: Api username or api_key may be incorrect.";
				break;
			case 404:
				message = "Error RefreshPlayerList: Wrong URL.";
				break;
			case 500:
				message = "Internal Error RefreshPlayerList: Please, try again later.";
				break;
			default:
				message = "Error RefreshPlayerList: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		
		Log.e("LearnKitSDK", message);
		callback.onRefreshPlayersFailure(message);
	}
	
	/**
	 * A tutor id of -1 means nobody is logged in, so no request is made. Otherwise the tutor
	 * filter is added after buildUrl's query, giving for example
	 * ".../player/?api_username=U&api_key=K&contentapp_uuid=C&tutor=42".
	 */
	public void refreshPlayerList() {
		if (tutor.getGroupId() == -1) {
			callback.onRefreshPlayersFailure("Error: not logged yet.");
		} else {
			String endpoint = playerPath;
			getRequest(buildUrl(endpoint) + "&tutor=" + tutor.getGroupId(), ApiMethod.RefreshPlayers);
		}
	}

	// Gameplay callbacks----------------
	void onGameplayCreated(int statusCode, JSONObject responseBody) {
		try {
			gameplayId = responseBody.getInt("id");
			callback.onCreateGameplaySuccess();
		} catch (JSONException e) {
			callback.onCreateGameplayFailure("JSON Exception. PlayerID: " + player.position + " . ContentAppId: " + contentAppId);
			restoreParentGameplay();
		}
	}
	
	void onGameplayCreateError(Throwable error, JSONObject errorResponse) {
		String message = "Error CreateGameplay: Exception when connecting the server. Please, try again later.";
		// The rollback happens before the message is chosen, so the gameplay counts as not opened
		// whatever the error was.
		restoreParentGameplay();
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error CreateGameplay: The api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error CreateGameplay: Most likely wrote a wrong URL.";
				break;
			case 404:
				message = "Error CreateGameplay: Wrong URL.";
				break;
			case 500:
				message = "Internal Error CreateGameplay: Please, try again later.";
				break;
			default:
				message = "Error CreateGameplay: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onCreateGameplayFailure(message);
	}
	
	/**
	 * Builds the create body with the content app, player and a new gameplay UUID, and posts it;
	 * the UUID is assigned locally at once, while gameplayId comes later from onGameplayCreated.
	 */
	private void createGameplay() {
		String playerUuid = player.getElementId();
		JSONObject bodyParams = new JSONObject();
		
		try {
			bodyParams.put("contentapp_uuid", contentAppUuid);
			bodyParams.put("player_uuid", playerUuid); 
			bodyParams.put("is_playing", true);

			// If there was an active gameplay, save its UUID	
			if (gameplayUuid != null) {
				if(DebugFlags.debugEnabled) Log.i("LearnKitSDK", "--- Stored previously existing Ebook Gameplay ---");
				bodyParams.put("parent_gp", gameplayUuid);	// Gameplay UUID of the ebook that is oppened
				parentGameplayId = gameplayId;
				parentGameplayUuid = gameplayUuid;
				savedDeviceInfo = deviceInfo;
				savedGameplayState = gameplayData;
				deviceInfo = new GameplayData(sdkVersion);
				gameplayData = new GameplayState();
			}
			
			// A random UUID with its dashes removed, leaving 32 hex characters.
			gameplayUuid = UUID.randomUUID().toString().replace("-", "");	// Create an new gameplay UUID for this Gameplay
			bodyParams.put("gameplay_uuid", gameplayUuid);
			if(DebugFlags.debugEnabled) Log.i("LearnKitSDK", "--- Creating new Gameplay  " + gameplayUuid + " ---");
	
			// Build and encode the content
			String output = bodyParams.toString().replace("\\", "");
			
			postRequest(buildUrl(gameplayUuidPath), output, ApiMethod.CreateGameplay);
			
			// When gameplayId still holds an id after posting, the current UUID, id and state are
			// copied to the parent slots and fresh GameplayData and GameplayState replace them.
			if (gameplayId != -1) {
				parentGameplayId = gameplayId;
				parentGameplayUuid = gameplayUuid;
				savedDeviceInfo = deviceInfo;
				savedGameplayState = gameplayData;
				deviceInfo = new GameplayData(sdkVersion);
				gameplayData = new GameplayState();
			}
		} catch (Exception e) {
			callback.onCreateGameplayFailure("JSON Exception. PlayerID: " + player.getElementId() + " . ContentAppId: " + contentAppUuid);
		}
	}

	/**
	 * Create a new Ebook Gameplay instance for the current Player
	 */
	public void openGameplay() {
		
		if (player.getElementId() == null) {
			callback.onCreateGameplayFailure("Error: Player not selected yet.");
		} else if (contentAppUuid == null) {	// the content app UUID that createGameplay sends
			callback.onCreateGameplayFailure("Error: Content UUID not informed yet");
		} else if (gameplayUuid != null) {
			callback.onCreateGameplayFailure("Error: A Gameplay is alredy open. Please, close it before opening more gameplays.");
		} else {
			createGameplay();
		}
	}
	
	
	/// (EbookCloseGameplay) callbacks
	
	void onGameplayClosed(int statusCode, JSONObject responseBody) {
		callback.onCloseGameplaySuccess();
	}
	
	void onGameplayCloseError(Throwable error, JSONObject errorResponse) {
		String message = "Error CloseGameplay: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error CloseGameplay: The api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error CloseGameplay: Most likely wrote a wrong URL.";
				break;
			case 404:
				message = "Error CloseGameplay: Wrong URL.";
				break;
			case 500:
				message = "Internal Error CloseGameplay: Please, try again later.";
				break;
			default:
				message = "Error CloseGameplay: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		
		Log.e("LearnKitSDK", message);
		callback.onCloseGameplayFailure(message);
	}	
	
	/**
	 * Close the current Ebook Gameplay of the player
	 */
	public void closeGameplay() {
		if (gameplayUuid == null) {
			callback.onCloseGameplayFailure("Error: Gameplay not created.");
		} else {
			String endpoint = gameplayUuidPath + "finish/";
			JSONObject bodyParams = new JSONObject();
	
			try {
				bodyParams.put("gameplay_uuid", gameplayUuid);
			
				// Build and encode the content
				String output = bodyParams.toString().replace("\\", "");
				
				Log.i("LearnKitSDK", "--- Gameplay Closed ---");
				postRequest(buildUrl(endpoint), output, ApiMethod.CloseGameplay);
			} catch (JSONException e) {
				callback.onCloseGameplayFailure("JSON Exception. PlayerUUID: " + player.getElementId());
			}
			restoreParentGameplay();
		}			
	}
	
	
	// Log in callbacks----------------
	
	void onLoginResponse(int statusCode, JSONObject responseBody) {
		try {
			JSONObject userProfileJson = responseBody.getJSONObject("profile");
			
			tutor.setGroupId(userProfileJson.getInt("id"));
			tutor.setTitle(userProfileJson.get("userprofile_uuid").toString());
			tutor.setDescription(userProfileJson.get("sex").toString());
			
			Log.i("LearnKitSDK", "--- Logged in ---");
			callback.onLoginSuccess();	// Main callback function to notify that it's logged in
			refreshPlayerList();	// Request the player list
		} catch (JSONException e) {
			Log.e("LearnKitSDK", "JSONError when parsing tutor at login.");
			callback.onLoginFailure("JSONError when parsing tutor at login.");
		}
	}
	
	void onLoginError(Throwable error, JSONObject errorResponse) {
		String message = "Error Login: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error Login: The username and password do not match in the database.";
				break;
			case 403:
				message = "Error Login: The credentials correspond to a user other than a tutor (parent/teacher), or the user is deactivated.";
				break;
			case 404:
				message = "Error Login: Wrong URL.";
				break;
			case 500:
				message = "Internal Error Login: Please, try again later.";
				break;
			default:
				message = "Error Login: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onLoginFailure(message);
	}
	
	/**
	 * Clears local state only after the server confirms the logout; afterwards the tutor id is -1,
	 * so refreshPlayerList fails until the next login.
	 */
	void onLogoutResponse(int statusCode, JSONObject responseBody) {
		clearTutorData();
		clearPlayerLists();
		clearPlayerData();
		clearTutorFields();
		
		callback.onLogoutSuccess();
	}
	
	void onLogoutError(Throwable error, JSONObject errorResponse) {
		String message = "Error Logout: Exception when connecting the server. Please, try again later.";
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 401:
				message = "Error Logout: The Api user or the api_key are incorrect. Please, check you credentials.";
				break;
			case 500:
				message = "Internal Error Logout: Please, try again later.";
				break;
			default:
				message = "Error Logout: Cannot logout. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...): keep the default message
		}
		Log.e("LearnKitSDK", message);
		callback.onLogoutFailure(message);
	}
	
	// PRIVATE functions
	// ------------------------
	
	private void clearTutorData() {
		contentUuid = null;
		
		tutor.title = null;
		tutor.groupId = -1;	
	}
	
	/**
	 * Empties the summary list and the UUID list.
	 */
	private void clearPlayerLists() {
		// Clears the full list and the summary
		playerSummaries.clear();
		playerUuids.clear();
	}
	
	/**
	 * Puts the player back to "none selected": a null UUID makes openGameplay report that no
	 * player is selected, position -1 stands for no server id, and "U" is put in the sex field.
	 */
	private void clearPlayerData() {
		player.setCategory(0);
		player.setName(null);
		player.setPosition(-1);
		player.setElementId(null);
		player.setUrl("U");
		player.setSubcategory(0);
		
		currentPlayer.setValue(null);
		currentPlayer.setCount(0);
		currentPlayer.setName(null);
	}

	private void clearTutorFields() {
		tutor.setGroupId(-1);
		tutor.setTitle((String) null);
		tutor.setDescription("U");
		tutor.setElements((List<ElementRecord>) null);
	}	
	
	/**
	 * With a parent, the parent's UUID, id and saved state become active again; without one, the
	 * gameplay is marked closed (null UUID, id -1), and gameplayData and deviceInfo are left as
	 * they are.
	 */
	private void restoreParentGameplay() {
		pendingUuid = null;
		
		if (parentGameplayUuid != null) {	// Parent gameplay is null when this gameplay is the parent
			// Restore the previous gameplay (think of nested ebooks)
			gameplayUuid = parentGameplayUuid;	// Restore last active uuid
			gameplayId = parentGameplayId;		// Restore last gameplay ID
			gameplayData = savedGameplayState;
			deviceInfo = savedDeviceInfo;
		} else {
			gameplayUuid = null;		// There is no existing gameplay
			gameplayId = -1;
		}
	}
	
	/**
	 * Besides reporting whether a gameplay is open, a Valid result also records now as the
	 * gameplay's last activity time.
	 */
	public ValidationResult getGameplayStatus() {
		ValidationResult result;
		
		if (gameplayUuid == null) {
			if(DebugFlags.debugEnabled) Log.w("LearnKitSDK", "Null Gameplay UUID sent");
			result = ValidationResult.GameplayNotCreated;
		} else {
			gameplayData.lastActivityTime = System.currentTimeMillis();	// Update last active time
			result = ValidationResult.Valid;
		}
		
		return result;
	}
	
	// Reset the fields for each new gameplay
	private void resetGameplayState() {
		gameplayData.touchedItems.clear();
		gameplayData.drawnItems.clear();

		gameplayData.lastActivityTime = -1;
		gameplayData.startTime = -1;
		gameplayData.lastEventTime = -1;
		
		gameplayData.hits = 0;
		gameplayData.score = 0;
		gameplayData.errors = 0;
		gameplayData.currentItem = null;

		
		gameplayData.eventIds = null;
		gameplayData.eventCount = 0;

		gameplayData.extraList.clear();
		gameplayData.extraObjects.clear();
	}
	
	// ENDPOINTS - SEND EVENTS/RAWDATA 
	
	// Video rawdata callbacks
	void onVideoRawDataSent(int statusCode, JSONObject responseBody) {
		callback.onVideoRawdataSuccess();
	}
	
	/**
	 * No default message is set up front: a failure that is not an HTTP error gets a message
	 * naming the exception class. For status 400 the server's error body is included, and a null
	 * body prints as "null".
	 */
	void onVideoRawDataError(Throwable error, JSONObject errorResponse) {
		String message;
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 400:
				message = "Error SendVideoRawData: " + errorResponse;
				break;
			case 401:
				message = "Error SendVideoRawData: You are not authorized. Api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error SendVideoRawData: Most likely wrote a wrong URL. Please, check the URL and try again.";
				break;
			case 404:
				message = "Error SendVideoRawData: Wrong URL.";
				break;
			case 500:
				message = "Internal Error SendVideoRawData: Please, try again later.";
				break;
			default:
				message = "Error SendVideoRawData: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...)
			message = "Error SendVideoRawData: " + error.getClass().getName() + " when connecting the server. Please, try again later.";			
		}
		Log.e("LearnKitSDK", message);
		callback.onVideoRawdataFailure(message);
	}
	
	// Ebook rawdata callbacks
	void onEbookRawDataSent(int statusCode, JSONObject responseBody) {
		callback.onEbookRawdataSuccess();
	}
	
	void onEbookRawDataError(Throwable error, JSONObject errorResponse) {
		String message;
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 400:
				message = "Error SendEbookRawData: " + errorResponse;
				break;
			case 401:
				message = "Error SendEbookRawData: You are not authorized. Api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error SendEbookRawData: Most likely wrote a wrong URL. Please, check the URL and try again.";
				break;
			case 404:
				message = "Error SendEbookRawData: Wrong URL.";
				break;
			case 500:
				message = "Internal Error SendEbookRawData: Please, try again later.";
				break;
			default:
				message = "Error SendEbookRawData: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...)
			message = "Error SendEbookRawData: " + error.getClass().getName() + " when connecting the server. Please, try again later.";			
		}
		Log.e("LearnKitSDK", message);
		// this.toString() is appended to the message passed to the listener but not to the logged
		// one.
		callback.onEbookRawdataFailure(message + "--" + this.toString());
	}
	
	// Game rawdata callbacks
	void onGameRawDataSent(int statusCode, JSONObject responseBody) {
		callback.onGameRawdataSuccess();
	}
	
	void onGameRawDataError(Throwable error, JSONObject errorResponse) {
		String message;
		try {
			HttpResponseException httpError  = (HttpResponseException) error;
			switch(httpError.getStatusCode())
			{
			case 400:
				// If errorResponse is null, toString throws NullPointerException; the catch below
				// then builds the message naming that exception class instead of the 400 text.
				message = "Error SendGameRawData: " + errorResponse.toString();
				break;
			case 401:
				message = "Error SendGameRawData: You are not authorized. Api username or api_key may be incorrect.";
				break;
			case 403:
				message = "Error SendGameRawData: Most likely wrote a wrong URL. Please, check the URL and try again.";
				break;
			case 404:
				message = "Error SendGameRawData: Wrong URL.";
				break;
			case 500:
				message = "Internal Error SendGameRawData: Please, try again later.";
				break;
			default:
				message = "Error SendGameRawData: Could not excecute the request. Please, try again later.";
				break;
			}
		} catch(Exception e) {	// Not an HTTP error (timeout...)
			message = "Error SendGameRawData: " + error.getClass().getName() + " when connecting the server. Please, try again later.";
		}
		Log.e("LearnKitSDK", message);
		callback.onGameRawdataFailure(message);
	}
}
