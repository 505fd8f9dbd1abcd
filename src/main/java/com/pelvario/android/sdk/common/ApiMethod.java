package com.pelvario.android.sdk.common;

/**
 * The API call a queued request belongs to. RequestQueue stores it by name with each request and
 * reads it back with valueOf to pick the SessionManager handler for the reply.
 */
public enum ApiMethod {
	/**
	 * Names are stored in the queue database, so renaming or removing a constant makes valueOf
	 * fail for rows already saved.
	 */
	ContentAppByUUID,
	PlayerByUUID,
	TutorByID,
	Logout,
	RefreshPlayers,
	CreateGameplay,
	Login,
	NewAnonymousPlayer,
	NewPlayer,
	CloseGameplay,
	SendEbookRawdata,
	SendGameRawdata,
	SendVideoRawdata
}
