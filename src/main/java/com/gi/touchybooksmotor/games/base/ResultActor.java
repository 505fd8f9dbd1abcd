package com.gi.touchybooksmotor.games.base;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

/**
 * Actor whose "success" and "fail" actions give positive or negative feedback; the drawing tool
 * actors extend it.
 */
public class ResultActor extends Actor {
	/*
	 * contrutor
	 */
	public ResultActor(String name, HashMap<String, Object> dictionary){
		super(name, dictionary);		
	}
	
	/**
	 * Ejecuta la acción de mostrar el feedback positivo
	 */
	public void showSuccess(){
		runActionNamed("success");
	}
	
	/**
	 * Ejecuta la acción de mostrar el feedback negativo
	 */
	public void showFail(){
		runActionNamed("fail");
	}
	
}
