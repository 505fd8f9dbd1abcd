/*
 * An instrument actor that reads a song from an SRT file, where each entry's text and index name a
 * note. From it, it builds an endlessly repeating demo sequence that animates each key at that
 * note's start time. runActionNamed switches between free, guided and play modes. Guided mode
 * walks step through noteIds and asks the matching NoteKey for a hint, and keys call
 * advanceStep(note) back when touched. Keys are collected from the children in onEnter, and
 * dispatchInput routes touches to them while remembering which key took the last one.
 */
package com.gi.touchybooksmotor.games.instrument;

import com.gi.touchybooksmotor.actions.GIActionRepeatForever;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.subtitle.SubtitleParser;
import com.gi.touchybooksmotor.subtitle.model.SrtEntry;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.facade.FacadeTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongInstrument extends Actor {

    /**
     * Free stops the song and hides hints, Guided hints one note at a time, and Play runs the
     * repeating song sequence.
     */
    public enum Mode {
        TBMInstrumentModeFree,
        TBMInstrumentModeGuided,
        TBMInstrumentModePlay
    }; 
    private List<NoteKey> keys;
    private Mode mode;
    private String song;
    private GIActionWrapper repeatAction;
    /**
     * Each id is the entry text plus the entry index, so text do and index 3 give do3. Ids must
     * match the part after the underscore in each NoteKey name.
     */
    private List<String> noteIds;
    /**
     * Index into noteIds of the hinted note. -1 means no note has been hinted yet, and the field
     * stays null if the song fails to load.
     */
    private Integer step;
    /**
     * The key that last finished a touch in dispatchInput. It is cleared when an input arrives in
     * state 5.
     */
    private Actor activeKey = null;

    public SongInstrument(String name_, HashMap<String, Object> parameters) {
        super(name_, parameters);
        this.touchable = true;

        keys = new ArrayList<NoteKey>();

        Object songParam = parameters.get("songMtx");
        assert songParam != null : "The instrument needs a song!";

        // songMtx is a resource name, resolved as a data file below. songDelay must be a numeric
        // string; it is parsed outside the try, so a bad value throws from the constructor.
        this.song = (String) parameters.get("songMtx");
        Object delayParam = parameters.get("songDelay");

        Float delay = 0F;
        if (delayParam != null) {
            delay = Float.parseFloat((String) parameters.get("songDelay"));
        }

        SubtitleParser parser = new SubtitleParser();

        String songFile = ResourceFacade.getInstance().getResourcePath(song, FacadeTypes.ResourceType.TBMFacadeResourceTypeData);

        try
        {
            List<SrtEntry> entries = parser.parseSrt(songFile);
            // Each note becomes a delay followed by a touch animation on its key
            List<Object> sequence = new ArrayList<Object>();
            noteIds = new ArrayList<String>();
            for (SrtEntry entry : entries)
            {
                HashMap<String, Object> delayAction, animation;
                noteIds.add(entry.getText() + String.format("%d", entry.getIndex()));

                // Start times are in milliseconds, delays in seconds. Gap example: with songDelay
                // 0.5 and starts 1500 and 2000, the delays are 1.0 and then 0.5.
                String delayString = String.format("%s", entry.getStartTime() / 1000f - delay);
                delayAction = new HashMap<String, Object>();
                delayAction.put("type", "CCDelayTime");
                delayAction.put("duration", delayString);
                // delay now holds this note's start in seconds, so the next delay measures only
                // the gap.
                delay = entry.getStartTime() / 1000f;

                List<Object> animArgs = new ArrayList<Object>();
                // The target is the child named {instrument}_{text}{index}, the same naming that
                // NoteKey splits to get its note.
                animArgs.add(this.getName() + String.format("_%s%d", entry.getText(), entry.getIndex()));
                animArgs.add("touch");

                animation = new HashMap<String, Object>();
                animation.put("type", "CCAnimateActor");
                animation.put("parameters", animArgs);

                sequence.add(delayAction);
                sequence.add(animation);
            }

            // After the last note, the sequence waits two seconds and sends songEnd to this
            // instrument.
            HashMap<String, Object> delayAction = new HashMap<String, Object>();
            delayAction.put("type", "CCDelayTime");
            delayAction.put("duration", "2f");

            List<Object> animArgs = new ArrayList<Object>();
            animArgs.add(this.getName());
            animArgs.add("songEnd");

            HashMap<String, Object> animation = new HashMap<String, Object>();
            animation.put("type", "CCAnimateActor");
            animation.put("parameters", animArgs);

            sequence.add(delayAction);
            sequence.add(animation);

            HashMap<String, Object> sequenceAction = new HashMap<String, Object>();
            sequenceAction.put("type", "CCSequence");
            sequenceAction.put("parameters", sequence);

            List<Object> repeats = new ArrayList<Object>();
            repeats.add(sequenceAction);
            repeats.add("parameters");

            HashMap<String, Object> repeatDict = new HashMap<String, Object>();
            repeatDict.put("type", "CCRepeatForever");
            repeatDict.put("parameters", repeats);

            // The whole song is wrapped in one action so that the mode changes can start and stop
            // it with runAction and stopAction.
            repeatAction = new GIActionRepeatForever("Repeat", repeatDict, this);
            step = -1;
        }
        catch (NumberFormatException e)
        {
            // If parseSrt throws, only the stack trace is printed, and repeatAction, noteIds and
            // step stay null.
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnter() {

        for (Actor actor : children) {
            if (actor instanceof NoteKey) {
                // Only direct children that are NoteKey become keys, in child order, which
                // dispatchInput walks backwards.
                keys.add((NoteKey) actor);
            }
        }

        super.onEnter();
    }

    @Override
    public void runActionNamed(String action) {

        // freeMode is handled even when the instrument is already free: the song stops and every
        // hint is hidden.
        if (action.equalsIgnoreCase("freeMode")) {
            this.mode = Mode.TBMInstrumentModeFree;
            this.node.stopAction(repeatAction);
            for (NoteKey key : keys) {
                key.hideHighlight();
            }
        }
        else if (action.equalsIgnoreCase("guidedMode") && mode != Mode.TBMInstrumentModeGuided) {
            // The mode guard keeps a repeated guidedMode from restarting the song. Entering the
            // mode sets step to -1, and advanceStep then moves it to 0 and hints the first note.
            this.mode = Mode.TBMInstrumentModeGuided;
            this.node.stopAction(repeatAction);

            for (NoteKey key : keys) {
                key.hideHighlight();
            }

            this.step = -1;
            this.advanceStep();
        }
        else if (action.equalsIgnoreCase("playMode") && mode != Mode.TBMInstrumentModePlay) {
            // step is left as it is here; guided mode resets it the next time it is entered.
            this.mode = Mode.TBMInstrumentModePlay;

            for (NoteKey key : keys) {
                key.hideHighlight();
            }

            runAction(repeatAction);
        }
        else if (action.equalsIgnoreCase("songEnd")) {
            // songEnd comes from the last animation of the song sequence and runs repeatAction
            // again.
            this.runAction(repeatAction);
        }
        else {
            super.runActionNamed(action);
        }
    }

    @Override
    public void dispatchInput(TrackedInput touchState) {
        // State 5 clears the remembered key before any key is tried.
        if (touchState.getState() == 5)
        {
            activeKey = null;
        }
        // Keys are tried from the last one to the first, and the first key that finishes the input
        // ends the loop.
        for (Integer i = keys.size() - 1; i >= 0; i--)
        {
            Actor key = keys.get(i);

            // This is true only when the active key's name contains # and the last point is still
            // inside its node. In that case the real input is passed through unchanged.
            Boolean isCurrentAction = activeKey != null && activeKey.getName().contains("#") && activeKey.getNode().containsPoint(touchState.getLastPoint());

            // For state 4 on a key other than the active one, the key gets a new input in state 3
            // that carries only the last point. The real input is therefore not marked finished by
            // this key.
            if (touchState.getState() == 4 && activeKey != key && !isCurrentAction)
            {
                TrackedInput shallowTT = new TrackedInput();
                shallowTT.setState(3);
                shallowTT.addPoint(touchState.getLastPoint());
                key.onInputReceived(shallowTT);
                if (shallowTT.isFinished())
                {
                    activeKey = key;
                    return;
                }
            }
            else
            {
                // Otherwise the key sees the real input. When a key finishes it, the loop stops,
                // and that key becomes active only if the state is 3.
                key.onInputReceived(touchState);
                if (touchState.isFinished())
                {
                    if (touchState.getState() == 3)
                    {
                        activeKey = key;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Called when a key is played: in guided mode, the right key moves the song on.
     */
    public void advanceStep(String note)
    {
        // mode is checked first, so noteIds.get(step) runs only in guided mode, where step is at
        // least 0. Notes are compared ignoring case.
        if (mode == Mode.TBMInstrumentModeGuided && noteIds.get(step).equalsIgnoreCase(note))
        {
            this.advanceStep();
        }
    }

    public void advanceStep()
    {
        // previousStep is the note hinted before this call. From -1 it wraps to the last id: with
        // three ids, previous is 2 and step becomes 0.
        Integer previousStep = step == -1 ? noteIds.size()-1 : step;
        step++;
        // Past the last note, the guided song loops back to the first.
        if (step >= noteIds.size())
        {
            step = 0;
        }

        String stepId = noteIds.get(step);
        for (NoteKey key : keys)
        {
            if (key.getNote().equalsIgnoreCase(stepId))
            {
                // Every key with this note gets the hint. repeat is true when the id matches the
                // previous one, as in a one-note song where both are index 0, and then the key
                // blinks instead of guiding.
                key.showHint(stepId.equalsIgnoreCase(noteIds.get(previousStep)));
            }
        }
    }
}
