/*
 * Package-private state for one gameplay, keyed by the id passed to the constructor: counters,
 * JSON objects and arrays, and two integer id lists. The constructor creates every container
 * empty, so code that fills them can append without null checks. Level, progress, start time and
 * the step, hit and miss counters all begin at zero.
 */
package com.pelvario.android.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GameplayData {

    int level = 0;
    int progress = 0;
    long startTime = 0;
    String gameplayId;
    int stepCount;
    int hitCount;
    int missCount;
    JSONObject playerInfo;
    JSONObject tutorInfo;
    JSONObject settings;
    JSONObject session;
    JSONArray elementsJson;
    JSONArray soundsJson;
    JSONArray animationsJson;
    JSONArray targetsJson;
    JSONArray evaluatesJson;
    JSONArray tapsJson;
    JSONArray draggingJson;
    JSONArray maxPositionsJson;
    JSONArray errorsJson;
    List<Integer> elementIds;
    List<Integer> soundIds;

    GameplayData(String id) {
        gameplayId = id;
        stepCount = 0;
        hitCount = 0;
        missCount = 0;
        playerInfo = new JSONObject();
        tutorInfo = new JSONObject();
        settings = new JSONObject();
        session = new JSONObject();
        elementsJson = new JSONArray();
        soundsJson = new JSONArray();
        animationsJson = new JSONArray();
        targetsJson = new JSONArray();
        evaluatesJson = new JSONArray();
        tapsJson = new JSONArray();
        draggingJson = new JSONArray();
        maxPositionsJson = new JSONArray();
        errorsJson = new JSONArray();
        elementIds = new ArrayList<>();
        soundIds = new ArrayList<>();
    }

    int getLevel() {return level;}

    void setLevel(int level) {this.level = level;}

    int getProgress() {return progress;}

    /**
     * Stores any int as given; no range is checked here.
     */
    void setProgress(int i) {this.progress = i;}

}
