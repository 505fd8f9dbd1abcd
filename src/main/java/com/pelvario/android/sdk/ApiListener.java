/*
 * Base class for receiving SDK results. Each operation has a success method and a failure method,
 * and every failure method receives a String result. All bodies are empty, so a subclass overrides
 * only the events it needs and ignores the rest.
 */
package com.pelvario.android.sdk;

import java.util.List;

/**
Can be extended to receive the results of the SDK operations. Each method does nothing by default.
*/
public class ApiListener {

    public void onContentAppSuccess() {}

    public void onContentAppFailure(String result) {}

    public void onPlayerSuccess() {}

    public void onPlayerFailure(String result) {}

    public void onTutorSuccess() {}

    public void onTutorFailure(String result) {}

    /**
     * Element lookups deliver data rather than a bare success: a single ContentItem here, and a
     * list in onElementsReceived.
     */
    public void onElementReceived(ContentItem element) {}

    public void onElementFailure(String result) {}

    public void onElementsReceived(List<ContentItem> elements) {}

    public void onElementsFailure(String result) {}

    public void onLoginSuccess() {}

    public void onLoginFailure(String result) {}

    public void onLogoutSuccess() {}

    public void onLogoutFailure(String result) {}

    public void onRefreshPlayersSuccess() {}

    public void onRefreshPlayersFailure(String result) {}

    public void onNewAnonymousPlayerSuccess() {}

    public void onNewAnonymousPlayerFailure(String result) {}

    public void onNewPlayerSuccess() {}

    public void onNewPlayerFailure(String result) {}

    public void onCreateGameplaySuccess() {}

    public void onCreateGameplayFailure(String result) {}

    public void onCloseGameplaySuccess() {}

    public void onCloseGameplayFailure(String result) {}

    public void onEbookRawdataSuccess() {}

    public void onEbookRawdataFailure(String result) {}

    public void onGameRawdataSuccess() {}

    public void onGameRawdataFailure(String result) {}

    public void onVideoRawdataSuccess() {}

    public void onVideoRawdataFailure(String result) {}

}
