/*
 * Maps actor dictionaries to Actor instances. createActor reads the dictionary's "actorType" and
 * optional "classPath" entries, actorTypeOf turns the type string into an ActorType constant, and
 * a switch calls the matching class's (name, data) constructor. When the type is unknown or a
 * class path is given, the overload createActor(custom, actorType, data) loads a class by name and
 * calls its (String, HashMap) constructor. Class paths are remembered per type name on the
 * instance, so they last on the shared singleton until clearInstance discards it.
 */
package com.gi.touchybooksmotor.builder;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BitmapLabelActor;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor;
import com.gi.touchybooksmotor.actors.CounterBitmapLabelActor;
import com.gi.touchybooksmotor.actors.CounterTextLabelActor;
import com.gi.touchybooksmotor.actors.HighlightTextureActor;
import com.gi.touchybooksmotor.actors.ImageButtonActor;
import com.gi.touchybooksmotor.actors.ParticleActor;
import com.gi.touchybooksmotor.actors.ScrollActor;
import com.gi.touchybooksmotor.actors.SpriteSheetActor;
import com.gi.touchybooksmotor.actors.TextLabelActor;
import com.gi.touchybooksmotor.actors.TBMActorSubtitle;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.games.drawing.BrushActor;
import com.gi.touchybooksmotor.games.drawing.ColorActor;
import com.gi.touchybooksmotor.games.drawing.DrawingModeActor;
import com.gi.touchybooksmotor.games.drawing.ScaledBrushActor;
import com.gi.touchybooksmotor.games.base.DialogActor;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.games.memory.MemoryCard;
import com.gi.touchybooksmotor.games.instrument.NoteKey;
import com.gi.touchybooksmotor.games.instrument.SongInstrument;
import com.gi.touchybooksmotor.games.pairs.PairCard;
import com.gi.touchybooksmotor.games.puzzle.DraggablePiece;
import com.gi.touchybooksmotor.games.puzzle.MirrorPiece;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Builds actors from scene dictionaries. Built-in types are chosen through ActorType. Any other
 * type goes to the registered managers.ActorFactory listeners, then to reflection by class name.
 */
public class ActorFactory implements com.gi.touchybooksmotor.managers.ActorFactory{
	
	private static ActorFactory instance = null;
	/**
	 * Maps a type name to a fully qualified class name and is filled whenever a dictionary carries
	 * "classPath"; a later entry for the same name overwrites the earlier one. Because the
	 * reflective overload reads it, a type registered once still resolves to its class in later
	 * dictionaries that omit classPath, as long as the name is not one actorTypeOf recognises.
	 */
	private HashMap<String, String> classPaths = new HashMap<String, String>();
	
	/**
	 * Factory class, para crear actores
	 */
	public static ActorFactory getInstance(){
		if(instance == null){
			instance = new ActorFactory();
		}
		return instance;
	}
	
	/**
	 * Public, so a caller can also build a separate factory with its own classPaths map.
	 */
	public ActorFactory(){
		
	}
	
	/**
	 * The actorType parameter becomes the first constructor argument of every actor built here,
	 * while the class is chosen by data's "actorType" entry; data must be non-null.
	 */
	public Actor createActor(String actorType, HashMap<String, Object> data){
		
		Actor retval = null;
		
		String actorName = (String) data.get("actorType");
		String classPath = (String) data.get("classPath");
		ActorType code;
		
		if(classPath == null){
			code = actorTypeOf(actorName);
		}
		else{
			// A class path always wins over the built-in mapping, even for a name actorTypeOf
			// would recognise: the code is forced to Unknow, and the path is registered for the
			// reflective overload.
			code = ActorType.TBMActorFactoryActorTypeUnknow;
			classPaths.put(actorName, classPath);
		}
		
		switch(code) {
		case TBMActorFactoryActorTypeActor:
			retval = new Actor(actorType, data);
			break;
		case TBMActorFactoryActorTypeMenuButton:
			retval = new ImageButtonActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeSpriteSheet:
			retval = new SpriteSheetActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeParticle:
			retval = new ParticleActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeTextLabel:
			retval = new TextLabelActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeCounterText:
			retval = new CounterTextLabelActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeCounterBitMap:
			retval = new CounterBitmapLabelActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeSubtitle:
			retval = new TBMActorSubtitle(actorType, data);
			break;
		case TBMActorFactoryActorTypeBitMapLabel:
			retval = new BitmapLabelActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeScroll:
			retval = new ScrollActor(actorType, data);
			break;
		// Some constants build classes named differently: ScrollButton gives
		// HighlightTextureActor, Game gives ResultActor, GameDifferencesDifference gives
		// MemoryCard, and GameMatchPair and GamePairsCard give the PairCard classes of the pairs
		// and pairs2 packages.
		case TBMActorFactoryActorTypeScrollButton:
			retval = new HighlightTextureActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeCanvas:
			retval = new CanvasDrawingActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGame:
			retval = new ResultActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameWinDialog:
			retval = new DialogActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameColoringBrush:
			retval = new BrushActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameColoringBrushScale:
			retval = new ScaledBrushActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameColoringColor:
			retval = new ColorActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameColoringDrawingMode:
			retval = new DrawingModeActor(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameDifferencesDifference:
			retval = new MemoryCard(actorType, data);
			break;
		case TBMActorFactoryActorTypeInstrumentActor:
			retval = new SongInstrument(actorType, data);
			break;
		case TBMActorFactoryActorTypeKeyActor:
			retval = new NoteKey(actorType, data);
			break;
		case TBMActorFactoryActorTypeGameMatchPair:
			retval = new PairCard(actorType, data);
			break;
		case TBMActorFactoryActorTypeGamePairsCard:
			retval = new com.gi.touchybooksmotor.games.pairs2.PairCard(actorType, data);
			break;
		case TBMActorFactoryActorTypeGamePuzzlePiece:
			retval = new DraggablePiece(actorType, data);
			break;
		case TBMActorFactoryActorTypeGamePuzzlePieceClassic:
			retval = new MirrorPiece(actorType, data);
			break;
		case TBMActorFactoryActorTypeUnknow:
			retval = null;
			// Registered factories are asked in list order, and the first non-null result is used;
			// a factory returning null passes the request on to the next one.
			for(com.gi.touchybooksmotor.managers.ActorFactory af : ResourceFacade.listeners){
				retval = af.createActor(actorName, actorType, data);
				if(retval != null)
					break;
			}
			if(retval == null){
				// When no listener builds it, reflection is tried, keyed by the type name from
				// data.
				retval = this.createActor(actorName, actorType, data);
			}
			break;
		default:
			break;
		}
		return retval;
	}

	@Override
	public Actor createActor(String custom, String actorType, HashMap<String, Object> data){
		
		Class<?> clazz;
		
		try{
			String className = classPaths.get(custom); //custom = tipo del actor o nombre de clase, actorType = nombre del actor, data = diccionario
			if(className != null){
				clazz = Class.forName(className);
			}
			else{
				clazz = Class.forName(custom);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			clazz = null;
		}
		
		if(clazz == null){
			return new Actor(actorType, data);
		}
		else{
			Constructor<?> constructor;
			HashMap<String, Object> dummy = new HashMap<String, Object>();
			// getConstructor matches exact parameter types, so the class needs a public
			// constructor declared as (String, HashMap). One declared with Map as its second
			// parameter is not found.
			Class<?>[] constParams = {String.class, dummy.getClass()};
			Object[] constArgs = {actorType, data};
			Actor retval = null;
			try{
				constructor = clazz.getConstructor(constParams);
				retval = (Actor) constructor.newInstance(constArgs);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			return retval;
		}
	}
	
	public enum ActorType{
		/**
		 * Result for every type string actorTypeOf does not recognise, and forced for any
		 * dictionary carrying a class path.
		 */
		TBMActorFactoryActorTypeUnknow,
		//dibujables
		TBMActorFactoryActorTypeActor,
		TBMActorFactoryActorTypeMenuButton,
		TBMActorFactoryActorTypeSpriteSheet,
		TBMActorFactoryActorTypeParticle,
		TBMActorFactoryActorTypeTextLabel,
		TBMActorFactoryActorTypeCounterText,
		TBMActorFactoryActorTypeCounterBitMap,
		TBMActorFactoryActorTypeSubtitle,
		TBMActorFactoryActorTypeBitMapLabel,
		TBMActorFactoryActorTypeScroll,
		TBMActorFactoryActorTypeScrollButton,
		TBMActorFactoryActorTypeCanvas,
		//actores de juegos
		TBMActorFactoryActorTypeGame,
		TBMActorFactoryActorTypeGameWinDialog,
		TBMActorFactoryActorTypeGameColoringBrush,
		TBMActorFactoryActorTypeGameColoringBrushScale,
		TBMActorFactoryActorTypeGameColoringColor,
		TBMActorFactoryActorTypeGameColoringDrawingMode,
		TBMActorFactoryActorTypeGameDifferencesDifference,
		TBMActorFactoryActorTypeInstrumentActor,
		TBMActorFactoryActorTypeKeyActor,
		TBMActorFactoryActorTypeGameMatchPair,
		TBMActorFactoryActorTypeGamePairsCard,
		TBMActorFactoryActorTypeGamePuzzlePiece,
		TBMActorFactoryActorTypeGamePuzzlePieceClassic
	}
	//metodo auxiliar de conversion
	public static ActorType actorTypeOf(String typeString){

		// The "CC" prefix test is case-sensitive, but the comparisons after it ignore case:
		// "CCSpriteSheet" and "tbmspritesheet" both give SpriteSheet, while "ccText" keeps its
		// prefix and stays Unknow.
		ActorType retval = ActorType.TBMActorFactoryActorTypeUnknow;
		
		//de CC a TBM
		if(typeString != null && typeString.startsWith("CC")){
			// replaceFirst takes a regular expression, but "CC" holds no special characters, and
			// the startsWith check guarantees the first match is the leading pair.
			typeString = typeString.replaceFirst("CC", "TBM");
		}
		
		// A null type, e.g. a dictionary without an "actorType" entry, gives a plain actor rather
		// than Unknow.
		if(typeString == null || typeString.equalsIgnoreCase("TBMActor")){
			retval = ActorType.TBMActorFactoryActorTypeActor;
		}
		else if(typeString.equalsIgnoreCase("TBMMenuButon")){
			retval = ActorType.TBMActorFactoryActorTypeMenuButton;
		}
		else if(typeString.equalsIgnoreCase("TBMSpriteSheet")){
			retval = ActorType.TBMActorFactoryActorTypeSpriteSheet;
		}
		else if(typeString.equalsIgnoreCase("TBMParticle")){
			retval = ActorType.TBMActorFactoryActorTypeParticle;
		}
		else if(typeString.equalsIgnoreCase("TBMText")){
			retval = ActorType.TBMActorFactoryActorTypeTextLabel;
		}
		else if(typeString.equalsIgnoreCase("TBMCounter")){
			retval = ActorType.TBMActorFactoryActorTypeCounterText;
		}
		else if(typeString.equalsIgnoreCase("TBMCounterBitMap")){
			retval = ActorType.TBMActorFactoryActorTypeCounterBitMap;
		}
		else if(typeString.equalsIgnoreCase("TBMSubtitle")){
			retval = ActorType.TBMActorFactoryActorTypeSubtitle;
		}
		else if(typeString.equalsIgnoreCase("TBMActorBitMapLabel")){
			retval = ActorType.TBMActorFactoryActorTypeBitMapLabel;
		}
		else if(typeString.equalsIgnoreCase("TBMActorScroll")){
			retval = ActorType.TBMActorFactoryActorTypeScroll;
		}
		else if(typeString.equalsIgnoreCase("TBMActorScrollButton")){
			retval = ActorType.TBMActorFactoryActorTypeScrollButton;
		}
		else if(typeString.equalsIgnoreCase("TBMActorCanvas")){
			retval = ActorType.TBMActorFactoryActorTypeCanvas;
		}
		
		else if(typeString.equalsIgnoreCase("TBMActorGame")){
			retval = ActorType.TBMActorFactoryActorTypeGame;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameWinDialog")){
			retval = ActorType.TBMActorFactoryActorTypeGameWinDialog;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameColoringBrush")){
			retval = ActorType.TBMActorFactoryActorTypeGameColoringBrush;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameColoringBrushScale")){
			retval = ActorType.TBMActorFactoryActorTypeGameColoringBrushScale;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameColoringColor")){
			retval = ActorType.TBMActorFactoryActorTypeGameColoringColor;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameColoringDrawingMode")){
			retval = ActorType.TBMActorFactoryActorTypeGameColoringDrawingMode;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameDifferencesDifference")){
			retval = ActorType.TBMActorFactoryActorTypeGameDifferencesDifference;
		}
		else if(typeString.equalsIgnoreCase("TBMInstrumentActor")){
			retval = ActorType.TBMActorFactoryActorTypeInstrumentActor;
		}
		else if(typeString.equalsIgnoreCase("TBMKeyActor")){
			retval = ActorType.TBMActorFactoryActorTypeKeyActor;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGameMatchPair")){
			retval = ActorType.TBMActorFactoryActorTypeGameMatchPair;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGamePairsCard")){
			retval = ActorType.TBMActorFactoryActorTypeGamePairsCard;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGamePuzzlePiece")){
			retval = ActorType.TBMActorFactoryActorTypeGamePuzzlePiece;
		}
		else if(typeString.equalsIgnoreCase("TBMActorGamePuzzlePieceClassic")){
			retval = ActorType.TBMActorFactoryActorTypeGamePuzzlePieceClassic;
		}
		// Any string not listed above stays Unknow, which sends createActor on to the listeners
		// and then to reflection.
		return retval;
	}
	
	public static void clearInstance(){
		// Discards the shared instance together with its classPaths map, so the next getInstance
		// starts with an empty map.
		instance = null;
	}
	
	
}
