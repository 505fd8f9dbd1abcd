/*
 * Stores API calls in a SQLite table and sends them one at a time, oldest first, while a network
 * is connected. A Handler runs processQueue every 15 seconds. A one-permit semaphore is held from
 * processQueue until the response reaches onSuccess or onFailure, so only one request is ever in
 * flight. Those two methods release the permit, dispatch the result by the stored method name to
 * the matching SessionManager callback and, unless the queue is paused, start the next send at
 * once. A row is deleted on success or after its last failed retry.
 */
package com.pelvario.android.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.pelvario.android.sdk.common.ApiMethod;
import com.pelvario.android.sdk.common.DebugFlags;
import com.pelvario.android.sdk.database.QueueDatabase;
import com.pelvario.android.sdk.http.JsonResponseHandler;

import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * Esta clase encola los request enviados al API y los mantiene en una base de datos para que puedan reenviarse al  servidor una vez que se recupere la conexión.
 */
public class RequestQueue {
    private final String logTag = "PelvarioQueue";
    /**
     * retryCount is checked before it is incremented, so starting from 0 a request is sent at most
     * four times: the first try fails at 0→1, then retries fail at 1→2 and 2→3, and at 3 the check
     * fails and the row is dropped.
     */
    private final int maxRetries = 3;
    private final int queueCapacity = 10;
    /**
     * Used both as the first delay after construction or resume and as the gap between polls,
     * 15000 ms = 15 s.
     */
    private final int pollIntervalMs = 15000;
    /**
     * The single permit is taken in processQueue and released in onSuccess or onFailure, or
     * immediately when there is no network or no queued row.
     */
    private final Semaphore accessSemaphore;
    /**
     * Only controls whether a response triggers the next send right away; the timer itself is
     * stopped separately by pauseQueue.
     */
    private Boolean queueRunning = true;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so polls run on that
     * thread, and construction on a thread without a looper throws.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself after each run, so polling continues until removeCallbacks is called with
     * this runnable.
     */
    private Runnable pollTask = new Runnable() {
        public void run() {
            processQueue();
            handler.postDelayed(this, pollIntervalMs);
        }
    };
    Context context;
    /**
     * These static fields describe the request in flight so that the asynchronous response
     * handlers and onSuccess/onFailure can read them. They are shared by every instance, and each
     * call to sendNextRequest overwrites them.
     */
    static int retryCount = 0;
    static int currentRequestId = 0;
    static String currentMethod = "";
    static String currentData = "";
    /**
     * Filled lazily in processQueue rather than in the constructor.
     */
    private SessionManager pelvarioClient;

    public RequestQueue(Context _context) {
        context = _context;
        handler.postDelayed(pollTask, pollIntervalMs);
        accessSemaphore = new Semaphore(1);
    }

    public void processQueue() {
        // Non-blocking: a poll that finds a send already in flight simply returns, and the next
        // send comes from the response callback or a later poll.
        if (!accessSemaphore.tryAcquire()) {
            if (DebugFlags.enabled) Log.i(logTag, "Thread entered the AquireQueueAccess() method, but the semaphore is busy.");
            return;
        }

        if (pelvarioClient == null) pelvarioClient = SessionManager.getInstance(context);

        if (isNetworkAvailable()) {
            sendNextRequest();
        }
        else {
            // Nothing will call back in this branch, so the permit must be released here or every
            // later poll would find the semaphore busy.
            accessSemaphore.release();
            if (DebugFlags.enabled) Log.i(logTag, "Network not available.");
        }
    }

    /**
     * Must be entered while holding the permit. It either passes the permit on to the response
     * callbacks or releases it when the table is empty. The retry branches call it again; because
     * the failed row has not been deleted, it reads that same row and resends it.
     */
    public void sendNextRequest() {

        QueuedRequest currentQueuedRequest = readNextRequest();

        if (DebugFlags.enabled) Log.i(logTag, "DB Checked. " + this.countRequests() + " items in the Queue.");

        if (currentQueuedRequest != null) {

            if (DebugFlags.enabled) Log.d(logTag, "Next call. Method: " + currentQueuedRequest.getMethod() + ". Type: " + currentQueuedRequest.getType() + ". Data Length: " + currentQueuedRequest.getData().length());

            currentRequestId = currentQueuedRequest.getId();
            currentMethod = currentQueuedRequest.getMethod();
            currentData = currentQueuedRequest.getData();

            // Any type other than GET, in any letter case, goes through sendPost.
            if (currentQueuedRequest.getType().equalsIgnoreCase("GET")) {

                if (DebugFlags.enabled) Log.d(logTag, "Entered a GET call from the Queue. Method: " + currentMethod);

                JsonResponseHandler responseHandler = new JsonResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        if (DebugFlags.enabled) Log.d(logTag, "Successful GET response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId);

                        // Deleting before onSuccess matters, because onSuccess chains into
                        // processQueue, which reads the oldest row; a row that was still present
                        // would be sent again.
                        deleteRequest(currentRequestId);
                        onSuccess(currentMethod, statusCode, response);
                    }

                    @Override
                    public void onError(Throwable error, JSONObject response) {
                        // retryCount is static, so a retry count built up on one request is not
                        // reset until that request succeeds or finally fails.
                        if (retryCount < maxRetries) {
                            if (DebugFlags.enabled) Log.d(logTag, "Retrying failed GET response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            retryCount++;
                            sendNextRequest();
                        } else {
                            if (DebugFlags.enabled) Log.d(logTag, "Definitely failed GET response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            deleteRequest(currentRequestId);
                            if (DebugFlags.enabled) Log.e(logTag, "Failed to send a GET " + currentMethod + " request from the queue.");
                            // Reset before reporting so the next request starts with 0 tries;
                            // onSuccess resets it too.
                            retryCount = 0;
                            onFailure(currentMethod, error, response);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (retryCount < maxRetries) {
                            if (DebugFlags.enabled) Log.d(logTag, "Retrying failed GET response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            retryCount++;
                            sendNextRequest();
                        } else {
                            if (DebugFlags.enabled) Log.d(logTag, "Definitely failed GET response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            deleteRequest(currentRequestId);
                            if (DebugFlags.enabled) Log.e(logTag, "Failed to send a GET " + currentMethod + " request from the queue.");
                            retryCount = 0;
                            onFailure(currentMethod, error);
                        }
                    }
                };

                // The GET branch relies on pelvarioClient having been set by processQueue; only
                // the POST branch falls back to getExistingInstance.
                pelvarioClient.sendRequest(currentQueuedRequest, responseHandler);
            } else {

                if (DebugFlags.enabled) Log.d(logTag, "Entered a POST call from the Queue. Method: " + currentMethod);

                JsonResponseHandler responseHandler = new JsonResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, JSONObject response) {
                        if (DebugFlags.enabled) Log.d(logTag, "Successful POST response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId);

                        deleteRequest(currentRequestId);
                        onSuccess(currentMethod, statusCode, response);
                    }

                    @Override
                    public void onError(Throwable error, JSONObject response) {
                        if (retryCount < maxRetries) {
                            if (DebugFlags.enabled) Log.d(logTag, "Retrying failed POST response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            retryCount++;
                            sendNextRequest();
                        } else {
                            if (DebugFlags.enabled) Log.d(logTag, "Definitely failed POST response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            deleteRequest(currentRequestId);
                            if (DebugFlags.enabled) Log.e(logTag, "Failed to send a POST " + currentMethod + " request from the queue.");
                            retryCount = 0;
                            onFailure(currentMethod, error, response);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (retryCount < maxRetries) {
                            if (DebugFlags.enabled) Log.d(logTag, "Retrying failed POST response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            retryCount++;
                            sendNextRequest();
                        } else {
                            if (DebugFlags.enabled) Log.d(logTag, "Definitely failed POST response from the handler. Method: " + currentMethod + ". Id: " + currentRequestId + ". Tries: " + retryCount);
                            deleteRequest(currentRequestId);
                            if (DebugFlags.enabled) Log.e(logTag, "Failed to send a POST " + currentMethod + " request from the queue.");
                            retryCount = 0;
                            onFailure(currentMethod, error);
                        }
                    }
                };

                // This covers a call to sendNextRequest made without processQueue having run first
                // on this instance.
                if (pelvarioClient == null) {
                    Log.w("PelvarioQueue", "Null pelvario object. Queue warning!");
                    pelvarioClient = SessionManager.getExistingInstance();
                }
                pelvarioClient.sendPost(currentQueuedRequest, responseHandler);
            }
        }
        else {
            accessSemaphore.release();
        }

    }

    /**
     * Stops the timer and stops responses from chaining into the next send; a request already in
     * flight still completes and releases the permit.
     */
    void pauseQueue() {
        if (DebugFlags.enabled) Log.i(logTag, "--- Paused Queue ---");

        queueRunning = false;
        handler.removeCallbacks(pollTask);
    }

    /**
     * Removing callbacks first means that calling resume twice cannot leave two poll loops
     * running; the next poll comes one full interval later.
     */
    void resumeQueue() {
        if (DebugFlags.enabled) Log.i(logTag, "--- Resumed Queue ---");

        queueRunning = true;
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, pollIntervalMs);
    }

    /**
     * True only when there is an active network and it reports being connected.
     */
    private boolean isNetworkAvailable(){
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Appends one row with all values bound as parameters. The method is stored as
     * _method.toString(), which onSuccess and onFailure pass back to ApiMethod.valueOf, so the two
     * must produce matching text.
     */
    public void saveRequest(String url, String type, String data, ApiMethod _method) {
        String method = _method.toString();

        // An apostrophe is only logged; the row is still saved.
        if (data.contains("'"))
            Log.e(logTag, "Sqlite request contains invalid character ' in position " + data.indexOf("'"));

        QueueDatabase queueDB = QueueDatabase.getInstance(context);
        SQLiteDatabase db = queueDB.getWritableDatabase();
        if (db != null) {
            db.execSQL("INSERT INTO Pelvario (Url, Type, Request, Method) VALUES (?, ?, ?, ?)", new Object[]{url, type, data, method});
            db.close();
            if (DebugFlags.enabled) Log.d(logTag, "Saved in sqlite method: " + method + ". Type: " + type + ". Data Length: " + data.length());
        } else {
            if (DebugFlags.enabled) Log.d(logTag, "Could not save method: " + method + ". Type: " + type + ". Data Length: " + data.length());
        }
        queueDB.close();
    }

    /**
     * Returns the row with the lowest Id, or null when the table is empty. Columns are read by
     * position, so the table must keep the order Id, Url, Type, Request, Method.
     */
    public QueuedRequest readNextRequest() {
        QueuedRequest request = null;

        QueueDatabase queueDB = QueueDatabase.getInstance(context);
        SQLiteDatabase db = queueDB.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM Pelvario ORDER BY Id LIMIT 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                request = new QueuedRequest();
                request.setId(cursor.getInt(0));
                request.setUrl(cursor.getString(1));
                request.setType(cursor.getString(2));
                request.setData(cursor.getString(3));
                request.setMethod(cursor.getString(4));
                cursor.close();

                if (DebugFlags.enabled) Log.d(logTag, "Read from sqlite method: " + request.getMethod() + ". Type: " + request.getType() + ". Data Length: " + request.getData().length());
            }
            db.close();
        }
        queueDB.close();
        return request;
    }

    /**
     * An id with no matching row deletes nothing.
     */
    public void deleteRequest(int id) {
        QueueDatabase queueDB = QueueDatabase.getInstance(context);
        SQLiteDatabase db = queueDB.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM Pelvario WHERE Id = " + id);
            db.close();
        }
        queueDB.close();
    }

    /**
     * Used only for the debug log in sendNextRequest.
     */
    private int countRequests() {
        int itemsCount = 0;
        QueueDatabase queueDB = QueueDatabase.getInstance(context);
        SQLiteDatabase db = queueDB.getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Pelvario", null);
            if (cursor != null) {
                cursor.moveToFirst();
                itemsCount = cursor.getInt(0);
                cursor.close();
            }
            db.close();
        }
        queueDB.close();
        return itemsCount;
    }

    private void onSuccess(String method, int statusCode, JSONObject response) {

        // The permit is released before dispatch so that the processQueue call at the end can
        // acquire it again.
        accessSemaphore.release();
        // A request that needed retries leaves the full count to the next one.
        retryCount = 0;

        // valueOf throws IllegalArgumentException for a name that is not an ApiMethod constant; a
        // valid constant not listed below is skipped without a callback.
        ApiMethod callBy = ApiMethod.valueOf(method);

        if (DebugFlags.enabled) Log.d(logTag, "Calling success method for " + callBy);

        // TutorByID is the only method that also receives currentData, the stored request data of
        // the row just answered.
        if (callBy.equals(ApiMethod.ContentAppByUUID)) pelvarioClient.onContentAppResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.PlayerByUUID)) pelvarioClient.onPlayerResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.TutorByID)) pelvarioClient.onTutorResponse(statusCode, response, currentData);
        else if (callBy.equals(ApiMethod.Logout)) pelvarioClient.onLogoutResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.RefreshPlayers)) pelvarioClient.onPlayerListResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.CreateGameplay)) pelvarioClient.onGameplayCreated(statusCode, response);
        else if (callBy.equals(ApiMethod.Login)) pelvarioClient.onLoginResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.NewAnonymousPlayer)) pelvarioClient.onAnonymousPlayerResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.NewPlayer)) pelvarioClient.onNewPlayerResponse(statusCode, response);
        else if (callBy.equals(ApiMethod.CloseGameplay)) pelvarioClient.onGameplayClosed(statusCode, response);
        else if (callBy.equals(ApiMethod.SendEbookRawdata)) pelvarioClient.onEbookRawDataSent(statusCode, response);
        else if (callBy.equals(ApiMethod.SendGameRawdata)) pelvarioClient.onGameRawDataSent(statusCode, response);
        else if (callBy.equals(ApiMethod.SendVideoRawdata)) pelvarioClient.onVideoRawDataSent(statusCode, response);

        // Chaining here drains the queue one row after another without waiting 15 s between rows.
        if (queueRunning) processQueue();
    }

    /**
     * Callers have already deleted the row and reset retryCount before this runs.
     */
    private void onFailure(String method, Throwable error, JSONObject response) {

        accessSemaphore.release();

        ApiMethod callBy = ApiMethod.valueOf(method);

        if (DebugFlags.enabled) Log.d(logTag, "Calling failure method for " + callBy);

        if (callBy.equals(ApiMethod.ContentAppByUUID)) pelvarioClient.onContentAppError(error, response);
        else if (callBy.equals(ApiMethod.PlayerByUUID)) pelvarioClient.onPlayerError(error, response);
        else if (callBy.equals(ApiMethod.TutorByID)) pelvarioClient.onTutorError(error, response, currentData);
        else if (callBy.equals(ApiMethod.Logout)) pelvarioClient.onLogoutError(error, response);
        else if (callBy.equals(ApiMethod.RefreshPlayers)) pelvarioClient.onPlayerListError(error, response);
        else if (callBy.equals(ApiMethod.CreateGameplay)) pelvarioClient.onGameplayCreateError(error, response);
        else if (callBy.equals(ApiMethod.Login)) pelvarioClient.onLoginError(error, response);
        else if (callBy.equals(ApiMethod.NewAnonymousPlayer)) pelvarioClient.onAnonymousPlayerError(error, response);
        else if (callBy.equals(ApiMethod.NewPlayer)) pelvarioClient.onNewPlayerError(error, response);
        else if (callBy.equals(ApiMethod.CloseGameplay)) pelvarioClient.onGameplayCloseError(error, response);
        else if (callBy.equals(ApiMethod.SendEbookRawdata)) pelvarioClient.onEbookRawDataError(error, response);
        else if (callBy.equals(ApiMethod.SendGameRawdata)) pelvarioClient.onGameRawDataError(error, response);
        else if (callBy.equals(ApiMethod.SendVideoRawdata)) pelvarioClient.onVideoRawDataError(error, response);

        if (queueRunning) processQueue();
    }

    /**
     * Used when the error arrives without a response body; it passes null as the response.
     */
    private void onFailure(String method, Throwable error) {
        onFailure(method, error, null);
    }

}
