/*
 * Builds a horizontal scroll of screenshots, one per game mode, for the game named by the last
 * underscore-separated part of the scene name. Each screenshot comes from a shared template with
 * the mode name appended to its image and is placed side by side in modes_scroll. Its touch action
 * runs the template's first touch animation, if any, and then pushes the scene named by the mode.
 * Scroll bounds come from screenshot width and count, the ebook name label is filled, and
 * per-frame updates run from entry until prepareForExit.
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

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ModesMenu extends SceneActor {
    
    private ScrollActor modesScroll;
    private Actor leftIndicator;
    private Actor rightIndicator;
    
    private String modeName;
    private List<String> modes;
    private HashMap<String, Object> screenshotTemplate;
    
    private static final Float spacingRatio = 0.f;
    
    private Boolean pendingInit;
    
    private Boolean locked;
    
    public ModesMenu(String aName, HashMap<String, Object> aSceneInfo) {
        super(aName, aSceneInfo);
        
        String[] lComponents = aName.split("_");
        
        // Splitting "menu__games__x" on "_" gives menu, "", games, "", x, so the mode name is "x",
        // matching the scenes GamesMenu pushes.
        modeName = lComponents[lComponents.length - 1];
        
        // The mode list is fixed at construction; onEnter needs at least one mode because the
        // screenshot size is set only inside its loop.
        modes = EbookConfig.getInstance().getGamesOf(modeName);
        
        screenshotTemplate = (HashMap<String, Object>)aSceneInfo.get("gameModeTemplate");        
        
        pendingInit = false;
        
        locked = false;
        ignoresAutoplay = true;
    }
    
    @Override
    public void prepareForExit() {
        CCScheduler.sharedScheduler().unscheduleUpdate(this);
        
        super.prepareForExit();
    }
    
    @Override
    public void onEnter() {
        
        modesScroll = (ScrollActor)childByName("modes_scroll");
        
        leftIndicator = childByName("modes_scroll_left_indicator");
        
        rightIndicator = childByName("modes_scroll_right_indicator");
        
        Float lSpacing = node.getContentSize().width * ModesMenu.spacingRatio;
        
        Integer lModeCount = 0;
        
        CGSize lScreenshotSize = null;
        
        for( String lModeName: modes ) {
            String lScreenshotName = String.format("game_screenshot_%s", lModeName);
            
            HashMap<String, Object> lTemplate = new HashMap<String, Object>(screenshotTemplate);
            
            // The image base is read from the copy, which still holds the template value at this
            // point.
            lTemplate.put("image", (String)lTemplate.get("image") + lModeName);
            
            Actor lScreenshot = (Actor)ActorFactory.getInstance().createActor(lScreenshotName, lTemplate);
            
            lScreenshotSize = lScreenshot.getNode().getBoundingBox().size;
            
            lScreenshot.setActive(true);
            lScreenshot.getNode().setVisible(true);            
            // Same layout as the game icons: with 300-wide screenshots and no spacing, the second
            // one (count 1) sits at x = 300.
            lScreenshot.getNode().setPosition(CGPoint.make(lScreenshotSize.width * lModeCount + lSpacing * lModeCount, 0));
            
            modesScroll.addChild(lScreenshot);
            
            SceneLoader.getInstance().addAllActions((HashMap<String, Object>)screenshotTemplate.get("animations"), lScreenshot);
            
            GIActionWrapper[] lTouchActions = (GIActionWrapper[])((GIActionWrapper[])lScreenshot.getActions().get("touch"));
            GIActionWrapper lActionWrapper = null;
            
            if ( lTouchActions != null ) {
                lActionWrapper = lTouchActions[0];
            }
            
            HashMap<String, Object> lActionInfo = new HashMap<String, Object>();
            List<String> lEmptyResult = new ArrayList<String>();
            lEmptyResult.add("push_game");
            
            ArrayList<String> lParams = new ArrayList<String>();
            lParams.add(lModeName);
            
            // The mode name itself is the scene pushed on touch; mode "m" pushes the scene named
            // "m".
            lActionInfo.put("parameters", lParams);
            
            GIActionPushScene lLaunchAction = new GIActionPushScene("push_game", lActionInfo, lScreenshot);
            
            lScreenshot.addActions(new GIActionWrapper[] {
                (lActionWrapper != null)?
                new GIActionSequence("touch", this, lActionWrapper, lLaunchAction):
                lLaunchAction
            }, "touch");
            
            lModeCount++;
        }
        
        // A negative span as in GamesMenu: 3 screenshots of width 300 with no spacing give -600.
        CGRect lScrollArea = CGRect.make(modesScroll.getNode().getPosition().x, modesScroll.getNode().getPosition().y, -(lScreenshotSize.width * (modes.size() - 1) + lSpacing * modes.size()), 2);
        modesScroll.setScrollArea(lScrollArea);
        // The content width is half a screenshot here, whereas GamesMenu uses a full icon width
        // and shifts the node left instead.
        modesScroll.setContentSize(CGSize.make(lScreenshotSize.width/2,0));
        modesScroll.getNode().setPosition(CGPoint.make(modesScroll.getNode().getPosition().x,modesScroll.getNode().getPosition().y));
        
        TextLabelActor lNameLabel = (TextLabelActor)childByName("ebookName");
        
        if ( lNameLabel != null ) {
            lNameLabel.setText(EbookConfig.getInstance().getEbookName());
        }
        
        super.onEnter();
        
        // Matched by the unscheduleUpdate in prepareForExit, so updates stop when the scene
        // leaves.
        CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
    }
}
