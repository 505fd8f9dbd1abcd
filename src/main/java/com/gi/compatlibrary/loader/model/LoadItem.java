/*
 * Model type, with no members, carried in the loaders' and adapters' lists.
 */
package com.gi.compatlibrary.loader.model;

public class LoadItem {
}
