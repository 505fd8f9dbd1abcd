/*
 * Main book menu that dims and deactivates entries for features the ebook config turns off. On
 * entry it looks up the read-for-me, read-by-myself, autoplay and games children by name. It then
 * checks autoplay, read-by-myself and games against their config flags. Read-for-me is never
 * disabled.
 */
package com.gi.touchybooksmotor.games.menu;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.config.EbookConfig;

import java.util.HashMap;

public class MainMenu extends SceneActor {
    
    private Actor readForMe;
    private Actor readByMyself;
    private Actor autoplay;
    private Actor games;
    
    private static final String TBM_SCENE_BOOK_MENU_ACTOR_READ_FOR_ME = "read_for_me";
    private static final String TBM_SCENE_BOOK_MENU_ACTOR_READ_BY_MYSELF = "read_by_myself";
    private static final String TBM_SCENE_BOOK_MENU_ACTOR_AUTOPLAY = "autoplay";
    private static final String TBM_SCENE_BOOK_MENU_ACTOR_GAMES = "games";
    
    private static final String HAS_AUTOPLAY = "hasAutoplay";    
    private static final String HAS_READ_BY_MYSELF = "hasReadByMyself";
    private static final String HAS_GAMES = "hasGames";
    
    public MainMenu(String aName, HashMap<String, Object> aSceneInfo) {
        super(aName, aSceneInfo);
        ignoresAutoplay = true;
    }
    
    
    @Override
    public void prepareForExit() {
        
        // Child references are cleared on exit and looked up again on every onEnter.
        readForMe = null;
        readByMyself = null;
        autoplay = null;
        games = null;
                
        super.prepareForExit();
    }
    
    @Override
    public void onEnter() {
        
        // The parent's onEnter runs before the children are looked up, unlike the scroll menus,
        // which call it last.
        super.onEnter();
        
        //Extract components
        
        readForMe = childByName(TBM_SCENE_BOOK_MENU_ACTOR_READ_FOR_ME);
        readByMyself = childByName(TBM_SCENE_BOOK_MENU_ACTOR_READ_BY_MYSELF);
        autoplay = childByName(TBM_SCENE_BOOK_MENU_ACTOR_AUTOPLAY);
        games = childByName(TBM_SCENE_BOOK_MENU_ACTOR_GAMES);
        
        //Disable if necessary
        
        String[] lFeatures = {HAS_AUTOPLAY, HAS_READ_BY_MYSELF, HAS_GAMES};
        // Parallel to lFeatures: index i of both arrays describes the same entry, so both must
        // keep the same order and length.
        Actor[] lComponents = {autoplay, readByMyself, games};
        
        Integer lCount = lFeatures.length;
        
        EbookConfig lConfig = EbookConfig.getInstance();
        
        for ( Integer i = 0; i < lCount; i++ ) {
            
            String lFeature = lFeatures[i];
            Actor lComponent = lComponents[i];
            
            // A feature whose child is absent from the scene is skipped.
            if ( lComponent != null ) {
            
                if ( ( lFeature.equalsIgnoreCase(HAS_AUTOPLAY) && !lConfig.getAutoplayEnabled() ) || ( lFeature.equalsIgnoreCase(HAS_READ_BY_MYSELF) && !lConfig.getReadByMyselfEnabled() ) || ( lFeature.equalsIgnoreCase(HAS_GAMES) && !lConfig.getGamesEnabled()) ){
                    // In cocos2d's 0–255 opacity range, 125 dims the entry to about half, and
                    // deactivating it stops it reacting to touches.
                    lComponent.getNode().setOpacity(125.0F);
                    lComponent.setActive(false);
                }
            }
        }
    }
    
}
