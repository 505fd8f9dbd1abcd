package com.gi.touchyBooks.menu;

import android.app.Activity;

/**
 * Actividad vacia para usar en las pestania que no abre ninguna ventana. Ej: el boton back y el de salir (cerrar)
 * 
 */
public class NoTab extends Activity {

}
