/*
 * A touchable instrument key whose note comes from its own name: a key named piano_do1 has note
 * do1 and looks for a child named highlight_do1. On entering, that highlight child gets a touch
 * action that plays its stored touch animation and then calls advanceStep with the note on the
 * parent instrument. The parent drives the same highlight through showHint and hideHighlight.
 */
package com.gi.touchybooksmotor.games.instrument;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoteKey extends Actor {

    private String note;
    private String highlightName;
        
    public NoteKey(String name_, HashMap<String, Object> parameters) {
        super(name_, parameters);    
        this.touchable = true;
        // Exactly one underscore is expected. With assertions disabled, a name without one throws
        // ArrayIndexOutOfBoundsException on the next line, and any parts after the second are
        // ignored.
        String[] nameComponents = name_.split("_");
        assert nameComponents.length == 2 : "The name of the key must be {instrument_name}_{note}";
        
        this.note = nameComponents[1];
        this.highlightName = String.format("%s_%s", "highlight", this.note);
    }

    @Override
    public void onEnter() {

        SceneLoader sceneLoader = SceneLoader.getInstance();

        for (Actor actor : children) {
            if (actor.getName().equalsIgnoreCase(highlightName)) {
                sceneLoader.addActionsFromSprites("touch", this.scene, actor);

                // Only the first stored touch action is kept. If none was loaded, action stays
                // null and is passed to the sequence as is.
                GIActionWrapper[] actions = (GIActionWrapper[]) actor.getActions().get("touch");
                GIActionWrapper action = null;
                if (actions != null) {
                    action = actions[0];
                }

                HashMap<String, Object> callDict = new HashMap<String, Object>();
                callDict.put("type", "CCCallFunc");
                List<Object> callArgs = new ArrayList<Object>();
                callArgs.add(parent.getName());
                // The instrument advances its guided song when this key's note is the next one.
                callArgs.add("advanceStep");
                callArgs.add(note);
                callDict.put("parameters", callArgs);
                GIActionWrapper callAction = ActionFactory.getInstance().createAction(null, callDict, actor);

                GIActionSequence sequenceAction = new GIActionSequence("labelSequence", actor, action, callAction);

                // The sequence is registered under "touch", so when the key forwards touch to its
                // children, the highlight plays and then reports the note.
                actor.addActions(new GIActionWrapper[] {sequenceAction}, "touch");
            }
        }
    }

    @Override
    public void runActionNamed(String actions) {
        // A touch on the key is forwarded to every child, highlight included, before the key's own
        // touch action runs through super.
        if (actions.equalsIgnoreCase("touch")) {
            for (Actor actor : children) {
                actor.runActionNamed("touch");
            }
        }

        super.runActionNamed(actions);
    }

    public void showHint(Boolean repeat) {
        for (Actor actor : children) {
            if (actor.getName().equalsIgnoreCase(highlightName)) {
                // repeat is true when the hinted note is the same as the previous step's. In that
                // case the highlight plays blink instead of guide.
                if (repeat) {
                    actor.runActionNamed("blink");
                }
                else {
                    actor.runActionNamed("guide");
                }
            }
        }
    }

    public void hideHighlight() {
        for (Actor actor : children) {
            if (actor.getName().equalsIgnoreCase(highlightName)) {
                // Only the opacity changes; the highlight node stays among the children.
                actor.getNode().setOpacity2(0.0f);
            }
        }
    }

    public String getNote() {
        return note;
    }
}
