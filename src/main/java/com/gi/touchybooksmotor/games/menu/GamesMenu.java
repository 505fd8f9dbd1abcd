/*
 * Builds a horizontally scrolling row of game icons, one per configured game type, when the menu
 * scene is entered. Each icon comes from a shared template with the game id appended to its image.
 * The icons are laid side by side in games_scroll, and each gets a touch action that plays the
 * template's touch animation, if any, then pushes the scene menu__games__<id>. The scroll bounds
 * are then set from icon width and count, the ebook name label is filled, and per-frame updates
 * run until prepareForExit unschedules them.
 */
package com.gi.touchybooksmotor.games.menu;

import com.gi.touchybooksmotor.actions.GIActionPushScene;
import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.actors.ScrollActor;
import com.gi.touchybooksmotor.actors.TextLabelActor;
import com.gi.touchybooksmotor.builder.ActorFactory;
import com.gi.touchybooksmotor.config.EbookConfig;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class GamesMenu extends SceneActor {
    
    private ScrollActor gamesScroll;
    private Actor leftIndicator;
    private Actor rightIndicator;
    
    /**
     * Read from the shared config when the menu is built; the set's iteration order decides the
     * left-to-right order of the icons.
     */
    private Set<String> gameIds = EbookConfig.getInstance().getGameTypes();
    private HashMap<String, Object> iconTemplate;
    
    /**
     * Gap between icons as a fraction of the scene width; at zero the icons sit edge to edge.
     */
    private static final Float spacingRatio = 0.f;
    
    private Boolean pendingInit;
    
    private Boolean locked;
    
    public GamesMenu(String aName, HashMap<String, Object> aSceneInfo) {
        super(aName, aSceneInfo);
        
        iconTemplate = (HashMap<String, Object>)aSceneInfo.get("gameIconTemplate");
        
        locked = false;
        pendingInit = false;
        ignoresAutoplay = true;
    }
    
    
    @Override
    public void prepareForExit() {
        CCScheduler.sharedScheduler().unscheduleUpdate(this);        
        super.prepareForExit();
    }
    
    @Override
    public void onEnter() {
        
        gamesScroll = (ScrollActor)childByName("games_scroll");
        
        leftIndicator = childByName("modes_scroll_left_indicator");
        
        rightIndicator = childByName("modes_scroll_right_indicator");
        
        Float lSpacing = node.getContentSize().width * GamesMenu.spacingRatio;
        
        Integer lModeCount = 0;
        
        CGSize lIconSize = null;
        
        for( String lGameId: gameIds ) {
            String lIconName = String.format("gameIcon_%s", lGameId);
            
            // Each icon gets its own copy, so changing the image key does not alter the shared
            // template used for the next icon.
            HashMap<String, Object> lTemplate = new HashMap<String, Object>(iconTemplate);
            
            lTemplate.put("image", (String)iconTemplate.get("image") + lGameId);
            
            Actor lIcon = (Actor)ActorFactory.getInstance().createActor(lIconName, lTemplate);
            
            lIconSize = lIcon.getNode().getBoundingBox().size;
            
            lIcon.setActive(true);
            lIcon.getNode().setVisible(true);            
            // Icon n sits at x = n × (width + spacing); with 100-wide icons and no spacing, the
            // third icon (n = 2) lands at 200.
            lIcon.getNode().setPosition(CGPoint.make(lIconSize.width * lModeCount + lSpacing * lModeCount, 0));
            
            gamesScroll.addChild(lIcon);
            
            SceneLoader.getInstance().addAllActions((HashMap<String, Object>)iconTemplate.get("animations"), lIcon);
            
            // Only the first template touch action is kept, and it runs before the scene launch in
            // the sequence registered under "touch" below.
            GIActionWrapper[] lTouchActions = (GIActionWrapper[])((GIActionWrapper[])lIcon.getActions().get("touch"));
            GIActionWrapper lActionWrapper = null;
            
            if ( lTouchActions != null ) {
                lActionWrapper = lTouchActions[0];
            }
            
            // For a game id "x" this names the scene "menu__games__x", which is passed as the
            // single push parameter; ModesMenu takes the part after the last underscore as its
            // mode name.
            String lGameName = String.format("menu__games__%s", lGameId);
            
            HashMap<String, Object> lActionInfo = new HashMap<String, Object>();
            List<String> lEmptyResult = new ArrayList<String>();
            lEmptyResult.add(lGameName);
            lActionInfo.put("parameters", lEmptyResult);
            
            GIActionPushScene lLaunchAction = new GIActionPushScene("push_game", lActionInfo, lIcon);
            
            lIcon.addActions(new GIActionWrapper[] {
                (lActionWrapper != null)?
                new GIActionSequence("touch", this, lActionWrapper, lLaunchAction):
                lLaunchAction
            }, "touch");
            
            lModeCount++;
        }
        
        // The width is negative so the scroll can travel left across the span from the first to
        // the last icon plus spacing; 4 icons of width 100 give -300. lIconSize is set only inside
        // the loop, so at least one game type is required.
        CGRect lScrollArea = CGRect.make(gamesScroll.getNode().getPosition().x, gamesScroll.getNode().getPosition().y, -(lIconSize.width * (gameIds.size() - 1) + lSpacing * gameIds.size()), 2);
        gamesScroll.setScrollArea(lScrollArea);
        
        gamesScroll.setContentSize(CGSize.make(lIconSize.width,0));
        // The scroll area above is computed from the position before this one-icon-width shift to
        // the left.
        gamesScroll.getNode().setPosition(CGPoint.make(gamesScroll.getNode().getPosition().x - lIconSize.width,gamesScroll.getNode().getPosition().y));
        
        TextLabelActor lNameLabel = (TextLabelActor)childByName("ebookName");
        
        if ( lNameLabel != null ) {
            lNameLabel.setText(EbookConfig.getInstance().getEbookName());
        }
        
        super.onEnter();
        
        // Paired with the unscheduleUpdate in prepareForExit, so the update callback runs only
        // while the menu is on screen.
        CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
    }
    
}
